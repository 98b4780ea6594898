/*
 * Stand-in for the FunTabLayout library's tab strip, which no registry here serves: a small working
 * replacement with only the members the app calls. It is a horizontal row that holds one tab per
 * page of the ViewPager given to its BubbleTabAdapter.
 */
package com.tompee.funtablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FunTabLayout extends LinearLayout {

    public FunTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setUpWithAdapter(BubbleTabAdapter adapter) {
        adapter.bind(this);
    }
}
