/*
 * Keeps four tab buttons in step with a ViewPager: tab i and page i share an index, and the
 * selected tab shows yellow text and its clicked icon while the previous one goes back to white.
 * Every selection, by tap or swipe, passes through tabClick, which repaints the old and new tab,
 * records the new one and notifies the listener. The constructor needs a Context that implements
 * OnTabChangeListener and a layout holding all four tabs.
 */
package me.zentalix.sayhat.UIManagers;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.zentalix.sayhat.R;

public class TabManager {
    private View coordinatorLayout;
    private ViewPager viewPager;
    /**
     * Treated as the highlighted tab before any selection; 3 is the main tab's index in the arrays
     * below.
     */
    private int currentTab = 3;
    private OnTabChangeListener mListener;

    /**
     * These five arrays are parallel, indexed by tab position, which is also the pager page.
     */
    private int[] tab_layout = {
            R.id.videos_tab,
            R.id.funny_tab,
            R.id.trending_tab,
            R.id.main_tab
    };
    private int[] tab_text = {
            R.id.txt_videos_tab,
            R.id.txt_funny_tab,
            R.id.txt_trending_tab,
            R.id.txt_main_tab
    };
    private int[] tab_img = {
            R.id.img_videos_tab,
            R.id.img_funny_tab,
            R.id.img_trending_tab,
            R.id.img_main_tab
    };
    private int[] tab_img_white = {
            R.drawable.ic_videos_tab,
            R.drawable.ic_funny_tab,
            R.drawable.ic_trending_tab,
            R.drawable.ic_main_tab
    };
    private int[] tab_img_yellow = {
            R.drawable.ic_videos_tab_clicked,
            R.drawable.ic_funny_tab_clicked,
            R.drawable.ic_trending_tab_clicked,
            R.drawable.ic_main_tab_clicked
    };
    /**
     * Must match the length of the arrays above, since the click loop indexes them up to it.
     */
    public final int tabCount = 4;


    public TabManager(Context context, View coordinatorLayout, ViewPager viewPager) {
        // Throws ClassCastException unless the context implements OnTabChangeListener.
        mListener = (OnTabChangeListener) context;
        this.coordinatorLayout = coordinatorLayout;
        this.viewPager = viewPager;
        setClickListeners();
        setSwipeListeners();
    }

    private void setClickListeners() {
        for (int i = 0; i < tabCount; i++) {
            final int index = i;
            LinearLayout ll = coordinatorLayout.findViewById(tab_layout[i]);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab already shown would not fire onPageSelected, so tabClick is
                    // called directly to still notify the listener; for any other tab,
                    // setCurrentItem fires onPageSelected, which calls it.
                    if (viewPager.getCurrentItem() == index) {
                        tabClick(index);
                    }
                    viewPager.setCurrentItem(index);
                }
            });
        }
    }

    private void setSwipeListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and programmatic page changes reach tabClick here.
                tabClick(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Repaints before updating currentTab: white for the old tab, then yellow for the new. When
     * position equals currentTab, say 2 and 2, the same views are set white then yellow, so the
     * tab stays highlighted and the listener is still notified.
     */
    public void tabClick(int position) {

        // Set Text colors
        TextView txt_current = coordinatorLayout.findViewById(tab_text[currentTab]);
        TextView txt_new = coordinatorLayout.findViewById(tab_text[position]);
        txt_current.setTextColor(Color.WHITE);
        txt_new.setTextColor(Color.YELLOW);

        // Set Image colors
        ImageView img_current = coordinatorLayout.findViewById(tab_img[currentTab]);
        ImageView img_new = coordinatorLayout.findViewById(tab_img[position]);
        img_current.setImageResource(tab_img_white[currentTab]);
        img_new.setImageResource(tab_img_yellow[position]);

        currentTab = position;
        mListener.onTabChange(currentTab);
    }

    public interface OnTabChangeListener {
        void onTabChange(int position);
    }

}
