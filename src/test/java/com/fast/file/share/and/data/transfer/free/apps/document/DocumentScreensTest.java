/*
 * Checks the screens that scan external storage for files by suffix: DocumentsActivity, ApkFile1,
 * Documents1, ZIP, eBookFile, and the Documents and DocsI tabs. Each test creates files under
 * Robolectric's storage folder, opens a screen or hosts a tab, then reads the rendered rows. A tap
 * must open the file through the app's FileProvider. The send button must start SHAREthemActivityI
 * with the checked paths after a delay of up to two seconds. setUp clears static state and runs
 * AsyncTasks inline, while heldTasks holds them so a test chooses when the scan runs.
 */
package com.fast.file.share.and.data.transfer.free.apps.document;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.file.share.and.data.transfer.free.apps.DocsI;
import com.fast.file.share.and.data.transfer.free.apps.R;
import com.fast.file.share.and.data.transfer.free.apps.activities.DocumentsActivity;
import com.fast.file.share.and.data.transfer.free.apps.sender.SHAREthemActivityI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/** The document screens: DocumentsActivity, the Docs tab (Documents), ApkFile1, Documents1, ZIP and the File tab (DocsI). */
@RunWith(RobolectricTestRunner.class)
public class DocumentScreensTest {
    /**
     * The only permission the screens are expected to request; grant() gives it to the whole
     * application.
     */
    static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * Robolectric's external storage folder for this test; every path passed to the file helpers
     * is relative to it.
     */
    File root;

