/*
 * Lists the device's audio files from MediaStore as rows showing title and size, opens a tapped
 * file in another app through a FileProvider URI, and sends a multi-selection to
 * SHAREthemActivityI. Three queries fill the parallel arrays mMusicList, mMusicSize and mPath, and
 * CustomAdapter reads them by row position. Long-press selection is handled by ModeCallback, which
 * rebuilds allSelectedItems as a '>'-joined path string. The select button splits that string into
 * files and, after a two-second countdown, starts the share screen with those paths.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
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
import android.widget.ListView;
import android.widget.TextView;

import com.fast.file.share.and.data.transfer.free.apps.sender.SHAREthemActivityI;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;

import java.io.File;

public class TabFragment6I extends Fragment {
    CountDownTimer sendTimer;



    private static boolean isNotAdded = true;
    /**
     * Parallel arrays indexed by list position; each query sorts by LOWER(DISPLAY_NAME) ASC, so
     * index i in each array is meant to describe the same file.
     */
    private String[] mMusicList = null;
    private String[] mMusicSize = null;
    private String[] mPath = null;
    private MediaPlayer mMediaPlayer;
    private ListView mListView;
    /**
     * Written by CustomAdapter.getCount and read by isAllValuesChecked as the row count.
     */
    private int count1 = 0;


    final CustomAdapter adapter1 = new CustomAdapter(getActivity());
    /**
     * Checked paths each followed by '>', e.g. "/a.mp3>/b.mp3>"; rebuilt on every check change and
     * split by the select button.
     */
    String allSelectedItems = "";

    Button header;
    String[] value;
    String[] items;
    String[]files;
    /**
     * Toggle for the "all" menu action: 1 means the next tap checks every row, 0 means it unchecks
     * them.
     */
    int all = 1;

    /**
     * Cleared just before the share screen starts.
     */
    SparseBooleanArray mChecked = new SparseBooleanArray();


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tabfragment5, container, false);
        setHasOptionsMenu(true);
        mMediaPlayer = new MediaPlayer();
        mListView = (ListView) view.findViewById(R.id.list_view);
        // These queries must run before setAdapter below, because the adapter's getCount and
        // getView read mPath and mMusicList.
        mMusicList = getMusic();
        mMusicSize = getSize();
        mPath = getPath();


        mListView.setAdapter(adapter1);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                File selected = new File(mPath[position]);
                // Takes the text after the last '.', so "song.mp3" gives "mp3"; a name with no dot
                // gives lastIndexOf -1 and the whole name.
                String extension = selected.getName().substring(selected.getName().lastIndexOf(".") + 1);
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                // An unknown extension falls back to the wildcard type so any viewer can be
                // offered.
                if (mime == null) mime = "*/*";
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws IllegalArgumentException.
                Uri selectedUri = FileProvider.getUriForFile(getContext(), "com.fast.file.share.and.data.transfer.free.apps", selected);
                Intent openintent = new Intent(Intent.ACTION_VIEW);
                openintent.setDataAndType(selectedUri, mime);
                // Lets the receiving app read the content URI without having storage access of its
                // own.
                openintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(openintent);


            }
        });

        final Button button = (Button) view.findViewById(R.id.selectBtn);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // String.split drops trailing empty strings, so "/a>/b>" gives two paths; with
                // nothing selected, "" splits into one empty string.
                items = allSelectedItems.split("\\>");
                files = new String[items.length];
                for (int i = 0; i < items.length; i++) {
                    files[i] = items[i];
                }


                // Application context is kept for the timer callbacks; starting an activity from
                // it needs FLAG_ACTIVITY_NEW_TASK, set below.
                final Context context = getActivity().getApplicationContext();
                // A new tap restarts the wait, so one share screen opens.
                if (sendTimer != null) {
                    sendTimer.cancel();
                }
                // 2000 ms total with 1000 ms ticks, so onFinish runs about two seconds after the
                // last tap.
                sendTimer = new CountDownTimer(2000, 1000) {

                    public void onTick(long millisUntilFinished) {


                        // Builds a file-picker configuration on each tick: multi-select of files,
                        // rooted at /sdcard, with no extension filter.
                        DialogProperties properties = new DialogProperties();
                        properties.selection_mode = DialogConfigs.MULTI_MODE;
                        properties.selection_type = DialogConfigs.FILE_SELECT;
                        properties.root = new File("/sdcard");
                        properties.error_dir = new File("/sdcard");
                        properties.extensions = null;


                    }

                    public void onFinish() {

                        Intent shareIntent = new Intent(context, SHAREthemActivityI.class);

                        // files is read when the timer finishes, so it holds the selection from
                        // the most recent tap.
                        shareIntent.putExtra("file_paths", files);
                        Log.d("SHARELISTSEND", String.valueOf(files.length));
                        // The port and sender name go to SHAREthemActivityI as extras beside the
                        // path array.
                        shareIntent.putExtra("server_port", 52287);
                        shareIntent.putExtra("sender_name", "Sam");
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mChecked.clear();

                        context.startActivity(shareIntent);
                    }
                }.start();
            }
        });
        // In this mode a long-press starts an ActionMode, and ModeCallback receives each check
        // change.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);


        mListView.setMultiChoiceModeListener(new ModeCallback());

        return view;
    }

    /**
     * Recursively sums byte lengths: a directory holding 3000-byte and 2000-byte files gives 5000,
     * and a plain file gives its own length.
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


    /**
     * Queries only the title column; the array is sized from the cursor count, so no results give
     * an empty array because moveToFirst returns false.
     */
    private String[] getMusic() {
        Cursor musicCursor = getActivity().getContentResolver().query(MediaStore.Audio.Media
                        .EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.TITLE},
                null, null, "LOWER(" + MediaStore.Audio.Media.DISPLAY_NAME + ") ASC");
        String[] songsList = new String[musicCursor.getCount()];

        if (musicCursor.moveToFirst()) {
            int i = 0;
            do {
                songsList[i] = musicCursor.getString(0);
                i += 1;
            } while (musicCursor.moveToNext());
        }
        musicCursor.close();
        return songsList;
    }


    /**
     * managedQuery leaves the cursor's lifecycle to the activity, which is why it is not closed
     * here, unlike in getMusic.
     */
    public String[] getSize() {
        String[] size;    //array to hold the sizes of the music files
        // Run query
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Audio.Media.SIZE};
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = "LOWER(" + MediaStore.Audio.Media.DISPLAY_NAME + ") ASC";
        Cursor cursor = getActivity().managedQuery(uri, projection,
                selection, selectionArgs, sortOrder);


        size = new String[cursor.getCount()];
        if (cursor.moveToFirst()) {
            int i = 0;
            do {
                size[i] = cursor.getString(0);
                i += 1;
            } while (cursor.moveToNext());
        }

        return size;
    }


    /**
     * Reads the DATA column, which holds each file's path; these paths drive row clicks, size
     * display and the share list.
     */
    public String[] getPath() {
        String[] path;    //array to hold the file paths of the music files
        // Run query
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Audio.Media.DATA};
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = "LOWER(" + MediaStore.Audio.Media.DISPLAY_NAME + ") ASC";
        Cursor cursor = getActivity().managedQuery(uri, projection,
                selection, selectionArgs, sortOrder);
        path = new String[cursor.getCount()];
        if (cursor.moveToFirst()) {
            int i = 0;
            do {
                path[i] = cursor.getString(0);
                i += 1;
            } while (cursor.moveToNext());
        }

        return path;
    }


    private class ModeCallback implements AbsListView.MultiChoiceModeListener {


        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // Rebuilds allSelectedItems from scratch on every change so it always mirrors the
            // list's checked positions, in list order.
            int allItemCount = mListView.getCount();


            SparseBooleanArray checkedItemPositions = mListView.getCheckedItemPositions();
            allSelectedItems = "";
            for (int i = 0; i < allItemCount; i++) {
                if (checkedItemPositions.get(i) == true) {
                    // Any checked row resets the toggle, so the next "all" action checks
                    // everything.
                    all = 1;
                    allSelectedItems += mPath[i] + '>';
                }
            }
            int checkedItemCount = mListView.getCheckedItemCount(); // number of checked items
            // 0 gives "Selected", 1 gives "one item Selected", and 3 gives "3 items Selected".
            switch (checkedItemCount) {
                case 0:
                    mode.setSubtitle("Selected");

                    break;
                case 1:

                    mode.setSubtitle("one item Selected");
                    break;
                default:


                    mode.setSubtitle(checkedItemCount + " items Selected");

            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = getActivity().getMenuInflater();
            // The long_click menu supplies the R.id.all action handled in onActionItemClicked.
            inflater.inflate(R.menu.long_click, menu);
            mode.setTitle("Easy File Share");
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {


            switch (item.getItemId()) {
                case R.id.all:
                    if (all == 1) {
                        allSelectedItems = "";
                        // Each setItemChecked call in modal mode also calls
                        // onItemCheckedStateChanged, which rebuilds allSelectedItems and sets all
                        // to 1.
                        for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
                            allSelectedItems += mPath[i] + '>';
                            mListView.setItemChecked(i, true);

                        }
                        // Set after the loop so it overrides the all = 1 written by the check
                        // callbacks during the loop.
                        all = 0;
                    } else if (all == 0) {

                        allSelectedItems = "";

                        for (int i = 0; i < mListView.getAdapter().getCount(); i++) {

                            mListView.setItemChecked(i, false);

                        }
                        all = 1;
                    }
            }
            // Returns true for every menu item, marking the click as handled.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {


        }

    }

    /**
     * Builds list rows from mPath and mMusicList; the stored activity is not used by getView,
     * which inflates through getActivity().
     */
    public class CustomAdapter extends BaseAdapter {
        Activity sActivity;

        /**
         * Initialise with the hosting activity
         */

        CustomAdapter(Activity activity) {
            this.sActivity = activity;
        }

        /**
         * It gives count of items in the list adapter
         */
        @Override
        public int getCount() {
            // Resets count1 and reallocates value on every call, so both always match the current
            // mPath length.
            count1 = mPath.length;
            value = new String[mPath.length];
            return count1;
        }

        /**
         * True when mChecked holds true for every position from 0 to count1 - 1; with count1 at 0
         * it returns true.
         */
        boolean isAllValuesChecked() {
            for (int i = 0; i < count1; i++) {
                if (mChecked.get(i) == false) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            // Inflates only when the list has no recycled row to reuse.
            if (convertView == null) {
                // LayoutInflator to call external xml layout ()
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.musicitem, null, false);
            }

            TextView textViewMusicIdRow = (TextView) convertView.findViewById(R.id.musicIdrow);
            TextView textViewMusicIdSize = (TextView) convertView.findViewById(R.id.musicIdsize);
            ImageView image = (ImageView) convertView.findViewById(R.id.msc);

            File file = new File(mPath[position]);
            // Integer KB, then MB once it reaches 1024 KB: 3,500,000 bytes gives 3417 KB and shows
            // "3 MB"; 500,000 bytes shows "488 KB".
            long size = getFolderSize(file) / 1024;
            final long MAx = 1024;

            if (size >= MAx) {
                value[position] = String.valueOf(size / MAx) + " MB";
            } else {

                value[position] = String.valueOf(size) + " KB";
            }


            // Title comes from mMusicList at the same position as the path used for the size.
            textViewMusicIdRow.setText(mMusicList[position]);
            textViewMusicIdSize.setText(value[position]);


            return convertView;
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onResume() {

        super.onResume();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player created in onCreateView once the view is torn down.
        mMediaPlayer.release();
    }
}
