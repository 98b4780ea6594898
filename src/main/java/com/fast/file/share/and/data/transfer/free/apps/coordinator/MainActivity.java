/*
 * Hosts six fragments in a ViewPager under a CoordinatorTabLayout header that gets one image and
 * one color per tab. The titles, fragments, images and colors are parallel by tab index.
 * initFragments must run before initViewPager because the pager adapter takes mFragments, and both
 * must run before setupWithViewPager, which needs the pager. The back key goes to
 * TabFragment2I.handleBackPressed first.
 */
package com.fast.file.share.and.data.transfer.free.apps.coordinator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.fast.file.share.and.data.transfer.free.apps.CoordinatorTabLayout;
import com.fast.file.share.and.data.transfer.free.apps.R;
import com.fast.file.share.and.data.transfer.free.apps.DocsI;
import com.fast.file.share.and.data.transfer.free.apps.TabFragment2I;
import com.fast.file.share.and.data.transfer.free.apps.TabFragment3;
import com.fast.file.share.and.data.transfer.free.apps.TabFragment4I;
import com.fast.file.share.and.data.transfer.free.apps.TabFragment5I;
import com.fast.file.share.and.data.transfer.free.apps.document.Documents;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    /**
     * Entry i is the tab title for the fragment added at index i in initFragments.
     */
    private final String[] mTitles = {"File", "Videos", "Photos", "Apps", "Music", "Docs"};
    private ArrayList<Fragment> mFragments;
    private int[] mImageArray;
    private int[] mColorArray;
    private ViewPager mViewPager;
    private CoordinatorTabLayout mCoordinatorTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cord);
        initFragments();
        initViewPager();
        // Both arrays need six entries, one for each tab.
        mImageArray = new int[]{R.drawable.bg3, R.drawable.bg3, R.drawable.bg3,
                R.drawable.bg3, R.drawable.bg3, R.drawable.bg3};
        mColorArray = new int[]{android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light};
        mCoordinatorTabLayout = (CoordinatorTabLayout) findViewById(R.id.coordinatortablayout);
        mCoordinatorTabLayout.setTitle("Demo").setBackEnable(true)
                .setImageArray(mImageArray, mColorArray).setupWithViewPager(mViewPager);
    }

    private void initFragments() {
        mFragments = new ArrayList<>();
        mFragments.add(0, new DocsI());
        mFragments.add(1, new TabFragment2I());
        mFragments.add(2, new TabFragment3());
        mFragments.add(3, new TabFragment4I());
        mFragments.add(4, new TabFragment5I());
        mFragments.add(5, new Documents());
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.vp);
        // With six pages, a limit of five on each side keeps every page alive once it has been
        // created, so switching tabs does not rebuild fragments.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles));

    }

    @Override
    public void onBackPressed() {
        // A visible TabFragment2I handles the press first; otherwise the default applies.
        if (!TabFragment2I.handleBackPressed(getSupportFragmentManager())) {
            super.onBackPressed();
        }
    }

}
