/*
 * Shows one news article: its header image, title, byline, tag, share button, a grid of related
 * articles and the HTML body in a video-capable WebView. The article comes either serialized in
 * the "item" extra and is shown at once, or as an "id" extra, in which case loadItem fetches it
 * and then runs the same fillInfo, addOtherArticles, setupWebview sequence. The item field is the
 * shared state that every fill method reads. The scroll position drives a BackgroundManager, and
 * links inside the article body open either another ArticleActivity or an external viewer.
 */
package me.zentalix.sayhat.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import me.zentalix.datamanager.DataObjects.Descriptors.ResponseDescriptor;
import me.zentalix.datamanager.DataObjects.Handlers.RemoteResourceHandler;
import me.zentalix.sayhat.DataObjects.NewsFeedObject;
import me.zentalix.sayhat.DataObjects.Parser;
import me.zentalix.sayhat.DataObjects.ServerDataResponse;
import me.zentalix.sayhat.Listeners.OnScrollListener;
import me.zentalix.sayhat.R;
import me.zentalix.sayhat.UIApplication;
import me.zentalix.sayhat.UIManagers.BackgroundManager;
import me.zentalix.sayhat.Views.RecyclerViewItemHolder;
import me.zentalix.sayhat.WebViewLib.VideoEnabledWebChromeClient;
import me.zentalix.sayhat.WebViewLib.VideoEnabledWebView;

