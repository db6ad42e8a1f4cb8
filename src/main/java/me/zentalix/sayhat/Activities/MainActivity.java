/*
 * Main screen: a ViewPager of section tabs controlled by TabManager, under a sliding-up panel that
 * holds MoreTab and several outbound links. Two BackgroundManagers follow the scroll offset that
 * fragments report through onScroll, one moving in reverse. The activity also receives share and
 * favorite callbacks from list items and passes them to external apps or to the data manager.
 * setupViewPager must run before TabManager is built, since TabManager receives the viewPager
 * field.
 */
package me.zentalix.sayhat.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import me.zentalix.sayhat.Adapters.FragmentPageAdapter;
import me.zentalix.sayhat.DataObjects.NewsFeedObject;
import me.zentalix.sayhat.Enums.Tabs;
import me.zentalix.sayhat.Fragments.SectionFragment;
import me.zentalix.sayhat.Listeners.OnScrollListener;
import me.zentalix.sayhat.Listeners.RecycleViewSingleItemListener;
import me.zentalix.sayhat.R;
import me.zentalix.sayhat.UIApplication;
import me.zentalix.sayhat.UIManagers.BackgroundManager;
import me.zentalix.sayhat.UIManagers.MoreTab;
import me.zentalix.sayhat.UIManagers.TabManager;

public class MainActivity extends FragmentActivity implements TabManager.OnTabChangeListener, OnScrollListener,
        RecycleViewSingleItemListener
{
    private BackgroundManager backgroundManager, bottomBackgroundManager;
    private SlidingUpPanelLayout mLayout;
    private ViewPager viewPager;
    private View coordinatorLayout;
    private FragmentPageAdapter adapter;
    private TabManager tabManager;
    private MoreTab moreTab;
    /**
     * Index of the default tab. The pager opens on it, and Back returns to it before leaving the
     * app.
     */
    private final int startPage = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        mLayout = findViewById(R.id.sliding_layout);
        // An anchor of 0.7 lets the panel rest partly open, at 70 percent of its range, before it
        // expands fully.
        mLayout.setAnchorPoint(0.7f);
        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        mLayout.setCoveredFadeColor(Color.BLACK);
        mLayout.setClipPanel(true);

        final View colored_background = findViewById(R.id.colored_background);
        backgroundManager = new BackgroundManager(mLayout);
        bottomBackgroundManager = new BackgroundManager(colored_background);

        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener()
        {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {}
            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {}
        });

        // Tapping the faded area covered by the open panel collapses the panel.
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        setupViewPager(this);
        moreTab = new MoreTab(mLayout);
        tabManager = new TabManager(MainActivity.this, mLayout, viewPager);
        viewPager.setCurrentItem(startPage);
        setLogoListeners();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The first fragment known to the fragment manager is refreshed. Any exception, such as no
        // fragments yet or a fragment that is not a SectionFragment, is swallowed so that resuming
        // never fails.
        try
        {
            ((SectionFragment)getSupportFragmentManager().getFragments().get(0)).notifyDataSetChanged();
        }
        catch (Exception ignored){}

        // The current pager position indexes the Tabs enum directly, so the pager's page order
        // must match the enum's declaration order.
        UIApplication.getAnalyticsTracker().logTabPage(this, getResources().getString(Tabs.values()[viewPager.getCurrentItem()].getTitleRes()));
    }

    @Override
    public void onBackPressed()
    {
        // Back from any other tab first jumps to startPage; only a second Back there closes the
        // activity.
        if(viewPager.getCurrentItem() != startPage)
            viewPager.setCurrentItem(startPage);
        else
            super.onBackPressed();
    }

    private void setLogoListeners()
    {
        findViewById(R.id.layout_annahar_logo).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent browserIntent = new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://www.publisher.example/"));
                MainActivity.this.startActivity(browserIntent);
                UIApplication.getAnalyticsTracker().logAnnahar("Website");
            }
        });

        findViewById(R.id.contact_us_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent browserIntent = new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://www.publisher.example/about"));
                MainActivity.this.startActivity(browserIntent);
                UIApplication.getAnalyticsTracker().logAnnahar("Contact Us");
            }
        });

        findViewById(R.id.for_ads_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent browserIntent = new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://www.publisher.example/advertise"));
                MainActivity.this.startActivity(browserIntent);
                UIApplication.getAnalyticsTracker().logAnnahar("For Ads");
            }
        });

        findViewById(R.id.layout_zentalix_logo).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent browserIntent = new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://www.studio.example"));
                MainActivity.this.startActivity(browserIntent);
                UIApplication.getAnalyticsTracker().logZentalix();
            }
        });
    }

    private void setupViewPager(Activity mActivity)
    {
        viewPager = findViewById(R.id.viewpager);

        adapter = new FragmentPageAdapter(this.getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onTabChange(int tabNumber)
    {
        // A tab change collapses the panel and resets both backgrounds as if scrolled to the top.
        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        onScroll(0);

        // The fragment is looked up by a tag built from the pager's view id and the current
        // position. When no fragment has that tag, nothing is loaded or logged.
        SectionFragment fragment = ((SectionFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager +":"+viewPager.getCurrentItem()));
        if(fragment != null)
        {
            fragment.loadData();
            UIApplication.getAnalyticsTracker().logTabPage(this, fragment.getName());
        }
    }

    @Override
    public void onScroll(int scrollY)
    {
        this.backgroundManager.updateBg(scrollY);
        // The same offset drives both managers, the bottom one in reverse.
        this.bottomBackgroundManager.updateReverseBg(scrollY);
    }

    @Override
    public void OnFacebookShare(NewsFeedObject item)
    {
        String articleUrl = item.getUrl();

        // First tries the Facebook app's share handler by its explicit class name. If
        // startActivity throws, for example because that app is not installed, the article URL is
        // opened in the web sharer instead.
        try
        {
            Intent shareIntent = new Intent();
            shareIntent.setClassName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, articleUrl);
            startActivity(shareIntent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + articleUrl;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl)));
        }
    }

    @Override
    public void OnShare(NewsFeedObject item)
    {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, item.getUrl());
        sharingIntent.setType("text/plain");
        // The chooser lets the user pick any app that accepts plain text.
        startActivity(Intent.createChooser(sharingIntent,"Share using"));
    }

    @Override
    public void OnAddToFavorites(NewsFeedObject item)
    {
        // Favorites are kept by the shared data manager; this activity only forwards the item.
        UIApplication.getDataManager().AddToFavorites(item);
    }

    @Override
    public void OnRemoveFromFavorites(NewsFeedObject item)
    {
        UIApplication.getDataManager().RemoveFromFavorites(item);
    }
}
