/*
 * Inflates a header layout into itself and keeps its toolbar, header image and tab strip, and each
 * setter returns the view so calls can be chained. setImageArray has to be called before
 * setupWithViewPager for the page already showing to get its header at once, because showHeader
 * does nothing while the image array is null. After that, each tab selection indexes both arrays
 * by the tab's position, so each array needs at least as many entries as there are tabs.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

/**
 * A header with an image, a title and an optional back arrow, above a TabLayout tied to a
 * ViewPager. Selecting a tab shows that tab's entry of the image and colour arrays in the header.
 */
public class CoordinatorTabLayout extends CoordinatorLayout {
    private final Toolbar mToolbar;
    private final ImageView mHeaderImage;
    private final TabLayout mTabLayout;
    private int[] mImageArray;
    private int[] mColorArray;

    public CoordinatorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated views become children of this layout, and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.coordinator_tab_layout, this, true);
        mToolbar = (Toolbar) findViewById(R.id.header_toolbar);
        mHeaderImage = (ImageView) findViewById(R.id.header_image);
        mTabLayout = (TabLayout) findViewById(R.id.header_tabs);
    }

    public CoordinatorTabLayout setTitle(String title) {
        mToolbar.setTitle(title);
        return this;
    }

    public CoordinatorTabLayout setBackEnable(boolean canBack) {
        if (canBack) {
            // This is the appcompat back arrow. A tap finishes the host screen, so the view's
            // context must be an Activity for the cast in the listener.
            mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) getContext()).finish();
                }
            });
        } else {
            // Only the icon is cleared here; a listener set by an earlier call with true stays in
            // place.
            mToolbar.setNavigationIcon(null);
        }
        return this;
    }

    /**
     * Both arrays hold one entry per tab: a drawable and a colour resource.
     */
    public CoordinatorTabLayout setImageArray(int[] images, int[] colors) {
        mImageArray = images;
        mColorArray = colors;
        return this;
    }

    public CoordinatorTabLayout setupWithViewPager(ViewPager viewPager) {
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showHeader(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener is added after the tabs are built, so the page already showing is not
        // reported to it; it gets its header here instead, e.g. position 0 for a fresh pager.
        showHeader(viewPager.getCurrentItem());
        return this;
    }

    private void showHeader(int position) {
        // The colour array is indexed whenever the image array is set, at the same position.
        if (mImageArray != null) {
            mHeaderImage.setImageResource(mImageArray[position]);
            mToolbar.setBackgroundColor(ContextCompat.getColor(getContext(), mColorArray[position]));
        }
    }
}