public class ArticleActivity extends AppCompatActivity implements OnScrollListener
{
    /**
     * The article being shown; it is never null after onCreate, because a blank NewsFeedObject
     * stands in when no "item" extra was passed.
     */
    private NewsFeedObject item;
    /**
     * Stays null until setupWebview runs, which onBackPressed relies on while an article is still
     * loading.
     */
    private VideoEnabledWebView webView;
    private VideoEnabledWebChromeClient webChromeClient;
    private View coordinatorLayout;
    private BackgroundManager backgroundManager;
    private View scroll_view_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);


        // The no-limits flag here matches the state the fullscreen callback restores when video
        // fullscreen ends.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.coordinatorLayout = findViewById(R.id.CoordinatorLayout);
        backgroundManager = new BackgroundManager(coordinatorLayout);
        scroll_view_layout = findViewById(R.id.scroll_view_layout);
        // Hidden until fillInfo runs, so an empty layout is not shown while loadItem waits for the
        // server.
        scroll_view_layout.setVisibility(View.GONE);

        ImageButton backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        final ScrollView scrollView = this.findViewById(R.id.ScrollView);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged()
            {
                // Forwards every scroll change of the article's ScrollView to onScroll, so the
                // background follows the vertical offset.
                ArticleActivity.this.onScroll(scrollView.getScrollY());
            }
        });

        item = (NewsFeedObject) getIntent().getSerializableExtra("item");
        if (item == null)
            item = new NewsFeedObject();

        // An "id" extra means the content must be fetched first, and the three fill steps then run
        // from loadItem's success handler. Otherwise the serialized item already holds everything
        // they need.
        if(getIntent().getStringExtra("id") != null)
            loadItem(getIntent().getStringExtra("id"));
        else
        {
            fillInfo();
            addOtherArticles();
            setupWebview();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Analytics are logged only once the item is real. On the fetch path the first onResume
        // just removes the "id" extra. When loadItem succeeds it calls onResume again, and with
        // the extra gone that second call logs the loaded article's title and id.
        if(getIntent().getStringExtra("id") == null)
            UIApplication.getAnalyticsTracker().logArticle(this, item.getTitle(), item.getId());
        else
            getIntent().removeExtra("id");
    }

    private void fillInfo()
    {
        // Reveals the layout that onCreate hid.
        scroll_view_layout.setVisibility(View.VISIBLE);

        final ImageView article_img = this.findViewById(R.id.article_img);
        final ProgressBar article_progressbar = findViewById(R.id.article_progressbar);
        Glide.with(this)
                .load(item.getMainImage())
                .listener(new RequestListener<Drawable>()
                {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b)
                    {
                        article_img.setImageResource(R.drawable.img_error);
                        article_progressbar.setVisibility(View.GONE);
                        // Returning true tells Glide the listener has handled the result, so the
                        // target is not set by Glide itself. That is why both callbacks set the
                        // ImageView and hide the spinner by hand.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b)
                    {
                        article_img.setImageDrawable(drawable);
                        article_progressbar.setVisibility(View.GONE);
                        return true;
                    }
                })
                .into(article_img);

        TextView article_title = this.findViewById(R.id.article_title);
        article_title.setText(item.getTitle());

        TextView article_info = this.findViewById(R.id.article_info);
        // Every space in the timestamp becomes " | ", so a timestamp made of a date and a time
        // separated by one space gives "Author | date | time".
        article_info.setText(item.getAuthor() + " | " + item.getTimestamp().replace(" ", " | "));

        final ImageView article_tag = this.findViewById(R.id.article_tag);
        // The trending tag takes precedence: an item that is both trending and a video shows only
        // the trending tag.
        if (item.isTrending())
        {
            article_tag.setVisibility(View.VISIBLE);
            article_tag.setImageResource(R.drawable.tag_trending);
        }
        else if (item.isVideo())
        {
            article_tag.setVisibility(View.VISIBLE);
            article_tag.setImageResource(R.drawable.tag_video);
        }
        else
            article_tag.setVisibility(View.GONE);

        final ImageButton share_btn = this.findViewById(R.id.share_btn);
        share_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TITLE, item.getTeaser());
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "\u0635\u064a\u062d\u0627\u062a - " + item.getTitle());
                // The shared text is the title, the description and then the article URL,
                // separated by line breaks.
                sendIntent.putExtra(Intent.EXTRA_TEXT, item.getTitle() + "\n" + item.getDescription() + "\n\n" + item.getUrl());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

                UIApplication.getAnalyticsTracker().logShare(item.getId(), item.getTitle());
            }
        });
    }

    @Override
    public void onScroll(int scrollY)
    {
        backgroundManager.updateBg(scrollY);
    }

    private void addOtherArticles()
    {
        // With no related articles the header is hidden and the loop below adds no rows.
        if(item.getOtherArticles().isEmpty())
            findViewById(R.id.other_articles_txt).setVisibility(View.GONE);

        LinearLayout other_articles_layout = this.findViewById(R.id.other_articles_layout);
        // Builds rows of two articles each. For example, with 5 related articles i takes 0, 2 and
        // 4, giving rows (0,1), (2,3) and a last row with article 4 alone, because 4 + 1 equals
        // the size.
        for(int i = 0; i < item.getOtherArticles().size(); i+=2)
        {
            RecyclerViewItemHolder row = new RecyclerViewItemHolder(this, 2);
            if(i + 1 == item.getOtherArticles().size())
                row.loadData(true, item.getOtherArticles().get(i));
            else
                row.loadData(true, item.getOtherArticles().get(i), item.getOtherArticles().get(i + 1));
            other_articles_layout.addView(row);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebview()
    {
        View nonVideoView = findViewById(R.id.nonVideoView); //The web view parent element.
        ViewGroup videoView = findViewById(R.id.videoView); //Where the video is played in fullscreen.
        // Inflated without a parent; the chrome client shows it while a fullscreen video loads.
        View loadingVideoView = getLayoutInflater().inflate(R.layout.loading_video_view, null); //Shown while the video loads.

        webView = findViewById(R.id.WebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Links to other articles on the site stay inside the app; every other URL is
                // handed to whatever app handles ACTION_VIEW.
                if(url.contains("app.publisher.example/article/"))
                {
                    int start = url.indexOf("app.publisher.example/article/") + "app.publisher.example/article/".length();
                    // The article id ends at the first "-" of the slug, or at the end when there is no slug
                    int end = url.indexOf("-", start);
                    if (end == -1)
                        end = url.length();
                    String articleId = url.substring(start, end);

                    Intent articleIntent = new Intent(ArticleActivity.this, ArticleActivity.class);
                    articleIntent.putExtra("id", articleId);
                    // The current item travels with the id so that the new activity can keep this
                    // article's related-article list (see the copy in loadItem) after fetching its
                    // own content.
                    articleIntent.putExtra("item", item);
                    ArticleActivity.this.startActivity(articleIntent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                else
                {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }

                // Returning true in both branches stops the WebView from navigating itself, so the
                // article page never leaves its loaded HTML.
                return true;
            }
        });
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoView, videoView, loadingVideoView, webView)
        {
            @Override
            public boolean onConsoleMessage(ConsoleMessage message)
            {
                // Any console message from the page resumes the WebView before the superclass
                // handles the message.
                ArticleActivity.this.webView.onResume();
                return super.onConsoleMessage(message);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
            }
        };
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback()
        {
            @Override
            public void toggledFullscreen(boolean fullscreen)
            {
                // Entering video fullscreen unlocks rotation, keeps the screen awake and drops the
                // translucent and no-limits window flags. Leaving fullscreen restores portrait and
                // the flags that onCreate set.
                if (fullscreen)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
                else
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
            }
        });
        webView.setWebChromeClient(webChromeClient);
        // The body is an HTML string from the item, loaded with the article path as base URL so
        // relative links resolve under it and reach shouldOverrideUrlLoading.
        webView.loadDataWithBaseURL("app.publisher.example/article/", item.getContents(), "text/html", "UTF-8", "");
    }

    @Override
    public void onBackPressed()
    {
        // While webView is null (content still loading or failed), the check short-circuits before
        // webChromeClient, which is also still null, is touched. Otherwise the chrome client first
        // gets a chance to leave video fullscreen, then the WebView's own history, and only then
        // does the activity close.
        if (webView == null || !webChromeClient.onBackPressed()) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
        // The slide-back animation is requested after every back press, whichever branch handled
        // it.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void loadItem(String articleId)
    {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.ProgressTheme);
        progressDialog.setTitle("جاري تحميل المقالة");
        progressDialog.setMessage("الرجاء الانتظار");
        // The dialog cannot be dismissed by the user, so the screen stays blocked until one of the
        // three handlers below runs.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        RemoteResourceHandler remote = new RemoteResourceHandler();
        remote.setDidFinish(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                progressDialog.dismiss();

                ResponseDescriptor response = (ResponseDescriptor) msg.obj;
                ServerDataResponse serverResponse = Parser.parseObject(response.getResponseDictionary());
                // A server error and an empty result list are both treated as failure: a toast,
                // then onBackPressed, which closes the activity because webView is still null.
                if(serverResponse.isError() || serverResponse.getResponseObject().isEmpty())
                {
                    Toast.makeText(getApplicationContext(), "Error loading article", Toast.LENGTH_SHORT).show();
                    ArticleActivity.this.onBackPressed();
                }
                else
                {
                    // Only the first returned object is used.
                    NewsFeedObject newObject = serverResponse.getResponseObject().get(0);

                    // The fetched article keeps the related-article list of the item passed in the
                    // intent, which is empty when none was passed.
                    newObject.setOtherArticles(item.getOtherArticles());
                    item = newObject;
                    fillInfo();
                    addOtherArticles();
                    setupWebview();
                    progressDialog.dismiss();

                    ArticleActivity.this.onResume();
                }
            }
        });
        remote.setDidFail(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Error loading article", Toast.LENGTH_SHORT).show();
                ArticleActivity.this.onBackPressed();
            }
        });
        remote.setDidCancel(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Error loading article", Toast.LENGTH_SHORT).show();
                ArticleActivity.this.onBackPressed();
            }
        });

        // The id is URL-encoded before it is appended as a query parameter.
        String url = "https://www.publisher.example/cmsapi/articles.php?key=YOUR_API_KEY"
                + "&action=view&articleId=" + Uri.encode(articleId);

        UIApplication.getDataManager().getNewsFeed(remote, url);
    }
}
