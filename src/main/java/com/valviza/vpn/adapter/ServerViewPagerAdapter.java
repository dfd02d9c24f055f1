/*
 * Pages a list of ready-made views. instantiateItem adds the view at that position to the
 * container and returns the view as the page key, and destroyItem removes it again. Changing views
 * needs notifyDataSetChanged, as PagerAdapter requires.
 */
package com.valviza.vpn.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.free.unlimited.proxy.fast.vpn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per view in views; page 0 is titled "Fast" and page 1 "Free". The titles are what
 * TabLayout.setupWithViewPager shows.
 */
public class ServerViewPagerAdapter extends PagerAdapter {
    public List<View> views = new ArrayList<>();

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key is the view itself, so identity is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every position other than 0 gets the free title.
        return views.get(position).getContext().getString(position == 0 ? R.string.fast : R.string.free);
    }
}
