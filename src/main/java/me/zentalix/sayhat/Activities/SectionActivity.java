/*
 * Shows one section screen: the launching intent's "index" extra picks a MoreSections entry whose
 * title is displayed and is logged as a screen view on every resume. Scroll positions reported to
 * onScroll are forwarded to a BackgroundManager that wraps the coordinator layout. The item
 * listener callbacks share articles, or add and remove favorites through the application's data
 * manager.
 */
package me.zentalix.sayhat.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import me.zentalix.sayhat.DataObjects.NewsFeedObject;
import me.zentalix.sayhat.Enums.MoreSections;
import me.zentalix.sayhat.Fragments.SectionFragment;
import me.zentalix.sayhat.Listeners.OnScrollListener;
import me.zentalix.sayhat.Listeners.RecycleViewSingleItemListener;
import me.zentalix.sayhat.R;
import me.zentalix.sayhat.UIApplication;
import me.zentalix.sayhat.UIManagers.BackgroundManager;

public class SectionActivity extends FragmentActivity implements OnScrollListener,
        RecycleViewSingleItemListener
{
    /**
     * Position into MoreSections.values(). It is read once in onCreate and reused by onResume for
     * the analytics name.
     */
    private int index;
    private BackgroundManager backgroundManager;
    private CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_section);
        // Allows the window to extend past the screen edges, so content can draw behind the system
        // bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        //  get index
        Intent mIntent = getIntent();
        // A missing extra falls back to 0, the first MoreSections entry. An index beyond the
        // enum's size would throw on the array lookup below.
        index = mIntent.getIntExtra("index", 0);

        //  get title
        MoreSections section = MoreSections.values()[index];
        String title = getResources().getString(section.getTitleRes());

        // set title
        TextView sectionTitle = findViewById(R.id.section_title);
        sectionTitle.setText(title);

        coordinatorLayout = findViewById(R.id.CoordinatorLayout);
        // Must exist before any onScroll call, since onScroll uses it without a null check.
        backgroundManager = new BackgroundManager(coordinatorLayout);

        ImageButton backBtn = findViewById(R.id.app_bar_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        UIApplication.getAnalyticsTracker().logSectionPage(this, getResources().getString(
                MoreSections.values()[index].getTitleRes()));
    }

    @Override
    public void onScroll(int scrollY)
    {
        backgroundManager.updateBg(scrollY);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Runs after super so that the slide animation replaces the default transition of the
        // finishing activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void OnFacebookShare(NewsFeedObject newsfeedObj)
    {
        String shareURL = newsfeedObj.getUrl();
        try
        {
            final Intent intent = new Intent();
            // Targets the Facebook app's share handler by explicit class name. If no such activity
            // exists, startActivity throws, and the catch opens the web sharer with the article
            // URL in a browser instead.
            intent.setClassName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareURL);
            startActivity(intent);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + shareURL;
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(sharerUrl)));
        }
    }

    @Override
    public void OnShare(NewsFeedObject newsfeedObj)
    {
        String shareURL = newsfeedObj.getUrl();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareURL);
        sendIntent.setType("text/plain");
        // The chooser lets the user pick any app that accepts plain text.
        startActivity(Intent.createChooser(sendIntent, "Share using"));
    }

    @Override
    public void OnAddToFavorites(NewsFeedObject newsfeedObj)
    {
        UIApplication.getDataManager().AddToFavorites(newsfeedObj);
    }

    @Override
    public void OnRemoveFromFavorites(NewsFeedObject newsfeedObj)
    {
        UIApplication.getDataManager().RemoveFromFavorites(newsfeedObj);
        try
        {
            // Takes the first attached fragment to be the SectionFragment showing the list. If the
            // lookup or the cast fails, the exception is caught and the list is simply not
            // refreshed.
            SectionFragment fragment = (SectionFragment) getSupportFragmentManager().getFragments().get(0);
            fragment.notifyDataSetChanged();
        }
        catch (Exception ex)
        {
        }
    }
}
