package me.zentalix.sayhat;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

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
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        System.out.println("Screen: LauncherActivity (splash)");
        waitFor(launcher::isFinishing);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("Screen: " + next.getComponent().getClassName().replaceAll(".*\\.", ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        System.out.println("Tab: " + main.getString(Tabs.values()[pager.getCurrentItem()].getTitleRes()));

        RecyclerView list = loadedList(tab(main, pager.getCurrentItem()));
        int count = list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++)
        {
            View card = card(list, i);
            String kind = "";
            if (card.findViewById(R.id.item_tag).getVisibility() == View.VISIBLE)
                kind = image(card, R.id.item_tag) == R.drawable.tag_trending ? " [trending]" : " [video]";
            System.out.println("  " + (i + 1) + ". " + text(card, R.id.item_txt) + kind);
        }
        System.out.println("Analytics:");
        for (String line : analytics())
            System.out.println("  " + line);
    }
}
