/*
 * Checks the two six-tab screens: FlipTabLayoutActivity with its FunTabLayout, and the coordinator
 * MainActivity with a TabLayout. The four arrays are indexed by tab position and give each tab's
 * title, page class, plain icon and selected icon. start builds and idles an activity, page finds
 * the fragment the pager created for a position, and iconOf reads which drawable resource a flip
 * tab shows above its text. The tests switch tabs both by tapping and through the pager, check
 * that tab, page and header follow, and check what back does.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fast.file.share.and.data.transfer.free.apps.FlipTablayout.FlipTabLayoutActivity;
import com.fast.file.share.and.data.transfer.free.apps.coordinator.MainActivity;
import com.fast.file.share.and.data.transfer.free.apps.document.Documents;
import com.tompee.funtablayout.FunTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two tabbed screens: six tabs, each showing its own page. */
@RunWith(RobolectricTestRunner.class)
public class TabActivitiesTest {
    /**
     * Position i in each array describes the same tab; reordering one array without the others
     * breaks every loop below.
     */
    private static final String[] TITLES = {"File", "Videos", "Photos", "Apps", "Music", "Docs"};
    private static final Class<?>[] PAGES = {DocsI.class, TabFragment2I.class, TabFragment3.class,
            TabFragment4I.class, TabFragment5I.class, Documents.class};
    /**
     * The last plain icon is deactive, while its selected form is activedoc.
     */
    private static final int[] ICONS = {R.drawable.file, R.drawable.video, R.drawable.photo,
            R.drawable.apps, R.drawable.music, R.drawable.deactive};
    private static final int[] SELECTED = {R.drawable.activefile, R.drawable.activevideo,
            R.drawable.activephoto, R.drawable.activeapps, R.drawable.activemusic, R.drawable.activedoc};

    private static <T extends AppCompatActivity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        // Lets work posted during setup, such as fragment transactions and tab state, settle
        // before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The page that the pager shows at this position, as FragmentPagerAdapter tags it. */
    private static Fragment page(AppCompatActivity activity, ViewPager pager, int position) {
        // Returns null when the pager has not created a fragment for that position.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    private static int iconOf(TextView tab) {
        // Index 1 of getCompoundDrawables is the top drawable; the shadow reports the resource it
        // was loaded from.
        return shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void flipTabsShowTitlesIconsAndTheirPages() {
        FlipTabLayoutActivity activity = start(FlipTabLayoutActivity.class);
        // The tab views live in the layout's first child, one TextView per tab.
        ViewGroup tabs = (ViewGroup) ((FunTabLayout) activity.findViewById(R.id.tablayout)).getChildAt(0);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(6, tabs.getChildCount());
        for (int i = 0; i < 6; i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            assertEquals(TITLES[i], tab.getText().toString());
            // Tab 0 starts selected, so only it shows its selected icon.
            assertEquals(i == 0 ? SELECTED[0] : ICONS[i], iconOf(tab));
        }

        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(SELECTED[2], iconOf((TextView) tabs.getChildAt(2)));
        // Selecting another tab puts tab 0 back to its plain icon.
        assertEquals(ICONS[0], iconOf((TextView) tabs.getChildAt(0)));
        // Index 3 is the bottom drawable, which serves as a white selection bar under the chosen
        // tab.
        Drawable indicator = ((TextView) tabs.getChildAt(2)).getCompoundDrawables()[3];
        assertEquals(0xffffffff, ((ColorDrawable) indicator).getColor());

        // Moving the pager directly must update the tab icons just as tapping does.
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SELECTED[4], iconOf((TextView) tabs.getChildAt(4)));
        for (int i = 0; i < 6; i++) {
            // Checked after visiting several pages; each position's fragment must exist and be of
            // the listed class.
            assertTrue(PAGES[i].isInstance(page(activity, pager, i)));
        }
    }

    @Test
    public void coordinatorTabsShowTheirPagesAndHeader() {
        MainActivity activity = start(MainActivity.class);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.header_tabs);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.header_toolbar);
        assertEquals(6, tabs.getTabCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(TITLES[i], tabs.getTabAt(i).getText().toString());
            // Here every page is found right after start, without visiting it.
            assertTrue(PAGES[i].isInstance(page(activity, pager, i)));
        }
        assertEquals("Demo", toolbar.getTitle().toString());

        tabs.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        // Each page sets its own toolbar color and header image; page 3 gives light green and bg3.
        assertEquals(activity.getResources().getColor(android.R.color.holo_green_light),
                ((ColorDrawable) toolbar.getBackground()).getColor());
        ImageView header = (ImageView) activity.findViewById(R.id.header_image);
        assertEquals(R.drawable.bg3, shadowOf(header.getDrawable()).getCreatedFromResId());

        // Going to page 1 switches the toolbar to light red, so the color follows the page rather
        // than the last tap.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getResources().getColor(android.R.color.holo_red_light),
                ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    @Test
    public void backArrowFinishes() {
        MainActivity activity = start(MainActivity.class);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.header_toolbar);
        // The navigation arrow is an ImageView child of the toolbar, so clicking every such child
        // reaches it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageView) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backPressHidesTheVideoSelectionBarThenFinishes() {
        FlipTabLayoutActivity activity = start(FlipTabLayoutActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The Videos page sits at position 1, and selcan is its selection bar.
        View selectionBar = page(activity, pager, 1).getView().findViewById(R.id.selcan);
        selectionBar.setVisibility(View.VISIBLE);

        // A single back press both hides the bar and finishes the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, selectionBar.getVisibility());
        assertTrue(activity.isFinishing());
    }
}
