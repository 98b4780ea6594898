/*
 * Stand-in for the FunTabLayout library's BubbleTabAdapter, which no registry here serves: a small
 * working replacement with only the members the app calls. Each tab is as wide as its icon and its
 * one-line title, shown in the given text appearance under the IconFetcher's icon; the current
 * page's tab shows the selected icon with a bar of the indicator colour under it. Tapping a tab
 * selects its page, swiping the pager moves the selection, and the selected tab scrolls into view.
 */
package com.tompee.funtablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BubbleTabAdapter {

    /**
     * Gives the drawable resource of a tab's icon, plain and selected, by page position.
     */
    public interface IconFetcher {
        int getIcon(int position);

        int getSelectedIcon(int position);
    }

    private static final int INDICATOR_HEIGHT_DP = 4;
    private final Builder builder;

    private BubbleTabAdapter(Builder builder) {
        this.builder = builder;
    }

    void bind(final FunTabLayout layout) {
        final ViewPager viewPager = builder.viewPager;
        PagerAdapter pages = viewPager.getAdapter();
        layout.strip.removeAllViews();
        for (int i = 0; i < pages.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(builder.context);
            tab.setText(pages.getPageTitle(i));
            tab.setTextAppearance(builder.context, builder.textAppearance);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(builder.left, builder.top, builder.right, builder.bottom);
            tab.setBackgroundResource(builder.backgroundResId);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            layout.strip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(layout, position);
            }
        });
        select(layout, viewPager.getCurrentItem());
    }

    private void select(FunTabLayout layout, int selected) {
        int iconSize = dp(builder.iconDimension);
        for (int i = 0; i < layout.strip.getChildCount(); i++) {
            TextView tab = (TextView) layout.strip.getChildAt(i);
            boolean isSelected = i == selected;
            Drawable icon = ContextCompat.getDrawable(builder.context, isSelected
                    ? builder.iconFetcher.getSelectedIcon(i) : builder.iconFetcher.getIcon(i));
            icon.setBounds(0, 0, iconSize, iconSize);
            // Unselected tabs keep a clear bar, so that every tab has the same height.
            Drawable indicator = new ColorDrawable(isSelected ? builder.indicatorColor : Color.TRANSPARENT);
            indicator.setBounds(0, 0, iconSize, dp(INDICATOR_HEIGHT_DP));
            tab.setCompoundDrawables(null, icon, null, indicator);
            tab.setSelected(isSelected);
            if (isSelected) {
                layout.smoothScrollTo(tab.getLeft() - (layout.getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                builder.context.getResources().getDisplayMetrics());
    }

    public static class Builder {
        private final Context context;
        private ViewPager viewPager;
        private int left, top, right, bottom;
        private int indicatorColor;
        private int backgroundResId;
        private IconFetcher iconFetcher;
        private int iconDimension;
        private int textAppearance;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setViewPager(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        public Builder setTabPadding(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            return this;
        }

        public Builder setTabIndicatorColor(int color) {
            this.indicatorColor = color;
            return this;
        }

        public Builder setTabBackgroundResId(int resId) {
            this.backgroundResId = resId;
            return this;
        }

        public Builder setIconFetcher(IconFetcher iconFetcher) {
            this.iconFetcher = iconFetcher;
            return this;
        }

        public Builder setIconDimension(int dimension) {
            this.iconDimension = dimension;
            return this;
        }

        public Builder setTabTextAppearance(int resId) {
            this.textAppearance = resId;
            return this;
        }

        public BubbleTabAdapter build() {
            return new BubbleTabAdapter(this);
        }
    }
}
