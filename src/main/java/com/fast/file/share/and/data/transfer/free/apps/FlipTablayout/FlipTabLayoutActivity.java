/*
 * Shows six swipeable pages, each with a title and a pair of tab icons, and routes the back button
 * to TabFragment2I before the default handling. onCreate attaches a FragmentPagerAdapter to the
 * ViewPager, then builds a BubbleTabAdapter over that pager and hands it to the FunTabLayout. The
 * library asks this activity for each tab's icons through the IconFetcher callbacks. Positions 0
 * to 5 must mean the same page in getItem, getPageTitle, getIconInternal and getIconout. For
 * example, position 5 is the Documents fragment, titled "Docs", with the deactive and activedoc
 * icons.
 */
package com.fast.file.share.and.data.transfer.free.apps.FlipTablayout;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.fast.file.share.and.data.transfer.free.apps.R;
import com.fast.file.share.and.data.transfer.free.apps.DocsI;
import com.fast.file.share.and.data.transfer.free.apps.TabFragment2I;
import com.fast.file.share.and.data.transfer.free.apps.TabFragment3;
import com.fast.file.share.and.data.transfer.free.apps.TabFragment4I;
import com.fast.file.share.and.data.transfer.free.apps.TabFragment5I;
import com.fast.file.share.and.data.transfer.free.apps.document.Documents;
import com.tompee.funtablayout.BubbleTabAdapter;
import com.tompee.funtablayout.FunTabLayout;

public class FlipTabLayoutActivity extends AppCompatActivity implements BubbleTabAdapter.IconFetcher{
    FunTabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (FunTabLayout) findViewById(R.id.tablayout);
        // Padding is 24 on each side, the indicator is white and icons are 50 in size.
        // setIconFetcher(this) makes the library call getIcon and getSelectedIcon on this activity
        // for each tab position.
        BubbleTabAdapter.Builder builder = new BubbleTabAdapter.Builder(this)
                .setViewPager(viewPager)
                .setTabPadding(24,24,24,24)
                .setTabIndicatorColor(Color.parseColor("#ffffff"))
                .setTabBackgroundResId(R.drawable.ripple)
                .setIconFetcher(this)
                .setIconDimension(50)
                .setTabTextAppearance(R.style.BubbleTabText);
        tabLayout.setUpWithAdapter(builder.build());
    }

    private void setupViewPager(ViewPager viewPager) {
        FragmentPagerAdapter  pagerAdapter = new FragmentPagerAdapter (getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when the fragment manager does not
                // already hold a fragment for that position, so each case builds a fresh page.
                switch (position) {
                    case 0:
                        return new DocsI();
                    case 1:
                        return new TabFragment2I();
                    case 2:
                        return new TabFragment3();
                    case 3:
                        return new TabFragment4I();
                    case 4:
                        return new TabFragment5I();
                    case 5:
                        return new Documents();
                }
                // Reached only for positions outside 0 to 5, which the pager does not request
                // while getCount returns 6.
                return null;
            }

            @Override
            public int getCount() {
                // Must equal the number of cases handled in the four position switches, or pages
                // would lack a fragment, title or icon.
                return 6;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles follow the same position order as getItem; a position outside 0 to 5 gets
                // an empty title.
                String title = "";
                switch (position) {
                    case 0:
                        title = "File";
                        break;
                    case 1:
                        title = "Videos";
                        break;
                    case 2:
                        title = "Photos";
                        break;
                    case 3:
                        title = "Apps";
                        break;
                    case 4:
                        title = "Music";
                        break;
                    case 5:
                        title = "Docs";
                        break;
                }
                return title;
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onBackPressed() {
        // A visible TabFragment2I handles the press first; otherwise the default applies.
        if (!TabFragment2I.handleBackPressed(getSupportFragmentManager())) {
            super.onBackPressed();
        }
    }

    @Override
    public int getIcon(int position) {
        // Icon shown while the tab at this position is not selected.
        return getIconInternal(position);
    }

    @Override
    public int getSelectedIcon(int position) {
        // Icon shown while the tab at this position is selected; it pairs with the unselected icon
        // at the same position.
        return getIconout(position);
    }

    private int getIconInternal(int position)
    {
        int icon;
        switch (position)
        {
            case 0:
                icon = R.drawable.file;
                break;
            case 1:
                icon = R.drawable.video;
                break;
            case 2:
                icon = R.drawable.photo;
                break;
            case 3:
                icon = R.drawable.apps;
                break;
            case 4:
                icon =  R.drawable.music;
                break;
            case 5:
                icon = R.drawable.deactive;
                break;
            // Positions beyond the six tabs fall back to the launcher icon.
            default:
                icon = R.mipmap.ic_launcher;
        }

        return  icon;
    }
    private int getIconout(int position)
    {
        int iconout;
        switch (position)
        {
            case 0:
                iconout = R.drawable.activefile;
                break;
            case 1:
                iconout = R.drawable.activevideo;
                break;
            case 2:
                iconout = R.drawable.activephoto;
                break;
            case 3:
                iconout = R.drawable.activeapps;
                break;
            case 4:
                iconout =  R.drawable.activemusic;
                break;
            case 5:
                iconout = R.drawable.activedoc;
                break;
            // Same launcher fallback as the unselected icons, so both lookups return an icon for
            // any position.
            default:
                iconout = R.mipmap.ic_launcher;
        }

        return  iconout;
    }
}
