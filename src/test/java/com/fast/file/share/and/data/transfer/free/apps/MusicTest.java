/*
 * Checks MusicActivity and the two music tab fragments against audio rows in Robolectric's media
 * provider. setUp inserts three tracks whose files have chosen lengths. The tests then check that
 * rows sort by name regardless of case and show a size label, that a tap opens the track through a
 * FileProvider URI as audio/mpeg, and that checked tracks reach SHAREthemActivityI as file paths.
 * They also check that this happens once per send, however many taps, and even after the tab has
 * been removed.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.file.share.and.data.transfer.free.apps.activities.MusicActivity;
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
public class MusicTest {

    /**
     * File paths returned by MediaRows.insert, compared with the paths that are sent.
     */
    private String bravo, alpha, charlie;

    @Before
    public void setUp() throws Exception {
        // Inserted so that neither insertion order nor a case-sensitive sort gives name order.
        bravo = MediaRows.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/", "Bravo.mp3", 0L, 5500000);
        alpha = MediaRows.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/", "alpha.mp3", 0L, 1023);
        charlie = MediaRows.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/", "charlie.mp3", 0L, 800000);
    }

    @Test
    public void musicScreenListsTracksByNameOpensOneAndSendsASelection() {
        MusicActivity activity = Robolectric.setupActivity(MusicActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.list_view);

        assertEquals(3, list.getAdapter().getCount());
        // Titles drop the ".mp3" extension. 1023 bytes shows as "0 KB" because 1023/1024 is
        // truncated to 0.
        assertRow(list, 0, "alpha", "0 KB");
        // 5500000 bytes is about 5.25 MB and is shown as "5 MB".
        assertRow(list, 1, "Bravo", "5 MB");
        // 800000/1024 = 781.25, shown as "781 KB".
        assertRow(list, 2, "charlie", "781 KB");

        list.performItemClick(null, 0, 0);
        // A tap opens the track through the FileProvider under the app's package authority, never
        // through a raw file path.
        assertEquals(FileProvider.getUriForFile(activity, "com.fast.file.share.and.data.transfer.free.apps", new File(alpha)), shadowOf(activity).getNextStartedActivity().getData());
        list.performItemClick(null, 2, 2);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(FileProvider.getUriForFile(activity, "com.fast.file.share.and.data.transfer.free.apps", new File(charlie)), open.getData());
        assertEquals("audio/mpeg", open.getType());

        // Rows are checked out of order, yet the send below lists alpha before charlie, so paths
        // follow list order.
        list.setItemChecked(2, true);
        list.setItemChecked(0, true);
        // The counter text carries padding spaces around "Selected(2)".
        assertEquals("    Selected(2)    ", ((TextView) activity.findViewById(R.id.counted)).getText().toString());
        activity.findViewById(R.id.send).performClick();
        // Tapped twice; assertSent fails if a second share activity was started.
        activity.findViewById(R.id.send).performClick();
        assertSent(new String[]{alpha, charlie});
    }

    @Test
    public void firstMusicTabSendsTheCheckedTracks() {
        // TabFragment5I sends through R.id.send, while TabFragment6I uses R.id.selectBtn.
        TabFragment5I tab = MediaRows.host(new TabFragment5I());
        ListView list = (ListView) tab.getView().findViewById(R.id.list_view);
        assertRow(list, 0, "alpha", "0 KB");

        list.setItemChecked(1, true);
        list.setItemChecked(2, true);
        tab.getView().findViewById(R.id.send).performClick();
        assertSent(new String[]{bravo, charlie});
    }

    @Test
    public void secondMusicTabSendsTheCheckedTracks() {
        TabFragment6I tab = MediaRows.host(new TabFragment6I());
        ListView list = (ListView) tab.getView().findViewById(R.id.list_view);
        assertRow(list, 1, "Bravo", "5 MB");

        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        tab.getView().findViewById(R.id.selectBtn).performClick();
        assertSent(new String[]{alpha, bravo});
    }

    @Test
    public void eachMusicTabOpensItsFirstTrackAndSendsASelectionTappedJustBeforeLeaving() {
        Fragment[] tabs = {MediaRows.host(new TabFragment5I()), MediaRows.host(new TabFragment6I())};
        int[] sends = {R.id.send, R.id.selectBtn};
        for (int i = 0; i < 2; i++) {
            ListView list = (ListView) tabs[i].getView().findViewById(R.id.list_view);
            list.performItemClick(null, 0, 0);
            assertEquals(FileProvider.getUriForFile(tabs[i].getContext(), "com.fast.file.share.and.data.transfer.free.apps", new File(alpha)), shadowOf(tabs[i].getActivity()).getNextStartedActivity().getData());
            list.setItemChecked(1, true);
            // The send button is tapped twice and the fragment is removed at once, before the
            // delayed send has run; assertSent then requires that the send still goes out, and
            // only once.
            tabs[i].getView().findViewById(sends[i]).performClick();
            tabs[i].getView().findViewById(sends[i]).performClick();
            MediaRows.leave(tabs[i]);
            assertSent(new String[]{bravo});
        }
    }

    @Test
    public void selectionStringDropsAnUncheckedTrackAndSelectAllThenClearEmptiesIt() {
        TabFragment6I tab = MediaRows.host(new TabFragment6I());
        ListView list = (ListView) tab.getView().findViewById(R.id.list_view);

        // Row 2 is checked and then unchecked, and only bravo is sent, with no leftover entry.
        list.setItemChecked(2, true);
        list.setItemChecked(1, true);
        list.setItemChecked(2, false);
        tab.getView().findViewById(R.id.selectBtn).performClick();
        assertSent(new String[]{bravo});

        // The select-all action toggles: the first press checks all three rows, the second clears
        // them and leaves allSelectedItems empty.
        MediaRows.pressAll(list);
        assertEquals(3, list.getCheckedItemCount());
        MediaRows.pressAll(list);
        assertEquals(0, list.getCheckedItemCount());
        assertEquals("", tab.allSelectedItems);
    }

    private static void assertSent(String[] paths) {
        // Idles past the delay after which a send starts the share activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SHAREthemActivityI.class.getName(), sent.getComponent().getClassName());
        assertArrayEquals(paths, sent.getStringArrayExtra("file_paths"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // one per send, however many taps
    }

    /**
     * Builds the row straight from the adapter, so rows beyond the visible ones can be checked
     * too.
     */
    private static void assertRow(ListView list, int row, String title, String size) {
        View view = list.getAdapter().getView(row, null, list);
        assertEquals(title, ((TextView) view.findViewById(R.id.musicIdrow)).getText().toString());
        assertEquals(size, ((TextView) view.findViewById(R.id.musicIdsize)).getText().toString());
    }
}
