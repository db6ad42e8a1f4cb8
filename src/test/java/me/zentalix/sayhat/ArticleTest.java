/*
 * Checks ArticleActivity opened three ways: from a main-tab card, from a NewsFeedObject under the
 * "item" extra, and from an item plus an "id" extra naming an article to fetch. Each test builds
 * the activity through setup, then checks its views, its analytics lines and the intents it
 * starts. Links and fullscreen video are driven by calling the WebView's clients, as the shadow
 * exposes them, the way the page would.
 */
package me.zentalix.sayhat;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import me.zentalix.sayhat.Activities.ArticleActivity;
import me.zentalix.sayhat.Activities.MainActivity;
import me.zentalix.sayhat.DataObjects.NewsFeedObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticleTest extends AppHarness
{
    private static ArticleActivity open(Intent intent)
    {
        return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
    }

    private static Intent withItem(NewsFeedObject item)
    {
        return new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class).putExtra("item", item);
    }

    @Test
    public void tappedCardShowsTheArticleItsNeighboursAndShares() throws Exception
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tapped card is the third on the main tab. Robolectric records the intent the card
        // starts instead of launching it, so open builds the article screen from that intent.
        card(loadedList(tab(main, 3)), 2).performClick();
        ArticleActivity article = open(shadowOf(main).getNextStartedActivity());

        assertEquals("علاقات - عنوان الخبر 1", text(article, R.id.article_title));
        assertEquals("كاتب 4 | 2026-12-14 | 11:01", text(article, R.id.article_info));
        assertEquals(R.drawable.tag_video, image(article, R.id.article_tag));
        String page = shadowOf((WebView) article.findViewById(R.id.WebView)).getLastLoadDataWithBaseURL().data;
        // The body is wrapped in an HTML page set right to left, and the article's video stays in
        // it as a video element.
        assertTrue(page, page.startsWith("<html><body dir=\"rtl\"><p>") && page.contains("<video") && page.endsWith("</body></html>"));
        // The progress bar is hidden once the page finishes loading.
        waitFor(() -> article.findViewById(R.id.article_progressbar).getVisibility() == View.GONE);

        // neighbours 1002, 1004, 1001, 1005 in two rows of two, each opening its article
        ViewGroup others = article.findViewById(R.id.other_articles_layout);
        assertEquals(2, others.getChildCount());
        ((ViewGroup) others.getChildAt(1)).getChildAt(1).performClick();
        // Row 1, column 1 holds the fourth neighbour, hence 1005; the intent it starts carries
        // that article under "item".
        assertEquals("1005", ((NewsFeedObject) shadowOf(article).getNextStartedActivity().getSerializableExtra("item")).getId());

        article.findViewById(R.id.share_btn).performClick();
        Intent share = shadowOf(article).getNextStartedActivity();
        // The shared text is the title, a newline, the short description, a blank line, then the
        // article address.
        assertEquals("علاقات - عنوان الخبر 1\nوصف قصير للخبر 1\n\nhttps://app.publisher.example/article/1003-story-1003", share.getStringExtra(Intent.EXTRA_TEXT));
        // The share is logged with the article's id and title.
        assertLogged("FirebaseAnalytics: event share {content_type=Article, item_id=1003, item_name=علاقات - عنوان الخبر 1}");

        article.findViewById(R.id.backButton).performClick();
        assertTrue(article.isFinishing());
    }

    @Test
    public void articleScreenIsLoggedUnderItsTitleToBothServices()
    {
        // The screen name is "Article - " plus the title, here "Title 7".
        open(withItem(article("7", 0, 0)));
        assertLogged("GoogleAnalytics: hit {screenName=Article - Title 7, type=screenview}");
        assertLogged("FirebaseAnalytics: screen Article - Title 7 (ArticleActivity)");
    }

    @Test
    public void articleByIdIsFetchedAndKeepsTheListItCameWith() throws Exception
    {
        NewsFeedObject from = article("7", 0, 0);
        // The item carries one other article, 8, which must survive the fetch below.
        from.addOtherArticle(article("8", 0, 0));
        ArticleActivity article = open(withItem(from).putExtra("id", "1005"));
        // With an "id" extra, the activity fetches that article and shows a progress dialog
        // meanwhile.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);

        waitFor(() -> !progress.isShowing());
        assertEquals("رياضة - عنوان الخبر 1", text(article, R.id.article_title));
        // One row of neighbours is built from article 8, so the fetched article kept the list the
        // item brought.
        assertEquals(1, ((ViewGroup) article.findViewById(R.id.other_articles_layout)).getChildCount());
        // The screen is logged under the fetched article's title, not the item's.
        assertLogged("FirebaseAnalytics: screen Article - رياضة - عنوان الخبر 1 (ArticleActivity)");
    }

    @Test
    public void unknownArticleIdShowsErrorAndCloses() throws Exception
    {
        // The server knows no article 9999, so the fetch fails, a toast shows and the screen
        // closes.
        ArticleActivity article = open(withItem(article("7", 0, 0)).putExtra("id", "9999"));
        waitFor(article::isFinishing);
        assertEquals("Error loading article", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void articleLinksOpenInTheAppAndOtherLinksInTheBrowser()
    {
        ArticleActivity article = open(withItem(article("7", 0, 0)));
        WebView web = article.findViewById(R.id.WebView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        for (String link : new String[]{"https://app.publisher.example/article/1234-some-title", "https://app.publisher.example/article/1234"})
        {
            // Both address forms, with and without a slug, lead to id 1234. True means the WebView
            // does not load the address itself.
            assertTrue(client.shouldOverrideUrlLoading(web, link));
            Intent next = shadowOf(article).getNextStartedActivity();
            assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("1234", next.getStringExtra("id"));
            // The new screen receives the item that this screen was opened with.
            assertEquals("7", ((NewsFeedObject) next.getSerializableExtra("item")).getId());
        }
        // An address on another host goes to a browser through ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.org/page"));
        Intent browser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/page", browser.getDataString());
    }

    @Test
    public void videoGoesFullscreenAndBackLeavesItThenHistoryThenScreen()
    {
        ArticleActivity article = open(withItem(article("7", 0, 0)));
        WebView web = article.findViewById(R.id.WebView);
        ShadowWebView shadowWeb = shadowOf(web);
        ViewGroup videoView = article.findViewById(R.id.videoView);
        View video = new View(article);
        // A one-slot array, so the lambda below can record that the WebView was told about the
        // exit.
        boolean[] hidden = {false};

        // Called directly, as the page would call it when one of its videos goes fullscreen.
        shadowWeb.getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertSame(video, videoView.getChildAt(0));
        assertEquals(View.VISIBLE, videoView.getVisibility());
        assertEquals(View.INVISIBLE, article.findViewById(R.id.nonVideoView).getVisibility());
        // In fullscreen the orientation follows the sensor and the screen stays on.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, article.getRequestedOrientation());
        assertTrue((article.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // The first back leaves fullscreen but keeps the screen open.
        article.onBackPressed();
        assertTrue(hidden[0]);
        assertEquals(View.GONE, videoView.getVisibility());
        assertEquals(View.VISIBLE, article.findViewById(R.id.nonVideoView).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, article.getRequestedOrientation());
        assertFalse(article.isFinishing());

        // The second back goes back in the page history while there is any.
        shadowWeb.setCanGoBack(true);
        article.onBackPressed();
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertFalse(article.isFinishing());
        shadowWeb.setCanGoBack(false);
        // With no history left, back finishes the screen.
        article.onBackPressed();
        assertTrue(article.isFinishing());
    }
}
