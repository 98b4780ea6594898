/*
 * Shows every image whose media-store bucket name matches the album name passed in the launching
 * intent, lets the user multi-select them in a grid, and hands the chosen file paths to the sender
 * screen. A background task fills two parallel lists, row maps for the grid adapter and raw file
 * paths, and then binds the grid when it finishes. After each check change, the multi-choice
 * callback rebuilds a '>'-joined path string from the checked positions, and the select-all action
 * writes the same string directly. Tapping the send view splits that string into the files array
 * and, after a two-second timer, starts SHAREthemActivityI with it.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.file.share.and.data.transfer.free.apps.sender.SHAREthemActivityI;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AlbumActivity extends AppCompatActivity {
    /**
     * Pending delayed launch, kept in a field so a repeated tap can cancel it before it fires.
     */
    CountDownTimer sendTimer;


    /**
     * Row maps shown by the grid adapter; index i here matches index i in imageList1.
     */
    ArrayList<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();
    GridView galleryGridView;
    LoadAlbumImages loadAlbumTask;
    TextView selectBtn,counted;
    /**
     * allSelectedItems holds the checked paths, each followed by '>', for example 'a.jpg>b.jpg>'.
     */
    String album_name = "",allSelectedItems="";
    ArrayList<String> imageList1 = new ArrayList<String>();
    /**
     * Both are refilled from allSelectedItems on each send tap; files is the array that onFinish
     * sends.
     */
    String[] items,files;
    /**
     * Bar shown while at least one item is checked.
     */
    LinearLayout selcan;
    /**
     * Select-all toggle state: 1 means the next menu action checks items, 0 means it clears them.
     */
    int all=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        // This value is both the title and the bucket name used as the query argument, and it is
        // null if the extra is absent.
        album_name = getIntent().getStringExtra( "name");
        setTitle(album_name);

        galleryGridView = (GridView) findViewById(R.id.galleryGridView);
        counted = (TextView) findViewById(R.id.counted);

        selcan = (LinearLayout) findViewById(R.id.selcan);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        float widthPixels = dm.widthPixels;
        float densityDpi = getApplicationContext().getResources().getDisplayMetrics().densityDpi;
        // Screen width in dp is the pixel width divided by the density scale, e.g. 480 px at 240
        // dpi gives 480 / 1.5 = 320 dp.
        float widthDp = widthPixels / (densityDpi / 160f);

        if (widthDp < 360) {
            // On screens narrower than 360 dp each column takes half the width minus a 17 dp
            // margin, e.g. (320 - 17) / 2 = 151.5 dp, converted to pixels below; wider screens
            // keep the layout's column width.
            float paddingDp = (widthDp-17) / 2;

            // Convert dip to pixel
            float paddingPixel = Function.convertDpToPixel(paddingDp,getApplicationContext());

            galleryGridView.setColumnWidth(Math.round(paddingPixel));
        }

        selectBtn = (TextView) findViewById(R.id.send);


        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Splitting on '>' drops the trailing empty piece, so 'a.jpg>b.jpg>' yields two
                // paths; an empty selection yields one empty element.
                items = allSelectedItems.split("\\>");
                files = new String[items.length];
                for (int i=0; i<items.length; i++) {
                    files[i] = items[i];
                }


                // onFinish fires after about two seconds, and the ticks change neither files nor
                // the intent.
                // A new tap restarts the wait, so one share screen opens.
                if (sendTimer != null) {
                    sendTimer.cancel();
                }
                sendTimer = new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long l) {

                        DialogProperties properties = new DialogProperties();
                        properties.selection_mode = DialogConfigs.MULTI_MODE;
                        properties.selection_type = DialogConfigs.FILE_SELECT;
                        properties.root = new File("/sdcard");
                        properties.error_dir = new File("/sdcard");
                        properties.extensions = null;
                    }

                    @Override
                    public void onFinish() {


                        // Started through the application context, which is why
                        // FLAG_ACTIVITY_NEW_TASK is set below; Android requires that flag for
                        // launches from a non-Activity context.
                        Intent intent = new Intent(getApplicationContext(), SHAREthemActivityI.class);
                        intent.putExtra("file_paths", files);
                        intent.putExtra("server_port", 52287);
                        intent.putExtra("sender_name", "Sender");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplication().startActivity(intent);

                    }
                }.start();
            }
        });

        loadAlbumTask = new LoadAlbumImages();
        loadAlbumTask.execute();
        // Modal multiple choice starts an action mode on long press and routes every check change
        // to ModeCallback.
        galleryGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        galleryGridView.setMultiChoiceModeListener(new ModeCallback());





    }


    // Load album images
    class LoadAlbumImages extends AsyncTask<String, Void, String> {

        /**
         * Runs on the UI thread before the query, emptying both lists so a reload does not append
         * duplicates.
         */
        @Override

        protected void onPreExecute() {
            super.onPreExecute();
            imageList.clear();
            imageList1.clear();
        }

        /**
         * Queries the external and internal image stores for rows whose bucket name equals
         * album_name, then merges them so external rows come first.
         */
        @Override
        protected String doInBackground(String... strings) {
            Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri internal = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            String[] projection = new String[]{"_data", "bucket_display_name", "date_modified"};
            String[] selectionArgs = new String[]{String.valueOf(album_name)};
            Cursor cursorExternal = getContentResolver().query(external, projection, "bucket_display_name = ?", selectionArgs, null);
            Cursor cursorInternal = getContentResolver().query(internal, projection, "bucket_display_name = ?", selectionArgs, null);
            Cursor cursor = new MergeCursor(new Cursor[]{cursorExternal, cursorInternal});
            try {

                // Each row appends to both lists in step, keeping positions aligned for the grid,
                // the preview tap and the selection code.
                while (cursor.moveToNext()) {
                    String absolutePathOfImage = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
                    String date = cursor.getString(cursor.getColumnIndexOrThrow("date_modified"));


                    imageList.add(Function.mappingInbox(name, absolutePathOfImage, date, Function.converToTime(date), null));
                    imageList1.add(absolutePathOfImage);
                }
            }catch(NullPointerException n)
            {
                // A NullPointerException stops reading; rows added before it stay in both lists.
                n.printStackTrace();
            }
            // Closing the merged cursor also closes both underlying cursors.
            cursor.close();


            return "";
        }

        @Override
        protected void onPostExecute(String s) {

            // Runs on the UI thread after loading completes, so the adapter receives the finished
            // list.
            final SingleAlbumAdapter adapter = new SingleAlbumAdapter(AlbumActivity.this, imageList);
            galleryGridView.setAdapter(adapter);
            galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int i, long l) {
                    // Opens a preview for the tapped image using the 'path' entry of its row map.
                    Intent intent = new Intent(AlbumActivity.this, GalleryPreviewI.class);

                    intent.putExtra("path", (imageList.get(i).get("path")));
                    startActivity(intent);
                }
            });

        }

    }


    /**
     * Drives the contextual action bar, keeping allSelectedItems, the subtitle count and the
     * selcan bar in line with the grid's checked positions.
     */
    private class ModeCallback implements GridView.MultiChoiceModeListener {




        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Adds the select-all toggle item from the long_click menu.
            getMenuInflater().inflate(R.menu.long_click, menu);
            mode.setTitle("Fast File Share");
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {
                case R.id.all: // Toggle between selecting all items and clearing the selection.

                    // Select-all branch: rebuilds the path string from scratch and checks at most
                    // 170 items.
                    if(all==1)
                    {
                        int count = galleryGridView.getAdapter().getCount();
                        item.setIcon(ContextCompat.getDrawable(AlbumActivity.this, (R.drawable.selectall)));
                        allSelectedItems="";

                        // With up to 170 images every one is checked, e.g. 90 images give 90
                        // paths.
                        if(count<=170)
                        {
                            for (int i=0; i<count; i++) {
                                allSelectedItems+=imageList1.get(i)+">";
                                galleryGridView.setItemChecked(i,true);
                            }
                        }

                        else
                        {
                            // Beyond 170 only positions 0 to 169 are checked, and a toast reports
                            // the total, e.g. 'Total selected 170 Out of250' for 250 images.
                            for (int i=0; i<170; i++) {
                                allSelectedItems+=imageList.get(i)+">";
                                galleryGridView.setItemChecked(i,true);
                            }
                            Toast.makeText(getApplicationContext(), "Total selected 170 Out of"+count,
                                    Toast.LENGTH_SHORT).show();
                        }

                        // The icon switches to its clear state and the toggle flips, so the next
                        // tap clears the selection.
                        item.setIcon(ContextCompat.getDrawable(AlbumActivity.this, (R.drawable.unselect)));
                        all=0;
                    }else if(all==0)
                    {
                        item.setIcon(ContextCompat.getDrawable(AlbumActivity.this, (R.drawable.unselect)));

                        // Clear branch: empties the path string, unchecks every position, then
                        // restores the select-all icon.
                        allSelectedItems = "";

                        for (int i=0; i<galleryGridView.getAdapter().getCount(); i++) {
                            galleryGridView.setItemChecked(i,false);
                        }

                        item.setIcon(ContextCompat.getDrawable(AlbumActivity.this, (R.drawable.selectall)));

                        all = 1;
                    }


                    return true;



                default:
                    break;
            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Hides the selection bar whenever the action mode closes.
            selcan.setVisibility(View.GONE);
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position,
                                              long id, boolean checked) {

            // Rebuilds the path string from all checked positions on every change, so paths follow
            // grid order, not tap order.
            int count = galleryGridView.getCount();

            SparseBooleanArray checkedItems = galleryGridView.getCheckedItemPositions();



            allSelectedItems = "";

            for (int i=0; i<count; i++) {
                if (checkedItems.get(i)) {
                    // Any checked item resets the toggle, so the next menu action selects all
                    // again rather than clearing.
                    all=1;
                    allSelectedItems+=imageList1.get(i)+">";
                }
            }

            int checkedCount = galleryGridView.getCheckedItemCount();

            if(checkedCount != 0){

                // The subtitle shows checked over total, e.g. '3 / 40', and the bar shows the same
                // checked count.
                mode.setSubtitle(checkedCount + " / " + galleryGridView.getAdapter().getCount()); // Show selected item count on action mode.
                selcan.setVisibility(View.VISIBLE);
                counted.setText("    Selected("+checkedCount+")    ");

            }
            else if(selectBtn.isClickable()) {

                // With nothing checked and the send view clickable, the bar is hidden and the
                // label returns to its prompt text.
                selcan.setVisibility(View.GONE);
                counted.setText("          Select      ");

            }

        }
    }


}
