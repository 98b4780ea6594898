/*
 * Checks the app-list adapters and the five-page tab pager by using them as a caller would, inside
 * a bare FragmentActivity under Robolectric. installTwo registers two packages in the shadow
 * package manager, each with a label and an icon drawable, and returns their ApplicationInfos.
 * assertRows then inflates every row and compares its label, its package name and the exact icon
 * instance. The remaining tests check how CustomListAdapterI sorts and formats sizes, its
 * app-details intent, and the pager's fragments and icon titles.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app-list adapters and the tab pager that nothing in the app calls yet, used as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * One host activity per test instance; its package manager is the shadow one that installTwo
     * fills.
     */
    private final Activity activity = Robolectric.setupActivity(FragmentActivity.class);

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Installs two apps, each with a label and an icon; returns their ApplicationInfos and icons. */
    private List<ApplicationInfo> installTwo(Drawable[] icons) {
        List<ApplicationInfo> apps = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "pkg.app" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = "App " + i;
            // Each package gets its own icon id, and addDrawableResolution below ties that
            // (package, id) pair to icons[i], so the package manager hands back that very
            // drawable.
            info.applicationInfo.icon = 0x7f990000 + i;
            // The colour does not matter; each drawable only has to be a separate instance,
            // because assertRows compares icons by identity with assertSame.
            icons[i] = new ColorDrawable(i);
            shadowOf(activity.getPackageManager()).installPackage(info);
            shadowOf(activity.getPackageManager()).addDrawableResolution(info.packageName, info.applicationInfo.icon, icons[i]);
            apps.add(info.applicationInfo);
        }
        return apps;
    }

    /**
     * The name, pkg and icon view ids differ between the two row layouts. Passing a null
     * convertView makes the adapter inflate each row fresh, so no row reuses another's views.
     */
    private void assertRows(ArrayAdapter<ApplicationInfo> adapter, Drawable[] icons, int name, int pkg, int icon) {
        ListView parent = new ListView(activity);
        assertEquals(2, adapter.getCount());
        for (int i = 0; i < 2; i++) {
            View row = adapter.getView(i, null, parent);
            assertEquals("App " + i, text(row, name));
            assertEquals("pkg.app" + i, text(row, pkg));
            assertSame(icons[i], ((ImageView) row.findViewById(icon)).getDrawable());
        }
    }

    @Test
    public void applicationAdapterRowsShowLabelPackageAndIcon() {
        Drawable[] icons = new Drawable[2];
        List<ApplicationInfo> apps = installTwo(icons);
        assertRows(new ApplicationAdapter(activity, R.layout.snippet_list_row, apps), icons,
                R.id.app_name, R.id.app_paackage, R.id.app_icon);
    }

    @Test
    public void appAdapterRowsShowLabelPackageAndIcon() {
        Drawable[] icons = new Drawable[2];
        List<ApplicationInfo> apps = installTwo(icons);
        assertRows(new AppAdapterI(activity, R.layout.listitem, apps), icons,
                R.id.appName, R.id.appPackage, R.id.appIcon);
    }

    @Test
    public void appAdapterShowsAStyledLabel() {
        Drawable[] icons = new Drawable[2];
        List<ApplicationInfo> apps = installTwo(icons);
        // The second label becomes a SpannedString rather than a String, and the row must still
        // read "App 1", so the adapter has to accept any CharSequence label.
        apps.get(1).nonLocalizedLabel = new SpannedString("App 1");
        assertRows(new AppAdapterI(activity, R.layout.listitem, apps), icons,
                R.id.appName, R.id.appPackage, R.id.appIcon);
    }

    @Test
    public void customListAdapterShowsAppsLargestFirstInKbUpTo1024AndMbAbove() {
        Drawable[] icons = {new ColorDrawable(1), new ColorDrawable(2), new ColorDrawable(3), new ColorDrawable(4)};
        CustomListAdapterI adapter = new CustomListAdapterI(activity,
                new ArrayList<>(Arrays.asList(icons)),
                new ArrayList<>(Arrays.asList("a", "b", "c", "d")),
                new ArrayList<>(Arrays.asList(1024, 3072, 1025, 2047)),
                new ArrayList<>(Arrays.asList("pa", "pb", "pc", "pd")));
        ListView parent = new ListView(activity);
        String[] names = {"b", "d", "c", "a"};
        // Sizes are in KB and the rows come largest first: 3072→"3MB", 2047→"1MB" (2047/1024
        // truncated), 1025→"1MB", and 1024 stays "1024KB", so only values above 1024 switch to
        // whole MB.
        String[] sizes = {"3MB", "1MB", "1MB", "1024KB"};
        // The input index of each displayed row, so the icon can be checked to have moved with its
        // app through the sort.
        int[] from = {1, 3, 2, 0};
        for (int i = 0; i < 4; i++) {
            View row = adapter.getView(i, null, parent);
            assertEquals(names[i], text(row, R.id.label));
            assertEquals(sizes[i], text(row, R.id.label2));
            assertSame(icons[from[i]], ((ImageView) row.findViewById(R.id.icon)).getDrawable());
        }
        // sortedPackages is static and is left holding the package names in displayed order after
        // the rows above are built.
        assertArrayEquals(new String[]{"pb", "pd", "pc", "pa"}, CustomListAdapterI.sortedPackages);
    }

    @Test
    public void showInstalledAppDetailsOpensTheSystemDetailsOfThePackage() {
        // The helper is static and needs only a context and a package name; the intent it starts
        // is caught by the activity's shadow.
        CustomListAdapterI.showInstalledAppDetails(activity, "pkg.one");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The target package travels as a "package:" URI in the intent data.
        assertEquals(Uri.parse("package:pkg.one"), intent.getData());
    }

    @Test
    public void tabsPagerAdapterGivesFivePagesWithTitlesAndIcons() {
        TabsPagerAdapter pager = new TabsPagerAdapter(((FragmentActivity) activity).getSupportFragmentManager(), activity);
        // Pages three to five all use the photo icon.
        int[] icons = {R.drawable.file, R.drawable.video, R.drawable.photo, R.drawable.photo, R.drawable.photo};
        assertEquals(5, pager.getCount());
        assertTrue(pager.getItem(0) instanceof DocsI);
        for (int i = 0; i < 5; i++) {
            Spanned title = (Spanned) pager.getPageTitle(i);
            // Each title is two spaces followed by "PageN", and a single ImageSpan starts at the
            // first space.
            assertEquals("  Page" + (i + 1), title.toString());
            ImageSpan[] spans = title.getSpans(0, title.length(), ImageSpan.class);
            assertEquals(1, spans.length);
            assertEquals(0, title.getSpanStart(spans[0]));
            assertEquals(icons[i], shadowOf(spans[0].getDrawable()).getCreatedFromResId());
            // A drawable with empty bounds would draw nothing, so the pager must give each tab
            // icon a size.
            assertTrue(spans[0].getDrawable().getBounds().width() > 0);
            if (i > 0) {
                // Only page 0 is a DocsI; every other page is a Fragment1.
                assertTrue(pager.getItem(i) instanceof Fragment1);
            }
        }
    }
}
