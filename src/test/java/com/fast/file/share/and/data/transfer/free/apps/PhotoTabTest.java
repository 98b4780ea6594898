/*
 * Checks the Photos tab, TabFragment3, hosted through MediaRows. The tab lists every image in the
 * fake MediaStore and decodes a thumbnail from each file. It opens a tapped image with an
 * ACTION_VIEW content URI and sends the checked paths to SHAREthemActivityI after a delay. The
 * image helper writes a real encoded picture at each inserted row's path, so thumbnail decoding
 * has data to read.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.GridView;
import android.widget.ImageView;

import com.fast.file.share.and.data.transfer.free.apps.sender.SHAREthemActivityI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Native graphics make Bitmap compress and decode work on real pixels, which the thumbnail check
 * depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTabTest {

    @Test
    public void photoTabShowsTheImagesOpensOneAndSendsASelection() throws Exception {
        // Rows are expected in insertion order, so position 1 is the PNG in DCIM.
        String first = image("Pictures/", "first.jpg", Bitmap.CompressFormat.JPEG);
        String second = image("DCIM/", "second.png", Bitmap.CompressFormat.PNG);
        String third = image("Pictures/", "third.jpg", Bitmap.CompressFormat.JPEG);
        TabFragment3 tab = MediaRows.host(new TabFragment3());
        GridView grid = (GridView) tab.getView().findViewById(R.id.PhoneImageGrid);
        assertEquals(3, grid.getAdapter().getCount());
        // A non-null bitmap shows that the thumbnail was actually decoded from the file.
        ImageView cell = ((TabFragment3.ViewHolder) grid.getAdapter().getView(2, null, grid).getTag()).imageview;
        assertNotNull(((BitmapDrawable) cell.getDrawable()).getBitmap());

        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(FileProvider.getUriForFile(tab.getContext(), "com.fast.file.share.and.data.transfer.free.apps", new File(second)), open.getData());
        // The MIME type follows the file, here PNG, rather than being fixed to JPEG.
        assertEquals("image/png", open.getType());

        // The rows are checked out of order, yet the paths arrive by list position: first, then
        // third.
        grid.setItemChecked(2, true);
        grid.setItemChecked(0, true);
        tab.getView().findViewById(R.id.selectBtn).performClick();
        // The send is delayed, and three seconds of looper time lets it fire.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SHAREthemActivityI.class.getName(), sent.getComponent().getClassName());
        assertArrayEquals(new String[]{first, third}, sent.getStringArrayExtra("file_paths"));
    }

    @Test
    public void photoTabSendsASelectionTappedJustBeforeLeaving() throws Exception {
        String only = image("Pictures/", "only.jpg", Bitmap.CompressFormat.JPEG);
        TabFragment3 tab = MediaRows.host(new TabFragment3());
        ((GridView) tab.getView().findViewById(R.id.PhoneImageGrid)).setItemChecked(0, true);
        tab.getView().findViewById(R.id.selectBtn).performClick();
        // Two taps followed by leaving the tab must still start exactly one share, as the final
        // assertNull confirms.
        tab.getView().findViewById(R.id.selectBtn).performClick();
        MediaRows.leave(tab);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertArrayEquals(new String[]{only}, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringArrayExtra("file_paths"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The thumbnails are decoded from the files, so each holds a real picture. */
    private static String image(String dir, String name, Bitmap.CompressFormat format) throws Exception {
        // Modified time and size are zero because only the path matters here.
        String path = MediaRows.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, dir, name, 0L, 0);
        FileOutputStream out = new FileOutputStream(path);
        // An 8 by 8 bitmap is enough for a decodable file; PNG ignores the quality value of 90.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        out.close();
        return path;
    }
}
