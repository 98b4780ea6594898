/*
 * Robolectric tests for the eBookFile activity, which scans external storage and lists e-book, PDF
 * and text files. setUp makes seven empty files under the storage root and makes AsyncTask work
 * run inline on the calling thread. Each test calls grant() before open() if it wants the list
 * filled during setup, then reads the files_names ListView. The rows and indexOf helpers read that
 * list by file name, so no test depends on the order the scan returns. The four tests cover
 * filtering with icons, opening a tapped file, sending checked files to the share screen, and the
 * permission request path.
 */
package com.fast.file.share.and.data.transfer.free.apps.document;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.file.share.and.data.transfer.free.apps.R;
import com.fast.file.share.and.data.transfer.free.apps.sender.SHAREthemActivityI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class eBookFileTest {

    File root;

    @Before
    public void setUp() throws Exception {
        // Root of the scan, also used to build the absolute paths that the send test expects.
        root = Environment.getExternalStorageDirectory();
        // The scan runs in an AsyncTask; here it runs at once and posts its result.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                task.run();
            }
        });
        // Four files the tests expect to be listed, including an upper-case extension in a nested
        // folder, and three that must be left out.
        for (String path : new String[]{"Books/novel.epub", "Books/deep/tale.MOBI", "Download/manual.pdf",
                "notes.txt", "Music/song.mp3", "Download/archive.zip", "Books/cover.jpg"}) {
            File file = new File(root, path);
            // createNewFile fails if the folder is missing; for notes.txt the parent is the root
            // itself.
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
    }

    private eBookFile open() {
        return Robolectric.buildActivity(eBookFile.class).setup().get();
    }

    private void grant() {
        // Granted on the application, so the activity's permission check passes; it must happen
        // before open() to fill the list during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Row name -> icon resource, read from the rendered rows. */
    private Map<String, Integer> rows(ListView list) {
        // Built from freshly inflated rows, so a missing adapter yields an empty map instead of a
        // crash; two rows with the same name would collapse into one entry.
        Map<String, Integer> rows = new HashMap<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            android.view.View row = adapter.getView(i, null, list);
            rows.put(((TextView) row.findViewById(R.id.tv_name)).getText().toString(),
                    shadowOf(((ImageView) row.findViewById(R.id.iv_image)).getDrawable()).getCreatedFromResId());
        }
        return rows;
    }

    /**
     * Finds a position by the File name of each adapter item, because the scan order is not fixed.
     */
    private int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((File) list.getAdapter().getItem(i)).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void listsOnlyEBookAndTextFilesWithTheirIcons() {
        grant();
        ListView list = (ListView) open().findViewById(R.id.files_names);

        Map<String, Integer> expected = new HashMap<>();
        expected.put("novel.epub", R.drawable.fileicon);
        expected.put("tale.MOBI", R.drawable.fileicon);
        expected.put("manual.pdf", R.drawable.pdf);
        expected.put("notes.txt", R.drawable.texticon);
        // The whole map is compared, so any excluded file that shows up, or a wrong icon, fails
        // the test.
        assertEquals(expected, rows(list));
    }

    @Test
    public void tapOpensTheTappedFileThroughTheFileProvider() {
        grant();
        eBookFile activity = open();
        ListView list = (ListView) activity.findViewById(R.id.files_names);

        // The row view is null and the id is 0, so the activity's click handling may depend only
        // on the position.
        list.performItemClick(null, indexOf(list, "manual.pdf"), 0);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.fast.file.share.and.data.transfer.free.apps", intent.getData().getAuthority());
        // The test expects the storage root to appear as "/external" followed by the file's path
        // relative to that root.
        assertEquals("/external/Download/manual.pdf", intent.getData().getPath());
        // Masked so other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void sendsTheSelectedPathsToTheShareScreen() {
        grant();
        eBookFile activity = open();
        ListView list = (ListView) activity.findViewById(R.id.files_names);
        int txt = indexOf(list, "notes.txt");
        int epub = indexOf(list, "novel.epub");

        list.setItemChecked(txt, true);
        list.setItemChecked(epub, true);
        activity.findViewById(R.id.send).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SHAREthemActivityI.class.getName(), intent.getComponent().getClassName());
        // The expected order follows list positions, not the order the items were checked
        // (notes.txt first).
        String[] inListOrder = txt < epub
                ? new String[]{new File(root, "notes.txt").getAbsolutePath(), new File(root, "Books/novel.epub").getAbsolutePath()}
                : new String[]{new File(root, "Books/novel.epub").getAbsolutePath(), new File(root, "notes.txt").getAbsolutePath()};
        assertArrayEquals(inListOrder, intent.getStringArrayExtra("file_paths"));
        assertEquals(52287, intent.getIntExtra("server_port", 0));
        assertEquals("Robin", intent.getStringExtra("sender_name"));
    }

    @Test
    public void withoutPermissionAsksForItAndGrantingFillsTheList() {
        eBookFile activity = open();
        ListView list = (ListView) activity.findViewById(R.id.files_names);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Without the permission no scan runs, so no adapter is set.
        assertNull(list.getAdapter());

        grant();
        activity.onRequestPermissionsResult(eBookFile.REQUEST_PERMISSIONS,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs the main-thread work the scan posted after the grant, which sets the adapter.
        shadowOf(Looper.getMainLooper()).idle();

        // Four is the count of matching files made in setUp.
        assertEquals(4, list.getAdapter().getCount());
    }
}
