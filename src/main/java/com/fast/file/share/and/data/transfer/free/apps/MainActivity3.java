/*
 * onCreate starts a LoadAlbum task. Its background step queries the external and internal image
 * tables, merges them, and keeps one map per album name in albumList, the one with the largest
 * date_modified. onPostExecute binds albumList to the grid through AlbumAdapter, and a tap opens
 * AlbumActivity with that album's name in the extra "name". albumList is cleared in onPreExecute,
 * filled in the background, and then read by the adapter and the click handler once the task has
 * finished.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The photo albums: one grid cell per bucket_display_name of the device's images, showing the
 * album's newest image and its date. A tap opens AlbumActivity for that album.
 */
public class MainActivity3 extends AppCompatActivity {

    LoadAlbum loadAlbumTask;
    GridView galleryGridView;
    /**
     * Holds one map per album, built by Function.mappingInbox with the keys album_name, path,
     * timestamp, date and count; this screen passes null for count.
     */
    ArrayList<HashMap<String, String>> albumList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);

        galleryGridView = (GridView) findViewById(R.id.gridView);

        loadAlbumTask = new LoadAlbum();
        // The grid gets its adapter in onPostExecute, once the query has finished.
        loadAlbumTask.execute();
    }


    class LoadAlbum extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the main thread before the query, so a second run of the task starts
            // from an empty list.
            albumList.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri internal = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            String[] projection = new String[]{"_data", "bucket_display_name", "date_modified"};
            // Each volume comes newest first, external rows before internal ones.
            Cursor cursorExternal = getContentResolver().query(external, projection, null, null, "date_modified DESC");
            Cursor cursorInternal = getContentResolver().query(internal, projection, null, null, "date_modified DESC");
            // The merged cursor walks every external row and then every internal one.
            Cursor cursor = new MergeCursor(new Cursor[]{cursorExternal, cursorInternal});

            // albumNames.get(i) is the album of albumList.get(i).
            ArrayList<String> albumNames = new ArrayList<String>();
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String album = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
                String timestamp = cursor.getString(cursor.getColumnIndexOrThrow("date_modified"));

                // The linear search keeps albums in first-seen order. For example, rows A (500), B
                // (400), A (300) give two entries: A with 500 and B with 400.
                int i = albumNames.indexOf(album);
                if (i == -1) {
                    albumNames.add(album);
                    // This is the first row seen for this album. Each volume is sorted newest
                    // first, so it is that volume's newest image of the album.
                    albumList.add(Function.mappingInbox(album, path, timestamp, Function.converToTime(timestamp), null));
                } else if (Long.parseLong(timestamp) > Long.parseLong(albumList.get(i).get("timestamp"))) {
                    // A newer image of the same album on the other volume.
                    albumList.set(i, Function.mappingInbox(album, path, timestamp, Function.converToTime(timestamp), null));
                }
            }
            cursor.close();

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            AlbumAdapter adapter = new AlbumAdapter(MainActivity3.this, albumList);
            // A new adapter is built over the filled list each time the task completes.
            galleryGridView.setAdapter(adapter);
            galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int i, long l) {
                    Intent intent = new Intent(MainActivity3.this, AlbumActivity.class);
                    // The grid position is used as an index into albumList, the list the adapter
                    // was given.
                    intent.putExtra("name", albumList.get(i).get("album_name"));
                    startActivity(intent);
                }
            });
        }
    }
}
