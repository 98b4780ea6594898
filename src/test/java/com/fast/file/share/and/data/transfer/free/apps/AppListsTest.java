/*
 * Drives both app lists against packages in Robolectric's shadow package manager. Each package has
 * a real APK file of known length on external storage and a launcher activity.
 * UserInstalledActivity lists user apps and sends the checked ones' APK paths to
 * SHAREthemActivityI. TabFragment4I lists system apps and launches the one tapped. setUp runs
 * AsyncTask background work inline, so idling the main looper delivers onPostExecute and the lists
 * are filled before any assertion.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.file.share.and.data.transfer.free.apps.activities.UserInstalledActivity;
import com.fast.file.share.and.data.transfer.free.apps.sender.SHAREthemActivityI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Executor;

/** The two app lists: user apps to share (UserInstalledActivity) and system apps to open (TabFragment4I). */
@RunWith(RobolectricTestRunner.class)
public class AppListsTest {

    /**
     * Activities started from any screen are recorded on the application's shadow, which is where
     * sent() and the launch test look.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The lists' AsyncTasks run their background part at once; onPostExecute waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    /** Installs a launchable package whose APK is a real file of the given size; returns the APK path. */
    private String install(String pkg, String label, int bytes, int flags) throws IOException {
        // The size labels the lists show follow this file's length, so each APK is written with
        // exactly the bytes asked for.
        File apk = new File(Environment.getExternalStorageDirectory(), pkg + ".apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[bytes]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        // A MAIN/LAUNCHER filter on a registered activity makes the package launchable, which lets
        // a tap in the apps tab resolve to pkg.Main.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        return apk.getPath();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The APK paths from openUserApps, compared with the paths that are sent.
     */
    private String small, big;

    private ListView openUserApps() throws IOException {
        // The app under test is a user app too; its APK (target/app.ap_) lies between these sizes.
        small = install("a.small", "Small", 20 * 1024 + 100, 0);
        // Both sizes are a few bytes past a whole unit, and the labels read "20KB" and "8MB", so
        // the partial unit is dropped rather than rounded up.
        big = install("b.big", "Big", 8 * 1024 * 1024 + 100, 0);
        // A system app, which the user list must leave out; the three rows are Big, this app and
        // Small.
        install("c.system", "System", 1024 * 1024, ApplicationInfo.FLAG_SYSTEM);
        UserInstalledActivity activity = Robolectric.setupActivity(UserInstalledActivity.class);
        // Runs the queued onPostExecute that fills the list and dismisses the loading dialog.
        shadowOf(getMainLooper()).idle();
        return (ListView) activity.findViewById(android.R.id.list);
    }

    private String[] sent(ListView list) {
        list.getRootView().findViewById(R.id.sendins).performClick();
        // A second tap on the send button; sent() then requires that exactly one activity start
        // results.
        list.getRootView().findViewById(R.id.sendins).performClick();
        // Lets any start that the send posts with a delay run before the checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(SHAREthemActivityI.class.getName(), sent.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The selection arrives as the "file_paths" string-array extra.
        return sent.getStringArrayExtra("file_paths");
    }

    @Test
    public void userAppsAreListedLargestFirstWithSizesAndTheSelectionSendsTheirApks() throws IOException {
        ListView list = openUserApps();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
        assertEquals(3, list.getChildCount());
        assertEquals("Big", text(list.getChildAt(0), R.id.label));
        assertEquals("8MB", text(list.getChildAt(0), R.id.label2));
        assertEquals(app.getString(R.string.app_name), text(list.getChildAt(1), R.id.label));
        assertEquals("Small", text(list.getChildAt(2), R.id.label));
        assertEquals("20KB", text(list.getChildAt(2), R.id.label2));

        // Rows 0 and 2 are Big and Small; the app's own row in between stays unchecked.
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        // Paths come in list order, largest app first.
        assertArrayEquals(new String[]{big, small}, sent(list));
    }

    @Test
    public void theSelectionSentIsTheCheckedRowsInListOrderWithNoEmptyPath() throws IOException {
        ListView list = openUserApps();
        // Row 2 is checked and then unchecked, and the result holds only big, with no empty entry
        // left where Small's path was dropped.
        list.setItemChecked(2, true);
        list.setItemChecked(0, true);
        list.setItemChecked(2, false);
        assertArrayEquals(new String[]{big}, sent(list));
    }

    /**
     * Kept so the reattach test can detach and attach the tab through the same fragment manager.
     */
    private FragmentActivity host;

    private TabFragment4I openAppsTab() {
        host = Robolectric.setupActivity(FragmentActivity.class);
        TabFragment4I tab = new TabFragment4I();
        // commitNow creates the tab's view at once; idling afterwards lets its load task post the
        // rows.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(getMainLooper()).idle();
        return tab;
    }

    @Test
    public void appsTabListsSystemAppsLargestFirstAndATapOpensTheTappedApp() throws IOException {
        install("a.sys", "SysSmall", 10 * 1024, ApplicationInfo.FLAG_SYSTEM);
        // A system app that has been updated still has FLAG_SYSTEM and is listed. 3000 KB shows as
        // "2MB" because 3000/1024 ≈ 2.93 is truncated.
        install("b.sys", "SysBig", 3000 * 1024,
                ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        // A user app, which the apps tab must leave out, leaving two rows.
        install("c.user", "User", 5000 * 1024, 0);
        ListView list = openAppsTab().getListView();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
        assertEquals(2, list.getChildCount());
        assertEquals("SysBig", text(list.getChildAt(0), R.id.label));
        assertEquals("2MB", text(list.getChildAt(0), R.id.label2));
        assertEquals("SysSmall", text(list.getChildAt(1), R.id.label));
        assertEquals("10KB", text(list.getChildAt(1), R.id.label2));

        // Tapping row 0, the largest system app, has to start the launcher activity registered for
        // b.sys.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("b.sys", "b.sys.Main"), started.getComponent());
    }

    @Test
    public void appsTabShownAgainByThePagerListsEachAppOnce() throws IOException {
        install("a.sys", "SysA", 1024, ApplicationInfo.FLAG_SYSTEM);
        install("b.sys", "SysB", 2048, ApplicationInfo.FLAG_SYSTEM);
        TabFragment4I tab = openAppsTab();
        // A FragmentPagerAdapter detaches a page that leaves the screen and attaches it on return.
        host.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        // Reattaching recreates the tab's view and reloads the list.
        host.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        shadowOf(getMainLooper()).idle();
        // Still two rows, not four, so a reload must replace the earlier contents rather than add
        // to them.
        assertEquals(2, tab.getListView().getChildCount());
    }
}