    @Before
    public void setUp() {
        root = Environment.getExternalStorageDirectory();
        // Each screen keeps its scan in a static list that outlives the test.
        Documents.fileList.clear();
        DocumentsActivity.fileList.clear();
        ApkFile1.fileList.clear();
        Documents1.fileList.clear();
        ZIP.fileList.clear();
        // Also run before each test, so roots cached by an earlier test class cannot leak in
        // either.
        forgetProviderRoots();
        // Each screen scans storage in an AsyncTask; here it runs at once and posts its result.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                // The whole background part finishes inside this call, on the thread that started
                // the task.
                task.run();
            }
        });
    }

    /** FileProvider caches its roots statically, and each test has its own storage folder. */
    @After
    public void forgetProviderRoots() {
        // sCache is a private static field, hence the reflection. Once it is cleared, the next
        // getUriForFile resolves the provider's roots against the current storage folder instead
        // of an earlier test's.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Creates a file of the given length at path under root and returns its absolute path, the
     * form in which the screens send it. setLength sizes the file without writing its contents,
     * and an existing file is resized.
     */
    private String file(String path, long length) throws IOException {
        File file = new File(root, path);
        // Makes any missing folders, such as Docs/deep for a nested document; the result is
        // ignored because the folder may already exist.
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        return file.getAbsolutePath();
    }

    private String file(String path) throws IOException {
        return file(path, 0);
    }

    /** Names and folders shared by the scan-filter tests. */
    private void mixedFiles() throws IOException {
        // Twelve files: three names appear in two folders, three have upper-case suffixes, one has
        // a compound suffix, and song.mp3 matches no screen. The filter tests near the end list
        // what each screen keeps.
        for (String path : new String[]{"Docs/report.pdf", "Old/report.pdf", "SHOUT.PDF", "notes.txt", "bundle.tar.gz",
                "pack.zip", "Backup/pack.zip", "arc.RAR", "app.apk", "More/app.apk", "GAME.APK", "song.mp3"}) {
            file(path);
        }
    }

    /**
     * Granted on the application, so every screen opened afterwards already holds the permission
     * and scans at once.
     */
    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
    }

    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static FragmentActivity host(Fragment tab) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the tab and creates its view before returning, so getView() works
        // right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Delivers what the tab posted while starting, such as its scan result.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Holds every AsyncTask started from now on, to be run by the test. */
    private static List<Runnable> heldTasks() {
        // Replaces setUp's inline executor for the rest of the test; tasks run only when the test
        // calls them.
        final List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                tasks.add(task);
            }
        });
        return tasks;
    }

    private static View docsITab() {
        DocsI tab = new DocsI();
        host(tab);
        return tab.getView();
    }

    private static View docsTab() {
        Documents tab = new Documents();
        host(tab);
        return tab.getView();
    }

    private static ListView list(View screen) {
        // Every scanning screen names its list files_names, so one helper serves both activities
        // and tabs.
        return (ListView) screen.findViewById(R.id.files_names);
    }

    private static ListView list(Activity screen) {
        return list(screen.getWindow().getDecorView());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Rendered rows of an adapter_pdf list: name -> icon. */
    private static Map<String, Integer> rows(ListView list) {
        // Keyed by name, so duplicate names collapse; callers use it only with unique names, and
        // row order is ignored.
        Map<String, Integer> rows = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.put(text(row, R.id.tv_name), icon((ImageView) row.findViewById(R.id.iv_image)));
        }
        return rows;
    }

    /** Rendered row names, sorted; nameId is tv_name, or rowtextsd for DocsI. */
    private static List<String> names(ListView list, int nameId) {
        List<String> names = new ArrayList<>();
        // A list with no adapter yet gives an empty result instead of a NullPointerException.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), nameId));
        }
        // Sorting makes the comparison independent of scan order while keeping duplicates.
        Collections.sort(names);
        return names;
    }

    /**
     * Returns the position of the first row showing name; if there is none, the AssertionError
     * names the missing file.
     */
    private static int row(ListView list, int nameId, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list), nameId).equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static Intent next() {
        // Starts from activities and hosted tabs are both read here; each call takes one intent
        // off the queue and gives null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the named row and returns the path of the content URI it opened. */
    private static String tap(ListView list, int nameId, String name) {
        // The position comes from row(); the null view and id 0 are enough for the click listener.
        list.performItemClick(null, row(list, nameId, name), 0);
        Intent intent = next();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.fast.file.share.and.data.transfer.free.apps", intent.getData().getAuthority());
        // Compared whole, so the intent may carry no flag besides read permission.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
        // The path is the provider's name for the storage root followed by the file's path under
        // root, as in /external/Docs/b.pdf.
        return intent.getData().getPath();
    }

    /** Checks the named rows, presses send, runs the timer and returns the paths sent, sorted. */
    private static String[] send(View screen, int sendId, int nameId, String... names) {
        // Checks each named row, leaving the other rows as they were, then sends through
        // pressSend.
        ListView list = list(screen);
        for (String name : names) {
            list.setItemChecked(row(list, nameId, name), true);
        }
        return pressSend(screen, sendId);
    }

    private static String[] pressSend(View screen, int sendId) {
        screen.findViewById(sendId).performClick();
        // Nothing may start at the tap itself, because the share waits on a timer.
        assertNull(next());
        // Two seconds of looper time is the upper bound the timer must fit in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = next();
        assertEquals(SHAREthemActivityI.class.getName(), intent.getComponent().getClassName());
        assertEquals(52287, intent.getIntExtra("server_port", 0));
        String[] paths = intent.getStringArrayExtra("file_paths");
        // Sorted because the screens send in their own row order, which the scans do not fix.
        Arrays.sort(paths);
        return paths;
    }

    private static String[] sorted(String... paths) {
        // Sorts in place and hands back the same array.
        Arrays.sort(paths);
        return paths;
    }

    private void assertRequestedThenFilled(Activity screen, Runnable granted, int rows) {
        // Before the grant, the screen must have asked for READ alone and must have no adapter.
        assertArrayEquals(new String[]{READ}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertNull(list(screen).getAdapter());
        grant();
        granted.run();
        // The granted result starts a scan whose rows are posted; idling delivers them before the
        // count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows, list(screen).getAdapter().getCount());
    }

    // DocumentsActivity

    @Test
    public void documentsActivityListsDocumentsAndArchivesWithTheirIcons() throws IOException {
        // song.mp3 and photo.jpg must be left out, and letter.docx sits two folders down, so the
        // scan must descend into subfolders.
        for (String path : new String[]{"Docs/report.pdf", "Docs/deep/letter.docx", "notes.txt", "Download/pack.7z",
                "sheet.xls", "Music/song.mp3", "photo.jpg"}) {
            file(path);
        }
        grant();
        Map<String, Integer> expected = new HashMap<>();
        expected.put("report.pdf", R.drawable.pdf);
        expected.put("letter.docx", R.drawable.word);
        expected.put("notes.txt", R.drawable.texticon);
        // 7z archives share the rar icon.
        expected.put("pack.7z", R.drawable.rar);
        expected.put("sheet.xls", R.drawable.excel);
        assertEquals(expected, rows(list(open(DocumentsActivity.class))));
    }

    @Test
    public void documentsActivityTapOpensTheTappedFile() throws IOException {
        file("a.txt");
        file("Docs/b.pdf");
        grant();
        assertEquals("/external/Docs/b.pdf", tap(list(open(DocumentsActivity.class)), R.id.tv_name, "b.pdf"));
    }

    @Test
    public void documentsActivitySendsTheSelection() throws IOException {
        String a = file("a.txt"), b = file("Docs/b.pdf");
        // c.zip is listed but left unchecked, so it must not be sent.
        file("c.zip");
        grant();
        View screen = open(DocumentsActivity.class).getWindow().getDecorView();
        assertArrayEquals(sorted(a, b), send(screen, R.id.selectBtn, R.id.tv_name, "a.txt", "b.pdf"));
    }

    @Test
    public void documentsActivityAsksForThePermissionAndFillsTheListOnceGranted() throws IOException {
        file("a.txt");
        file("Docs/b.pdf");
        // There is no grant yet, so opening the screen must request the permission.
        final DocumentsActivity screen = open(DocumentsActivity.class);
        assertRequestedThenFilled(screen, new Runnable() {
            @Override
            public void run() {
                screen.onRequestPermissionsResult(DocumentsActivity.REQUEST_PERMISSIONS, new String[]{READ},
                        new int[]{PackageManager.PERMISSION_GRANTED});
            }
        }, 2);
    }

    @Test
    public void selectAllChecksEveryRowAndPressingItAgainClears() throws IOException {
        String a = file("a.txt"), b = file("Docs/b.pdf"), c = file("c.zip");
        grant();
        DocumentsActivity activity = open(DocumentsActivity.class);
        ListView list = list(activity);
        // Checking a row starts the list's choice action mode, whose menu holds the select-all
        // item.
        list.setItemChecked(0, true);
        // mChoiceActionMode is the ListView's private field for that mode, read here by
        // reflection.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");

        mode.getMenu().performIdentifierAction(R.id.all, 0);
        assertEquals(3, list.getCheckedItemCount());
        // Sending does not clear the checks, so the next press of all finds all three rows
        // checked.
        assertArrayEquals(sorted(a, b, c), pressSend(activity.getWindow().getDecorView(), R.id.selectBtn));

        mode.getMenu().performIdentifierAction(R.id.all, 0);
        assertEquals(0, list.getCheckedItemCount());
        // Clearing the last check also hides the selection bar.
        assertEquals(View.GONE, activity.findViewById(R.id.selcan).getVisibility());
    }

    // The Docs tab, document.Documents

    @Test
    public void docsTabListsDocumentsAndArchivesWithTheirIcons() throws IOException {
        // Java sources get the java icon and .odt files the doc icon; clip.mp4 must be left out.
        for (String path : new String[]{"Work/Main.java", "plan.odt", "Old/old.rar", "a.pdf", "clip.mp4"}) {
            file(path);
        }
        grant();
        Documents tab = new Documents();
        host(tab);
        Map<String, Integer> expected = new HashMap<>();
        expected.put("Main.java", R.drawable.java);
        expected.put("plan.odt", R.drawable.doc);
        expected.put("old.rar", R.drawable.rar);
        expected.put("a.pdf", R.drawable.pdf);
        assertEquals(expected, rows(list(tab.getView())));
    }

    @Test
    public void docsTabTapOpensTheTappedFile() throws IOException {
        file("a.txt");
        file("Docs/b.pdf");
        file("c.zip");
        grant();
        Documents tab = new Documents();
        host(tab);
        assertEquals("/external/Docs/b.pdf", tap(list(tab.getView()), R.id.tv_name, "b.pdf"));
    }

    @Test
    public void docsTabSendsTheSelection() throws IOException {
        String a = file("a.txt"), c = file("Zips/c.zip");
        // b.pdf is left unchecked, while c.zip in a subfolder must still be sent.
        file("Docs/b.pdf");
        grant();
        Documents tab = new Documents();
        host(tab);
        assertArrayEquals(sorted(a, c), send(tab.getView(), R.id.selectBtn, R.id.tv_name, "a.txt", "c.zip"));
    }

    @Test
    public void docsTabAsksForThePermissionAndFillsTheListOnceGranted() throws IOException {
        file("a.txt");
        file("Docs/b.pdf");
        // The permission request from the tab is recorded on its host activity.
        final FragmentActivity host = host(new Documents());
        // The result goes to the host, which hands it to the tab that asked.
        assertRequestedThenFilled(host, new Runnable() {
            @Override
            public void run() {
                // The host rewrites a tab's request code, so the recorded code is reused here
                // rather than a constant.
                host.onRequestPermissionsResult(shadowOf(host).getLastRequestedPermission().requestCode,
                        new String[]{READ}, new int[]{PackageManager.PERMISSION_GRANTED});
            }
        }, 2);
    }

    // ApkFile1

    @Test
    public void apkScreenListsApksWithTheApkIcon() throws IOException {
        // Every apk row shows the apk icon wherever the file sits, and c.txt must be left out.
        file("a.apk");
        file("Games/b.apk");
        file("c.txt");
        grant();
        Map<String, Integer> expected = new HashMap<>();
        expected.put("a.apk", R.drawable.apk);
        expected.put("b.apk", R.drawable.apk);
        assertEquals(expected, rows(list(open(ApkFile1.class))));
    }

    @Test
    public void apkScreenTapHandsTheApkToThePackageInstaller() throws IOException {
        file("a.apk");
        file("Games/b.apk");
        grant();
        ListView list = list(open(ApkFile1.class));
        list.performItemClick(null, row(list, R.id.tv_name, "b.apk"), 0);
        Intent intent = next();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.fast.file.share.and.data.transfer.free.apps", intent.getData().getAuthority());
        assertEquals("/external/Games/b.apk", intent.getData().getPath());
        // Only the read-grant bit is required here; other flags may be set, unlike in tap().
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The package-archive type sends the file to the package installer.
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void apkScreenSendsTheSelection() throws IOException {
        String a = file("a.apk"), b = file("Games/b.apk");
        // c.apk stays unchecked, so it must not be sent.
        file("c.apk");
        grant();
        View screen = open(ApkFile1.class).getWindow().getDecorView();
        assertArrayEquals(sorted(a, b), send(screen, R.id.send, R.id.tv_name, "a.apk", "b.apk"));
    }

    @Test
    public void apkScreenRefusedPermissionLeavesNoList() throws IOException {
        file("a.apk");
        file("b.apk");
        // No grant is given, then a refusal is delivered directly; the list must stay without an
        // adapter, and a toast asks for the permission.
        ApkFile1 screen = open(ApkFile1.class);
        screen.onRequestPermissionsResult(ApkFile1.REQUEST_PERMISSIONS, new String[]{READ},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(list(screen).getAdapter());
        assertEquals("Please allow the permission", ShadowToast.getTextOfLatestToast());
    }

    // Documents1

    @Test
    public void documents1ListsApks() throws IOException {
        file("a.apk");
        file("Games/b.apk");
        // c.zip must be left out, so only the apk names come back, sorted.
        file("c.zip");
        grant();
        assertEquals(Arrays.asList("a.apk", "b.apk"), names(list(open(Documents1.class)), R.id.tv_name));
    }

    @Test
    public void documents1TapOpensTheTappedApk() throws IOException {
        file("a.apk");
        file("Games/b.apk");
        grant();
        assertEquals("/external/Games/b.apk", tap(list(open(Documents1.class)), R.id.tv_name, "b.apk"));
    }

    // ZIP

    @Test
    public void zipScreenListsArchivesWithTheArchiveIcon() throws IOException {
        // 7z and rar files both get the rar icon; c.pdf must be left out.
        file("a.7z");
        file("Old/b.rar");
        file("c.pdf");
        grant();
        Map<String, Integer> expected = new HashMap<>();
        expected.put("a.7z", R.drawable.rar);
        expected.put("b.rar", R.drawable.rar);
        assertEquals(expected, rows(list(open(ZIP.class))));
    }

    @Test
    public void zipScreenTapOpensTheTappedArchive() throws IOException {
        file("a.7z");
        file("Old/b.rar");
        grant();
        assertEquals("/external/Old/b.rar", tap(list(open(ZIP.class)), R.id.tv_name, "b.rar"));
    }

    @Test
    public void zipScreenSendsTheSelectionWithoutAnUncheckedRow() throws IOException {
        String a = file("a.7z"), c = file("c.zip");
        file("Old/b.rar");
        grant();
        View screen = open(ZIP.class).getWindow().getDecorView();
        ListView list = list(screen);
        list.setItemChecked(row(list, R.id.tv_name, "b.rar"), true);
        list.setItemChecked(row(list, R.id.tv_name, "c.zip"), true);
        // Unchecking b.rar must drop it, so only the still-checked c.zip and a.7z are sent.
        list.setItemChecked(row(list, R.id.tv_name, "b.rar"), false);
        assertArrayEquals(sorted(a, c), send(screen, R.id.send, R.id.tv_name, "a.7z"));
    }

    // The File tab, DocsI

    @Test
    public void fileTabListsDocumentsAndArchivesWithSizesAndIcons() throws IOException {
        // 2621440 bytes is 2.5 * 1024 * 1024, shown as 2.5 Mb; 1610612736 is 1.5 * 1024^3, shown
        // as 1.5 Gb. song.mp3 is not listed, which leaves three rows. There is no grant() here,
        // because this tab is expected to list without asking.
        file("Docs/big.pdf", 2621440);
        file("pack.zip", 1610612736L);
        file("SHOUT.PDF", 1500);
        file("song.mp3", 4096);
        ListView list = list(docsITab());
        Map<String, String> rows = new HashMap<>();
        Map<String, Integer> icons = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.put(text(row, R.id.rowtextsd), text(row, R.id.rowsizesd));
            icons.put(text(row, R.id.rowtextsd), icon((ImageView) row.findViewById(i))); // the adapter ids the icon by position
        }
        assertEquals(3, rows.size());
        assertEquals("2.5 Mb", rows.get("big.pdf"));
        assertEquals("1.5 Gb", rows.get("pack.zip"));
        assertTrue(rows.get("SHOUT.PDF").matches("1(\\.0)? Kb")); // 1500 bytes count as 1 KB
        assertEquals(Integer.valueOf(R.drawable.pdf), icons.get("SHOUT.PDF"));
    }

    @Test
    public void fileTabLeftWhileListingDropsTheListingAndItsDialog() {
        // Held first, so the tab's listing has not run by the time the tab is removed.
        List<Runnable> tasks = heldTasks();
        DocsI tab = new DocsI();
        // The tab is removed before any held task runs.
        host(tab).getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        for (Runnable task : tasks) {
            task.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The tab's progress dialog must not stay showing once its listing finishes for a tab that
        // is gone.
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tabsLeftBeforeTheirTimerEndsStillSendOnceForTwoTaps() throws IOException {
        String a = file("a.txt");
        grant();
        Fragment[] tabs = {new DocsI(), new Documents()};
        // The send button's id differs between the two tabs.
        int[] sendIds = {R.id.send, R.id.selectBtn};
        for (int i = 0; i < tabs.length; i++) {
            FragmentActivity host = host(tabs[i]);
            View screen = tabs[i].getView();
            list(screen).setItemChecked(0, true);
            screen.findViewById(sendIds[i]).performClick();
            screen.findViewById(sendIds[i]).performClick();
            // Removed after the taps but before the timer fires.
            host.getSupportFragmentManager().beginTransaction().remove(tabs[i]).commitNow();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertArrayEquals(new String[]{a}, next().getStringArrayExtra("file_paths"));
            // Two taps still give exactly one share.
            assertNull(next());
        }
    }

    @Test
    public void fileTabTapOpensTheTappedFile() throws IOException {
        file("a.txt");
        file("Docs/b.pdf");
        // DocsI shows names in rowtextsd rather than tv_name.
        assertEquals("/external/Docs/b.pdf", tap(list(docsITab()), R.id.rowtextsd, "b.pdf"));
    }

    @Test
    public void fileTabSendsTheSelection() throws IOException {
        String a = file("a.txt"), b = file("Docs/b.pdf");
        file("c.zip");
        assertArrayEquals(sorted(a, b), send(docsITab(), R.id.send, R.id.rowtextsd, "a.txt", "b.pdf"));
    }

    // The scan filters: suffixes are case-sensitive (DocsI takes ".PDF" too); a name in two folders lists twice.

    @Test
    public void documentsActivityScanFilter() throws IOException {
        mixedFiles();
        grant();
        // Lower-case .pdf, .txt and .zip names and bundle.tar.gz are kept, duplicates included;
        // SHOUT.PDF, arc.RAR, the apks and song.mp3 are not.
        assertEquals(Arrays.asList("bundle.tar.gz", "notes.txt", "pack.zip", "pack.zip", "report.pdf", "report.pdf"),
                names(list(open(DocumentsActivity.class)), R.id.tv_name));
    }

    @Test
    public void docsTabScanFilter() throws IOException {
        mixedFiles();
        grant();
        Documents tab = new Documents();
        host(tab);
        // Expected to match DocumentsActivity exactly for the same files.
        assertEquals(Arrays.asList("bundle.tar.gz", "notes.txt", "pack.zip", "pack.zip", "report.pdf", "report.pdf"),
                names(list(tab.getView()), R.id.tv_name));
    }

    @Test
    public void apkScansFilter() throws IOException {
        mixedFiles();
        grant();
        // Both apk screens keep only the two lower-case app.apk files; GAME.APK is left out.
        assertEquals(Arrays.asList("app.apk", "app.apk"), names(list(open(ApkFile1.class)), R.id.tv_name));
        assertEquals(Arrays.asList("app.apk", "app.apk"), names(list(open(Documents1.class)), R.id.tv_name));
    }

    @Test
    public void zipScanFilter() throws IOException {
        mixedFiles();
        grant();
        // Only the two pack.zip files are kept; arc.RAR and bundle.tar.gz are left out.
        assertEquals(Arrays.asList("pack.zip", "pack.zip"), names(list(open(ZIP.class)), R.id.tv_name));
    }

    @Test
    public void fileTabScanFilter() throws IOException {
        mixedFiles();
        // DocsI keeps SHOUT.PDF but drops bundle.tar.gz, the two differences from the Docs tab.
        assertEquals(Arrays.asList("SHOUT.PDF", "notes.txt", "pack.zip", "pack.zip", "report.pdf", "report.pdf"),
                names(list(docsITab()), R.id.rowtextsd));
    }

    // Every scanning screen: where the scan runs, rescans, and asking again for the permission

    @Test
    public void eachScreenScansStorageInItsBackgroundTask() throws IOException {
        // Held before any screen opens, so no scan has run when the files appear.
        List<Runnable> tasks = heldTasks();
        grant();
        View[] screens = {open(DocumentsActivity.class).getWindow().getDecorView(), open(ApkFile1.class).getWindow().getDecorView(),
                open(Documents1.class).getWindow().getDecorView(), open(ZIP.class).getWindow().getDecorView(),
                open(eBookFile.class).getWindow().getDecorView(), docsTab(), docsITab()};
        // Created after every screen has opened, so only the held scans can find them.
        String[] paths = {file("a.pdf"), file("b.apk"), file("c.zip")};
        for (Runnable task : tasks) {
            task.run();
        }
        // A scan left to the main thread would find nothing now.
        for (String path : paths) {
            // Deleted after the scans have run but before their results are posted.
            assertTrue(new File(path).delete());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Expected rows per screen, in the order of screens; the two-row screens take both a.pdf
        // and c.zip.
        int[] rows = {2, 1, 1, 1, 1, 2, 2};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(rows[i], list(screens[i]).getAdapter().getCount());
        }
    }

    @Test
    public void reopenedScreensListNoFileDeletedSinceTheLastScan() throws IOException {
        // The first opens find both of these files and fill the static lists with them.
        String[] gone = {file("old.pdf"), file("old.apk")};
        file("new.pdf");
        file("new.apk");
        file("new.zip");
        grant();
        open(DocumentsActivity.class);
        open(Documents1.class);
        docsTab();
        for (String path : gone) {
            assertTrue(new File(path).delete());
        }
        // Reopening must rebuild each list from disk, so the deleted names drop out.
        assertEquals(Arrays.asList("new.pdf", "new.zip"), names(list(open(DocumentsActivity.class)), R.id.tv_name));
        assertEquals(Collections.singletonList("new.apk"), names(list(open(Documents1.class)), R.id.tv_name));
        assertEquals(Arrays.asList("new.pdf", "new.zip"), names(list(docsTab()), R.id.tv_name));
    }

    @Test
    public void screensAskAgainForThePermissionOnceRefused() {
        // Reports that an explanation should be shown, as after an earlier refusal; each screen
        // must still request READ rather than stop there.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        List<Activity> screens = new ArrayList<>(Arrays.<Activity>asList(open(DocumentsActivity.class), open(ApkFile1.class),
                open(Documents1.class), open(ZIP.class), open(eBookFile.class)));
        // The Docs tab's request is checked through its host activity.
        screens.add(host(new Documents()));
        for (Activity screen : screens) {
            assertArrayEquals(new String[]{READ}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
            assertNull(list(screen).getAdapter());
        }
    }
}
