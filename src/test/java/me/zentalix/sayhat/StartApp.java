package me.zentalix.sayhat;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import me.zentalix.sayhat.Activities.LauncherActivity;
import me.zentalix.sayhat.Activities.MainActivity;
import me.zentalix.sayhat.Enums.Tabs;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): launches LauncherActivity as Android would, against the CMS stand-in
 * on this machine, follows the screen it opens and prints what a user sees there. Not a test: the
 * default test run leaves it out, and it fails only when the app throws.
 */
public class StartApp extends AppHarness
{
    @Test
    public void start() throws Exception
    {
        System.out.println("CMS stand-in at " + cms.getAddress());
        final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        System.out.println("Screen: LauncherActivity (splash)");
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                return launcher.isFinishing();
            }
        });
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("Screen: " + next.getComponent().getClassName().replaceAll(".*\\.", ""));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        Tabs tab = Tabs.values()[pager.getCurrentItem()];
        System.out.println("Tab: " + main.getString(tab.getTitleRes()));

        final Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pager.getCurrentItem());
        final RecyclerView list = page.getView().findViewById(R.id.RecyclerView);
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        int count = list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++)
        {
            list.scrollToPosition(i);
            waitFor(new Callable<Boolean>()
            {
                public Boolean call()
                {
                    return !list.isLayoutRequested();
                }
            });
            View card = ((LinearLayoutManager) list.getLayoutManager()).findViewByPosition(i);
            ImageView tag = card.findViewById(R.id.item_tag);
            String kind = "";
            if (tag.getVisibility() == View.VISIBLE)
                kind = shadowOf(tag.getDrawable()).getCreatedFromResId() == R.drawable.tag_trending ? " [trending]" : " [video]";
            System.out.println("  " + (i + 1) + ". " + ((TextView) card.findViewById(R.id.item_txt)).getText() + kind);
        }
        System.out.println("Analytics:");
        for (String line : analytics())
            System.out.println("  " + line);
    }
}
