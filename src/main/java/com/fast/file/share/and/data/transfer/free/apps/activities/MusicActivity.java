/*
 * Lists every audio track in the device media store with its title and a size in KB or MB. A tap
 * opens the track in an outside viewer, and a long press starts a multi-select mode that collects
 * the chosen file paths. Three media store queries with the same sort order fill parallel arrays
 * of titles, sizes and paths, and CustomAdapter reads them by row index. ModeCallback rebuilds a
 * '>'-joined string of the selected paths on every check change. The send button splits that
 * string and, after a two-second timer, hands the paths to SHAREthemActivityI.
 */
package com.fast.file.share.and.data.transfer.free.apps.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.file.share.and.data.transfer.free.apps.R;
import com.fast.file.share.and.data.transfer.free.apps.sender.SHAREthemActivityI;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;

import java.io.File;

public class MusicActivity extends AppCompatActivity {
    CountDownTimer sendTimer;
    private static boolean isNotAdded = true;
    private MediaPlayer mMediaPlayer;
    /**
     * Titles, media store sizes and file paths of the tracks. All three queries sort on
     * LOWER(_display_name), so index i in each array refers to the same track as long as the media
     * store does not change between the queries.
     */
    private String[] mMusicList;
    private String[] mMusicSize;
    private String[] mPath;
    private ListView mListView;
    /**
     * Row count last reported by CustomAdapter.getCount; isAllValuesChecked scans positions 0 to
     * count1 - 1.
     */
    private int count1 = 0;
    String[] items;
    TextView selectBtn;
    LinearLayout selcan;
    TextView counted;
    String[] files;
    /**
     * Per-row size labels written by getView. getCount replaces this with a fresh array of
     * mPath.length, so labels from earlier getView calls are dropped whenever the count is read
     * again.
     */
    String[] value;
    Button header;
    final CustomAdapter adapter1 = new CustomAdapter(this);
    /**
     * Paths of checked rows, each followed by '>', e.g. "/a.mp3>/b.mp3>". ModeCallback rebuilds it
     * and the send button splits it.
     */
    String allSelectedItems = "";
    /**
     * Checked flags read by isAllValuesChecked and cleared when the share screen opens.
     */
    SparseBooleanArray mChecked = new SparseBooleanArray();
    /**
     * Select-all toggle: 1 means the next select-all tap checks every row, 0 means it unchecks
     * every row.
     */
    int all = 1;

