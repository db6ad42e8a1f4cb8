/*
 * Pages a fixed four tabs and builds a new SectionFragment for positions 0 to 3 whenever the pager
 * asks for one.
 */
package me.zentalix.sayhat.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import me.zentalix.sayhat.Fragments.SectionFragment;

public class FragmentPageAdapter extends FragmentPagerAdapter
{
    private final int tabCount = 4;
    private SectionFragment currentFragment;

    public FragmentPageAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {
        return SectionFragment.newInstance(position);
    }

    @Override
    public int getCount()
    {
        return tabCount;
    }
}
