/*
 * Supplies the five pages of a tabbed pager: position 0 is a DocsI fragment and positions 1 to 4
 * are new Fragment1 instances. getPageTitle returns each tab's label as an icon span followed by
 * text, loading the drawables through the context passed to the constructor. getCount fixes the
 * pager at five pages, matching the cases both switches handle.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

@SuppressWarnings("ALL")
public class TabsPagerAdapter extends FragmentPagerAdapter {


    String title;
    Drawable myDrawable;

    /**
     * The context is kept for getPageTitle, which loads the tab icons from its resources.
     */
    TabsPagerAdapter(FragmentManager fm,Context c) {
        super(fm);
        this.context = c;

    }

    Context context;

    @Override
    public Fragment getItem(int position) {


        // Position 0 is DocsI and positions 1 to 4 are new Fragment1 instances.
        // FragmentPagerAdapter calls this only when it holds no fragment for that position.
        switch (position) {
            case 0:
                return new DocsI();
            case 1:
                return new Fragment1();
            case 2:
                return new Fragment1();
            case 3:
                return new Fragment1();
            case 4:
                return new Fragment1();
        }
        // Reached only for positions outside 0 to 4, which the pager does not request while
        // getCount returns 5.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:

                myDrawable= context.getResources().getDrawable(R.drawable.file);

                // The first space is the placeholder the icon span covers, from index 0 to 1; the
                // second space separates the icon from the label.
                SpannableStringBuilder sb = new SpannableStringBuilder("  Page1");
                // ImageSpan draws the drawable within its bounds, so without this the icon would
                // have zero size and not show.
                myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight());
                // Aligns the icon's bottom with the text baseline.
                ImageSpan span = new ImageSpan(myDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
                sb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return sb ;
            case 1:
                myDrawable= context.getResources().getDrawable(R.drawable.video);
                 sb = new SpannableStringBuilder("  Page2");

                myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight());

                span = new ImageSpan(myDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
                sb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return sb ;
            case 2:

                myDrawable= context.getResources().getDrawable(R.drawable.photo);
                 sb = new SpannableStringBuilder("  Page3");

                myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight());

                span = new ImageSpan(myDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
                sb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return sb ;
            case 3:

                // Pages 3 to 5 share the photo icon and differ only in label text.
                myDrawable= context.getResources().getDrawable(R.drawable.photo);
                 sb = new SpannableStringBuilder("  Page4");

                myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight());

                span = new ImageSpan(myDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
                sb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return sb ;
            case 4:

                myDrawable= context.getResources().getDrawable(R.drawable.photo);
                 sb = new SpannableStringBuilder("  Page5");

                myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight());

                span = new ImageSpan(myDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
                sb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return sb ;


        }
        // No title for positions outside 0 to 4.
        return null;
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in getItem and getPageTitle, which return null outside
        // 0 to 4.
        return 5;
    }



}
