/*
 * Stand-in for the FunTabLayout library's tab strip, which no registry here serves: a small working
 * replacement with only the members the app calls. It scrolls sideways and holds a row of tabs, one
 * per page of the ViewPager given to its BubbleTabAdapter; the tabs share any width left over, and
 * when they are wider than the screen the strip scrolls.
 */
package com.tompee.funtablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class FunTabLayout extends HorizontalScrollView {
    final LinearLayout strip;

    public FunTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setUpWithAdapter(BubbleTabAdapter adapter) {
        adapter.bind(this);
    }
}
