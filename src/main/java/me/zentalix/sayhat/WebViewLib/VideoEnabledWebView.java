/*
 * A WebView subclass with no behaviour of its own; its three constructors pass straight to
 * WebView's, so it can be built in code or inflated from layout XML.
 */
package me.zentalix.sayhat.WebViewLib;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The article's web view. VideoEnabledWebChromeClient takes its videos fullscreen.
 */
public class VideoEnabledWebView extends WebView
{
    public VideoEnabledWebView(Context context)
    {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
