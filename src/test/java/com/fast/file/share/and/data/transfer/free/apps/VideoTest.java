/*
 * Tests the video list in VideoActivity and in the Videos tab, TabFragment2I, against three rows
 * in the fake MediaStore. Rows are expected newest first, each with a name and a size label. A tap
 * opens the file through the app's FileProvider, and checked rows are sent to SHAREthemActivityI
 * after a delay, in list order. Select-all toggles between checking every row and clearing the
 * selection. assertRow renders one row and compares its two labels.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.file.share.and.data.transfer.free.apps.activities.VideoActivity;
import com.fast.file.share.and.data.transfer.free.apps.sender.SHAREthemActivityI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Paths returned by MediaRows.insert, named by their modified time: 3000 is newest, 2000 in
     * the middle, 1000 oldest.
     */
    private String older, newer, middle;

    @Before
    public void setUp() throws Exception {
        // Inserted out of date order; sizes on both sides of the 1 MB step.
        older = MediaRows.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/", "older.mp4", 1000L, 1048575);
        // 1048576 bytes is exactly 1024 * 1024, the smallest size labelled in MB.
        newer = MediaRows.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/", "newer.mp4", 3000L, 1048576);
        middle = MediaRows.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "DCIM/", "middle.mp4", 2000L, 2048);
    }

    @Test
    public void videoScreenListsNewestFirstWithSizesOpensOneAndSendsASelection() {
        VideoActivity activity = Robolectric.setupActivity(VideoActivity.class);
        // Rows are read right after setup, with no looper idling.
        ListView list = (ListView) activity.findViewById(R.id.list_viewv);

        assertEquals(3, list.getAdapter().getCount());
        assertRow(list, 0, "newer", "1 MB");
        // 2048 / 1024 = 2, labelled 2 KB.
        assertRow(list, 1, "middle", "2 KB");
        // 1048575 bytes is 1023.999 KB and is labelled 1023 KB, so the figure is cut down rather
        // than rounded up to 1 MB.
        assertRow(list, 2, "older", "1023 KB");

        // Position 1 is middle, the DCIM video.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(FileProvider.getUriForFile(activity, "com.fast.file.share.and.data.transfer.free.apps", new File(middle)), open.getData());
        assertEquals("video/mp4", open.getType());
        // The viewer must get read permission on the content URI; other flags may also be set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        list.setItemChecked(2, true);
        list.setItemChecked(0, true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selcan).getVisibility());
        // The counter text is padded with four spaces on each side.
        assertEquals("    Selected(2)    ", ((TextView) activity.findViewById(R.id.counted)).getText().toString());
        // The cancel view is the one that sends; it is tapped twice and must start only one share.
        activity.findViewById(R.id.cancel).performClick();
        activity.findViewById(R.id.cancel).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SHAREthemActivityI.class.getName(), sent.getComponent().getClassName());
        // Paths follow list positions 0 then 2, not the order in which they were checked.
        assertArrayEquals(new String[]{newer, older}, sent.getStringArrayExtra("file_paths"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void videoTabSelectsAllAndSendsThemInListOrder() {
        TabFragment2I tab = MediaRows.host(new TabFragment2I());
        ListView list = (ListView) tab.getView().findViewById(R.id.list_viewv);
        assertRow(list, 0, "newer", "1 MB");

        // With one row already checked, select-all must check all three rather than toggle the
        // selection off.
        list.setItemChecked(1, true);
        MediaRows.pressAll(list);
        assertEquals(3, list.getCheckedItemCount());
        tab.getView().findViewById(R.id.cancel).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SHAREthemActivityI.class.getName(), sent.getComponent().getClassName());
        // Select-all sends every row in list order: newer, middle, older.
        assertArrayEquals(new String[]{newer, middle, older}, sent.getStringArrayExtra("file_paths"));
    }

    @Test
    public void videoTabSendsASelectionTappedJustBeforeLeaving() {
        TabFragment2I tab = MediaRows.host(new TabFragment2I());
        ((ListView) tab.getView().findViewById(R.id.list_viewv)).setItemChecked(1, true);
        tab.getView().findViewById(R.id.cancel).performClick();
        tab.getView().findViewById(R.id.cancel).performClick();
        // Leaving the tab before the delayed send fires must not cancel it; a single intent still
        // arrives.
        MediaRows.leave(tab);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertArrayEquals(new String[]{middle}, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringArrayExtra("file_paths"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void selectAllPressedAgainClearsTheSelectionAndHidesTheBar() {
        TabFragment2I tab = MediaRows.host(new TabFragment2I());
        ListView list = (ListView) tab.getView().findViewById(R.id.list_viewv);

        list.setItemChecked(0, true);
        MediaRows.pressAll(list);
        // A second press while all rows are checked clears everything and hides the selection bar.
        MediaRows.pressAll(list);
        assertEquals(0, list.getCheckedItemCount());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.selcan).getVisibility());
        // After a clear, a new pick and select-all select everything again.
        list.setItemChecked(2, true);
        MediaRows.pressAll(list);
        assertEquals(3, list.getCheckedItemCount());
    }

    /**
     * Renders the row with a null convertView, so a fresh view is inflated each time and no
     * recycled text can leak in.
     */
    static void assertRow(ListView list, int row, String title, String size) {
        View view = list.getAdapter().getView(row, null, list);
        TextView name = (TextView) view.findViewById(R.id.videoIdrow);
        TextView label = (TextView) view.findViewById(R.id.videoIdsize);
        assertEquals(title, name.getText().toString());
        assertEquals(size, label.getText().toString());
    }
}
