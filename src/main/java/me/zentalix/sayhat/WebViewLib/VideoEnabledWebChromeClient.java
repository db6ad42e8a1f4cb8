/*
 * Swaps the page for its fullscreen element. onShowCustomView puts the element into videoView and
 * hides nonVideoView. onHideCustomView, called directly or through onBackPressed, undoes the swap
 * and tells the WebView. customView and customViewCallback are set together and cleared together,
 * so a non-null customView marks fullscreen. The optional ToggledFullscreenCallback hears true
 * after the swap and false after it is undone.
 */
package me.zentalix.sayhat.WebViewLib;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a page's fullscreen video in videoView in place of nonVideoView, and tells the
 * ToggledFullscreenCallback each time fullscreen starts or ends. loadingView shows while the video
 * loads.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient
{
    public interface ToggledFullscreenCallback
    {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View nonVideoView;
    private final ViewGroup videoView;
    private final View loadingView;
    private View customView;
    private CustomViewCallback customViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    public VideoEnabledWebChromeClient(View nonVideoView, ViewGroup videoView, View loadingView, VideoEnabledWebView webView)
    {
        this.nonVideoView = nonVideoView;
        this.videoView = videoView;
        this.loadingView = loadingView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback)
    {
        this.toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback)
    {
        customView = view;
        customViewCallback = callback;
        videoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // INVISIBLE, unlike GONE, keeps nonVideoView's layout space, so the page needs no new
        // layout when it comes back.
        nonVideoView.setVisibility(View.INVISIBLE);
        videoView.setVisibility(View.VISIBLE);
        if (toggledFullscreenCallback != null)
            toggledFullscreenCallback.toggledFullscreen(true);
    }

    @Override
    public void onHideCustomView()
    {
        // With no shown element there is nothing to undo, so a repeated hide sends no second false
        // to the callback.
        if (customView == null)
            return;
        videoView.removeView(customView);
        videoView.setVisibility(View.GONE);
        nonVideoView.setVisibility(View.VISIBLE);
        if (customViewCallback != null)
            customViewCallback.onCustomViewHidden();
        customView = null;
        customViewCallback = null;
        if (toggledFullscreenCallback != null)
            toggledFullscreenCallback.toggledFullscreen(false);
    }

    @Override
    public View getVideoLoadingProgressView()
    {
        loadingView.setVisibility(View.VISIBLE);
        return loadingView;
    }

    /**
     * Leaves fullscreen and returns true when a video is fullscreen; otherwise false.
     */
    public boolean onBackPressed()
    {
        if (customView == null)
            return false;
        // Uses the same path as an exit started by the page, so the views and callbacks end in the
        // same state.
        onHideCustomView();
        return true;
    }
}
