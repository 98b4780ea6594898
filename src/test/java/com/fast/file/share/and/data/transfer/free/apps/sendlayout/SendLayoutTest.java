/*
 * Robolectric tests for the sendlayout screen. Each test builds a fresh activity, clicks a tile,
 * and checks the intent the activity then starts through its shadow. The file tile's tests go
 * through openPicker. It grants storage read permission, opens the picker dialog and takes its
 * selection listener, so a pick can be fed in directly without driving the dialog's own views.
 * Picked files are real files that write creates in the external storage directory.
 */
package com.fast.file.share.and.data.transfer.free.apps.sendlayout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import com.fast.file.share.and.data.transfer.free.apps.MainActivity3;
import com.fast.file.share.and.data.transfer.free.apps.R;
import com.fast.file.share.and.data.transfer.free.apps.activities.DocumentsActivity;
import com.fast.file.share.and.data.transfer.free.apps.activities.MusicActivity;
import com.fast.file.share.and.data.transfer.free.apps.activities.UserInstalledActivity;
import com.fast.file.share.and.data.transfer.free.apps.activities.VideoActivity;
import com.fast.file.share.and.data.transfer.free.apps.document.ApkFile1;
import com.fast.file.share.and.data.transfer.free.apps.document.ZIP;
import com.fast.file.share.and.data.transfer.free.apps.document.eBookFile;
import com.fast.file.share.and.data.transfer.free.apps.sender.SHAREthemActivityI;
import com.github.angads25.filepicker.controller.DialogSelectionListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class SendLayoutTest {

    private sendlayout activity;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so its tiles exist and
        // respond to clicks before any test runs.
        activity = Robolectric.buildActivity(sendlayout.class).setup().get();
    }

    @Test
    public void eachTileOpensItsScreen() {
        // These are parallel arrays: tile i must open screens[i]. The txt and ebook tiles are both
        // expected to open eBookFile.
        int[] tiles = {R.id.apk, R.id.zip, R.id.txt, R.id.ebook, R.id.apps, R.id.music, R.id.docs, R.id.photo, R.id.video};
        Class<?>[] screens = {ApkFile1.class, ZIP.class, eBookFile.class, eBookFile.class, UserInstalledActivity.class,
                MusicActivity.class, DocumentsActivity.class, MainActivity3.class, VideoActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            // getNextStartedActivity takes the oldest unread intent, so each pass reads the one
            // its own click started. A click that starts nothing gives null and fails on
            // getComponent.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    private DialogSelectionListener openPicker() {
        // Granted before the click, so the click is tested with read permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.file).performClick();
        assertTrue(activity.dialog.isShowing());
        // Reads the dialog's private callbacks field by reflection. Calling onSelectedFilePaths on
        // it acts like the user confirming a selection.
        return ReflectionHelpers.getField(activity.dialog, "callbacks");
    }

    @Test
    public void fileTilePicksFilesAndSharesTheirPaths() throws Exception {
        String[] picked = {write("a.txt"), write("b.pdf")};
        openPicker().onSelectedFilePaths(picked);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SHAREthemActivityI.class.getName(), sent.getComponent().getClassName());
        // assertArrayEquals compares element by element, so the paths must arrive in the order
        // they were picked.
        assertArrayEquals(picked, sent.getStringArrayExtra("file_paths"));
        // The default of 0 makes a missing extra fail the check instead of matching.
        assertEquals(52287, sent.getIntExtra("server_port", 0));
    }

    @Test
    public void anEmptyPickShowsTheHintAndStartsNothing() {
        openPicker().onSelectedFilePaths(new String[0]);

        assertEquals("Select at least one file to start Share Mode", ShadowToast.getTextOfLatestToast());
        // Null here means the empty pick started no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static String write(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Each file holds its own name as text, so it is not empty, and it is closed before its
        // path is returned.
        FileWriter out = new FileWriter(file);
        out.write(name);
        out.close();
        return file.getPath();
    }
}
