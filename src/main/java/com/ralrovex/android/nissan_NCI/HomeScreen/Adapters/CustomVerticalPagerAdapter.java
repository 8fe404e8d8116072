/*
 * Pager adapter that serves pages from a caller-supplied list of GridFragment instances, one page
 * per entry in list order. As a FragmentStatePagerAdapter it may destroy off-screen fragments and
 * keep only their saved state.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen.Adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralrovex.android.nissan_NCI.HomeScreen.GridFragment;

import java.util.List;

public class CustomVerticalPagerAdapter extends FragmentStatePagerAdapter{
    private Context mContext;
    /**
     * Leaves fragments null, so the public field must be set before the pager asks for its count.
     */
    public CustomVerticalPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    /**
     * A raw list, hence the cast in getItem.
     */
    public List fragments;

    public CustomVerticalPagerAdapter(FragmentManager fm, Context context, List<GridFragment> fragments) {
        super(fm);
        mContext = context;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
    }
}
