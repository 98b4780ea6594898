/*
 * Drives the photo album screens against Robolectric's fake MediaStore, which setUp fills with two
 * DCIM images and one Pictures image. MainActivity3 is expected to show one grid cell per folder
 * with the date of its newest image, and to open AlbumActivity by folder name. AlbumActivity lists
 * that folder's images, opens a preview, and after a delay hands the checked paths to
 * SHAREthemActivityI exactly once. AsyncTask background work runs inline, so each test idles the
 * main looper to deliver the results. The last two tests check that cursors are closed and
 * exercise the Function helpers.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.fast.file.share.and.data.transfer.free.apps.sender.SHAREthemActivityI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumsTest {

    /**
     * Shared by insert and the tests; its content resolver is the one the screens query.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Absolute paths the fake provider gave the three images, read back from its _data column; the
     * screens are expected to report exactly these strings.
     */
    private String dcimOld, dcimNew, pictures;

    @Before
    public void setUp() {
        // The albums' AsyncTasks run their background part at once; their results still wait
        // for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                // Runs the background part on the calling thread, so it has finished before the
                // executor call returns.
                command.run();
            }
        });
        // The fake media provider names the bucket after the first folder of relative_path.
        dcimOld = insert("DCIM/", "old.jpg", 1400000000L);
        dcimNew = insert("DCIM/", "new.jpg", 1600000000L); // 13 Sep 2020, 12:26 UTC
        pictures = insert("Pictures/", "pic.jpg", 1500033600L); // 14 Jul 2017, 12:00 UTC
    }

    /**
     * Inserts one image row and returns the file path the provider assigned to it. A null URI or
     * cursor from the provider would end in a NullPointerException, so this relies on every insert
     * being accepted.
     */
    private String insert(String dir, String name, long modified) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        Cursor c = app.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        // A fresh cursor sits before its first row; without this move, getString would throw.
        c.moveToFirst();
        String path = c.getString(0);
        c.close();
        return path;
    }

    @Test
    public void albumsScreenShowsEachAlbumWithItsNewestImageAndOpensIt() {
        MainActivity3 activity = Robolectric.setupActivity(MainActivity3.class);
        // Delivers the album task's result; before this the grid has no rows.
        shadowOf(getMainLooper()).idle();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);

        // Three images in two folders give two cells, with DCIM first.
        assertEquals(2, grid.getAdapter().getCount());
        AlbumViewHolder dcim = (AlbumViewHolder) grid.getAdapter().getView(0, null, grid).getTag();
        AlbumViewHolder pics = (AlbumViewHolder) grid.getAdapter().getView(1, null, grid).getTag();
        assertEquals("DCIM", dcim.gallery_title.getText().toString());
        // The gallery_count view is expected to show the newest image's date as day, short month
        // name and year.
        assertEquals("13 Sep 2020", dcim.gallery_count.getText().toString());
        assertEquals("Pictures", pics.gallery_title.getText().toString());
        assertEquals("14 Jul 2017", pics.gallery_count.getText().toString());
        // The first album's path entry is the newest DCIM image, the same one whose date the cell
        // shows.
        assertEquals(dcimNew, activity.albumList.get(0).get("path"));

        // Position 1 is the Pictures album; the null view and id 1 are all the click listener
        // needs here.
        grid.performItemClick(null, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Pictures", opened.getStringExtra("name"));
    }

    @Test
    public void albumScreenListsItsImagesPreviewsOneAndSendsASelection() {
        // The folder name travels in the name extra, the same extra the albums screen sets.
        Intent intent = new Intent(app, AlbumActivity.class).putExtra("name", "DCIM");
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        GridView grid = (GridView) activity.findViewById(R.id.galleryGridView);

        // The fake serves the same rows on the internal volume too, so each image shows twice.
        assertEquals(new HashSet<String>(Arrays.asList(dcimOld, dcimNew)), new HashSet<String>(activity.imageList1));

        grid.performItemClick(null, 1, 1);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryPreviewI.class.getName(), preview.getComponent().getClassName());
        // The preview receives the path at the tapped position of imageList1, whichever copy sits
        // there.
        assertEquals(activity.imageList1.get(1), preview.getStringExtra("path"));

        grid.setItemChecked(0, true);
        grid.setItemChecked(1, true);
        activity.findViewById(R.id.send).performClick();
        // The second tap must not queue a second share; the final assertNull confirms that only
        // one intent started.
        activity.findViewById(R.id.send).performClick();
        // The share starts after a delay, and three seconds of looper time covers it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(SHAREthemActivityI.class.getName(), sent.getComponent().getClassName());
        // Positions 0 and 1 are expected to hold the older and then the newer DCIM image, and the
        // sent paths keep that order.
        assertArrayEquals(new String[]{dcimOld, dcimNew}, sent.getStringArrayExtra("file_paths"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void albumScreenClosesTheCursorsOfItsQuery() {
        final List<Cursor> cursors = new ArrayList<Cursor>();
        // Replaces the fake MediaStore so that every cursor it hands out can be inspected
        // afterwards.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            // Each query gets an empty cursor with the requested projection, recorded in call
            // order.
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { cursors.add(new MatrixCursor(p)); return cursors.get(cursors.size() - 1); }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        Robolectric.buildActivity(AlbumActivity.class, new Intent().putExtra("name", "DCIM")).setup();
        shadowOf(getMainLooper()).idle();
        // AlbumActivity queries twice, once per volume, and both cursors must be closed once
        // loading is done.
        assertEquals(2, cursors.size());
        assertTrue(cursors.get(0).isClosed() && cursors.get(1).isClosed());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void functionConvertsDpAndDatesAndMapsTheKeys() {
        // xhdpi has a density of 2.0, so 10 dp is 10 * 2.0 = 20 px.
        assertEquals(20f, Function.convertDpToPixel(10f, app), 0.001f);
        // converToTime takes seconds since the epoch as a string and returns the same day, month
        // and year format the album cells use.
        assertEquals("14 Jul 2017", Function.converToTime("1500033600"));
        // The third argument lands under timestamp and the fourth under date, as the two lookups
        // below check.
        HashMap<String, String> map = Function.mappingInbox("A", "p", "1", "d", "2");
        assertEquals(new HashSet<String>(Arrays.asList("album_name", "path", "timestamp", "date", "count")), map.keySet());
        assertEquals("d", map.get("date"));
        assertEquals("1", map.get("timestamp"));
    }
}