    @Override
    protected void onCreate(Bundle saveInsta) {
        super.onCreate(saveInsta);
        setContentView(R.layout.tabfragment5);


        mMediaPlayer = new MediaPlayer();


        mListView = (ListView) findViewById(R.id.list_view);
        selectBtn = (TextView) findViewById(R.id.send);
        selcan = (LinearLayout) findViewById(R.id.selcan);
        counted = (TextView) findViewById(R.id.counted);

        mMusicList = getMusic(); // store all the music names in an array
        mMusicSize = getSize();
        mPath = getPath();

        // The three arrays are filled before the adapter is attached, since getCount and getView
        // index into mPath and mMusicList.
        mListView.setAdapter(adapter1);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

                // pos indexes mPath directly, which works because the adapter's rows follow mPath
                // order.
                File file = new File(mPath[pos]);
                MimeTypeMap single = MimeTypeMap.getSingleton();
                // The text after the last dot is the extension, e.g. "song.mp3" gives "mp3". In a
                // name with no dot, lastIndexOf returns -1, so the whole name is used.
                String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                String type = single.getMimeTypeFromExtension(ext);
                // An extension with no known type falls back to a wildcard type, so any viewer can
                // still be offered.
                if (type == null)
                    type = "*/*";


                // FileProvider turns the path into a content URI. The authority must match a
                // provider declared for the app, and a file outside that provider's configured
                // paths makes getUriForFile throw IllegalArgumentException.
                Uri fileUri = FileProvider.getUriForFile(
                        MusicActivity.this,
                        "com.fast.file.share.and.data.transfer.free.apps", file);


                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setDataAndType(fileUri, type);
                // Without this read grant the receiving app could not open the content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);

            }
        });


        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // String.split drops trailing empty strings, so "/a.mp3>/b.mp3>" becomes two
                // paths. With nothing selected, the empty string splits into a single empty entry.
                items = allSelectedItems.split("\\>");
                files = new String[items.length];
                for (int i = 0; i < items.length; i++) {
                    files[i] = items[i];
                }

                // The share screen starts in onFinish, about two seconds after the tap. Ticks
                // arrive roughly once per second until then.
                // A new tap restarts the wait, so one share screen opens.
                if (sendTimer != null) {
                    sendTimer.cancel();
                }
                sendTimer = new CountDownTimer(2000, 1000) {
                    public void onTick(long millisUntilFinished) {

                        DialogProperties properties = new DialogProperties();
                        properties.selection_mode = DialogConfigs.MULTI_MODE;
                        properties.selection_type = DialogConfigs.FILE_SELECT;
                        properties.root = new File("/sdcard");
                        properties.error_dir = new File("/sdcard");
                        properties.extensions = null;

                    }

                    public void onFinish() {
                        // files is read when the timer ends, so it holds the split from the most
                        // recent tap.
                        Intent intent = new Intent(MusicActivity.this, SHAREthemActivityI.class);
                        intent.putExtra("file_paths", files);
                        Log.d("SHARELISTSEND", String.valueOf(files.length));
                        intent.putExtra("server_port", 52287);
                        intent.putExtra("sender_name", "Robin");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The checked flags are cleared before the share screen opens; the list
                        // view's own checked rows are not touched.
                        mChecked.clear();
                        startActivity(intent);

                    }
                };
                sendTimer.start();
            }
        });
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setMultiChoiceModeListener(new ModeCallback());


    }

    /**
     * Returns the byte length of a file, or the recursive total of every entry under a directory.
     * For a track path this is just the file length.
     */
    private long getFolderSize(File f) {
        long size = 0;
        if (f.isDirectory()) {
            for (File file : f.listFiles()) {
                size += getFolderSize(file);
            }
        } else {
            size = f.length();
        }
        return size;
    }

    private String[] getMusic() {

        // Only the title column is fetched. Rows are stored by cursor position, so the titles keep
        // the sort order shared with getSize and getPath.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.TITLE}, null, null, "LOWER(_display_name) ASC");

        // The array is sized from the row count up front. An empty result leaves a zero-length
        // array, and the loop is skipped because moveToFirst returns false.
        String[] titles = new String[cursor.getCount()];
        if (cursor.moveToFirst()) {
            do {

                titles[cursor.getPosition()] = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return titles;
    }

    public String[] getSize() {
        // Unlike the cursor in getMusic, this one is not closed here; managedQuery hands its
        // lifecycle to the activity.
        Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.SIZE}, null, null, "LOWER(_display_name) ASC");

        String[] sizes = new String[cursor.getCount()];
        if (cursor.moveToFirst()) {
            do {
                // The SIZE column is read as a string of bytes and stored at the cursor position.
                sizes[cursor.getPosition()] = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));

            } while (cursor.moveToNext());
        }

        return sizes;
    }

    public String[] getPath() {
        Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.DATA}, null, null, "LOWER(_display_name) ASC");

        String[] paths = new String[cursor.getCount()];
        if (cursor.moveToFirst()) {
            do {
                // DATA holds each track's file path; these paths feed the viewer intent, the size
                // labels and the selection string.
                paths[cursor.getPosition()] = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));


            } while (cursor.moveToNext());
        }

        return paths;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released here, when the activity is destroyed.
        mMediaPlayer.release();
    }


    /**
     * Adapter over the parallel arrays: row i shows mMusicList[i] and a size label computed from
     * the file at mPath[i].
     */
    public class CustomAdapter extends BaseAdapter {
        Activity sActivity;

        CustomAdapter(Activity activity) {
            sActivity = activity;

        }

        /*
        Gets the number of items in the list
         */
        @Override
        public int getCount() {
            // Besides returning the row count, this stores it in count1 and replaces value with a
            // fresh array of that length.
            count1 = mPath.length;
            value = new String[(mPath.length)];
            return count1;
        }

        /*
        Gets a particular item from the list
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        /*
        Gets the row id for that particular index in list
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        /*
        Gets the type of View that will be created using getView
         */
        @Override
        public int getItemViewType(int i) {
            return i;
        }

        /*
        Returns the number of types of Views that will be created by getView().
         */
        @Override
        public int getViewTypeCount() {
            /*
            Count of different layouts that can be used for each row
             */
            return 1;
        }

        /*
        Gets a View that displays the data at the specified position in the data set.

        position RowNumber to inflate
        convertView The view that is recycled if possible
        parent ViewGroup that holds the Views
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater;
            /*
            No view to recycle, so inflate a new row
             */
            if (view == null) {
                inflater = (LayoutInflater) MusicActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A row is inflated only when there is no recycled view; otherwise the recycled
                // row's text views are overwritten below.
                view = inflater.inflate(R.layout.musicitem, null, false);
            }
            TextView t = (TextView) view.findViewById(R.id.musicIdrow);
            TextView size = (TextView) view.findViewById(R.id.musicIdsize);
            ImageView im = (ImageView) view.findViewById(R.id.msc);

            File f = new File(mPath[i]);

            // The size is truncated to whole KB, then to whole MB once it reaches 1024 KB. For
            // example, 5,500,000 bytes gives 5371 KB and then 5 MB; 800,000 bytes gives 781 KB.
            long temp = getFolderSize(f);
            temp = (temp / 1024);
            if (temp >= 1024) {
                temp = temp / 1024;
                value[i] = String.valueOf(temp) + " MB";
            } else {
                value[i] = String.valueOf(temp) + " KB";

            }
            t.setText(mMusicList[i]); // set the music name in text view

            size.setText(value[i]);
            return view;
        }

        /**
         * True only when every position from 0 to count1 - 1 is set in mChecked; with count1 at 0
         * it returns true.
         */
        boolean isAllValuesChecked() {
            for (int a = 0; a < count1; a++) {
                if (!mChecked.get(a)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Drives the long-press selection mode, keeping allSelectedItems, the select-all toggle, the
     * subtitle and the selection bar in step with the list's checked rows.
     */
    private class ModeCallback implements AbsListView.MultiChoiceModeListener {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.long_click, menu);
            mode.setTitle("Fast File Share");
            return true;
        }

        // Called when an item is actioned; toggles select all / unselect all
        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {

                case R.id.all:
                    // Each setItemChecked call is reported to onItemCheckedStateChanged, which
                    // rebuilds allSelectedItems and resets all to 1. Assigning all after the loop
                    // is what keeps the toggle state.
                    if (all == 1) {
                        item.setIcon(ContextCompat.getDrawable(MusicActivity.this, R.drawable.selectall));
                        allSelectedItems = "";
                        for (int a = 0; a < mListView.getAdapter().getCount(); a++) {
                            allSelectedItems = allSelectedItems + mPath[a] + ">";
                            mListView.setItemChecked(a, true);


                        }
                        item.setIcon(ContextCompat.getDrawable(MusicActivity.this, R.drawable.unselect));
                        all = 0;
                    } else if (all == 0) {
                        // Unchecking every row empties allSelectedItems, and all returns to 1 so
                        // the next tap selects everything again.
                        item.setIcon(ContextCompat.getDrawable(MusicActivity.this, R.drawable.unselect));
                        allSelectedItems = "";
                        for (int a = 0; a < mListView.getAdapter().getCount(); a++) {
                            mListView.setItemChecked(a, false);

                        }
                        item.setIcon(ContextCompat.getDrawable(MusicActivity.this, R.drawable.selectall));
                        all = 1;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Leaving the selection mode hides the selection bar, however many rows were checked.
            selcan.setVisibility(View.GONE);

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning true reports that the mode may have been updated.
            return true;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            final int allItemCount = mListView.getCount();
            SparseBooleanArray checkedItemPositions = mListView.getCheckedItemPositions();

            allSelectedItems = "";
            // The whole string is rebuilt from the checked positions on every change, so it
            // follows row order, not click order: checking row 2 and then row 0 gives "p0>p2>".
            for (int index = 0; index < allItemCount; index++) {
                if (checkedItemPositions.get(index) == true) {
                    // Any checked row sets all to 1, so after a manual change the select-all item
                    // checks everything on its next tap.
                    all = 1;
                    allSelectedItems = allSelectedItems + mPath[index] + ">";

                }
            }
            int checkedItem = mListView.getCheckedItemCount();

            if (checkedItem != 0) {

                // The subtitle shows checked rows over total rows, e.g. "3 / 20".
                mode.setSubtitle(checkedItem + " / " + mListView.getAdapter().getCount());
                selcan.setVisibility(View.VISIBLE);
                counted.setText("    Selected(" + checkedItem + ")    ");

            } else {
                // With no rows checked, the bar is hidden and the label reset only while the send
                // button is clickable.
                if (selectBtn.isClickable()) {

                    selcan.setVisibility(View.GONE);
                    counted.setText("          Select      ");
                }
            }


        }


    }

}
