/*
 * Lists the device's videos from the MediaStore external video table, newest taken first, and lets
 * the user pick several to send. onCreateView fills three parallel arrays (titles, sizes, paths)
 * with separate queries that share one URI and sort order, and the adapter reads titles and paths
 * by the same position while computing each size from the file on disk. Tapping a row opens that
 * video through a FileProvider URI. On every check change the multi-choice listener rebuilds
 * allSelectedItems as '>'-terminated paths. The cancel view splits that string and, after a
 * two-second timer, starts SHAREthemActivityI with the resulting paths.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.file.share.and.data.transfer.free.apps.sender.SHAREthemActivityI;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;

import java.io.File;
import java.util.ArrayList;

public class TabFragment2I extends android.support.v4.app.Fragment{
    /**
     * Pending share timer, kept so that a repeated tap can cancel it before it fires.
     */
    CountDownTimer sendTimer;

    private ListView mListView;
    private TextView counted,cancel;
    private CheckBox checkBox_header;
    private String[] mPath,mMusicSize;
    private String[] mMusicList;
    public Activity mActivity;
    private MediaPlayer mMediaPlayer;
    private static boolean isNotAdded=true;
    /**
     * Size labels for each row; getCount reallocates this array and getView fills it.
     */
    String[] value;
    /**
     * getCount sets this to mPath.length; isAllValuesChecked uses it as its loop bound.
     */
    private int count1 = 0;
    private LinearLayout selcan;
    final CustomAdapter adapter1 = new CustomAdapter(getActivity());
    String[] items;
    String[] files;
    Context context;
    ArrayList<String> selecteditems = new ArrayList<String>();
    int flag = 0;
    int flag2 = 0;
    int abc = 0;
    // Selected file paths, each followed by '>'
    String allSelectedItems = "";
    /**
     * Select-all toggle: 1 means the next press checks every row, 0 means it clears them. Any
     * check change that leaves at least one row checked sets it back to 1.
     */
    int all = 1;
    /**
     * Only isAllValuesChecked reads this map, and the share timer clears it. The mode callback
     * works on the list's own checked positions instead.
     */
    SparseBooleanArray mChecked = new SparseBooleanArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tabfragment2, container, false);

        mMediaPlayer = new MediaPlayer();
        mListView = (ListView) v.findViewById(R.id.list_viewv);
        counted = (TextView)v.findViewById(R.id.counted);
        cancel = (TextView)v.findViewById(R.id.cancel);
        selcan = (LinearLayout)v.findViewById(R.id.selcan);
        // All three queries must finish before setAdapter, because getCount and getView index
        // mPath and mMusicList directly.
        mMusicList = getMusic();
        mMusicSize = getSize();
        mPath = getPath();
        // The selection bar stays hidden until the first item is checked.
        selcan.setVisibility(View.GONE);
        mListView.setAdapter(adapter1);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes mPath directly, because the adapter lists rows in the
                // same order.
                File myFile = new File(mPath[i]);
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(myFile.getName().substring(myFile.getName().lastIndexOf(".") + 1));
                if (mime == null)
                    mime = "*/*";
                // The authority string must match a FileProvider declared for the app. The read
                // grant below lets the viewer open the content URI.
                Uri path = FileProvider.getUriForFile(
                        getContext(),"com.fast.file.share.and.data.transfer.free.apps", myFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(path, mime);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // String.split drops trailing empty strings, so "a>b>" gives ["a","b"]. With
                // nothing selected, "" gives [""], which is one empty entry.
                items = allSelectedItems.split("\\>");
                files = new String[items.length];
                for(int i=0;i<items.length;i++)
                {
                    files[i] = items[i];
                }
                // The application context outlives the fragment, and starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK, which onFinish sets.
                final Context context = getActivity().getApplicationContext();
                // A new tap restarts the wait, so one share screen opens.
                if (sendTimer != null) {
                    sendTimer.cancel();
                }
                // Runs for 2000 ms with 1000 ms ticks, so onFinish fires two seconds after the
                // last tap.
                sendTimer = new CountDownTimer(2000, 1000) {


                    @Override
                    public void onTick(long millisUntilFinished) {
                        DialogProperties properties=new DialogProperties();
                        properties.selection_mode= DialogConfigs.MULTI_MODE;
                        properties.selection_type=DialogConfigs.FILE_SELECT;
                        properties.root=new File("/sdcard");
                        properties.error_dir=new File("/sdcard");
                        properties.extensions=null;
                    }
                    @Override
                    public void onFinish() {
                        Intent cv = new Intent(context, SHAREthemActivityI.class);
                        cv.putExtra("file_paths",files);
                        Log.d("SHARELISTSEND",String.valueOf(files.length));
                        cv.putExtra("server_port",52287);
                        cv.putExtra("sender_name","Alex");
                        cv.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mChecked.clear();
                        context.startActivity(cv);
                    }
                }.start();
            }
        });
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setMultiChoiceModeListener(new ModeCallback());
        return v;
    }


    /**
     * Returns the byte length of a plain file, or the recursive sum over the children of a
     * directory. For a video path this is just File.length(), which is 0 if the file is gone.
     */
    private long getFolderSize(File file) {
        long size = 0;
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                size += getFolderSize(child);
            }
        }
        else {
            size=file.length();
        }
        return size;
    }

    /**
     * Reads the TITLE column of every video row into an array sized by the cursor count, so each
     * row gets a slot at its cursor position.
     */
    private String[] getMusic() {

        ContentResolver musicResolver = getActivity().getContentResolver();
        Cursor mCursor = musicResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                        MediaStore.Video.Media.TITLE },
                null,null,MediaStore.Video.Media.DATE_TAKEN + " DESC");
        String[] mVideo = new String[mCursor.getCount()];
        try {

            if (mCursor.moveToFirst()) {
                int i = 0;
                do {
                    mVideo[i] = mCursor.getString(0);
                    i++;
                } while (mCursor.moveToNext());
            }    } catch (Exception e) {
            e.printStackTrace();
        }
        mCursor.close();
        return mVideo;
    }

    /**
     * Reads the SIZE column as strings in the same sort order. managedQuery leaves the cursor's
     * lifecycle to the activity, so it is not closed here.
     */
    public String[] getSize() {

        Cursor mCursor = getActivity().managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Video.Media.SIZE },
                null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        String[] mVideoSize = new String[mCursor.getCount()];
        if (mCursor.moveToFirst()) {
            int i = 0;
            do {
                mVideoSize[i] = mCursor.getString(0);

                i++;
            } while (mCursor.moveToNext());
        }
        return mVideoSize;
    }

    /**
     * Reads the DATA column, which holds file paths. These paths drive opening, size calculation
     * and sharing.
     */
    public String[] getPath() {

        Cursor mCursor = getActivity().managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Video.Media.DATA },
                null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        String[] mVideoPath = new String[mCursor.getCount()];
        if (mCursor.moveToFirst()) {
            int i = 0;
            do {
                mVideoPath[i] = mCursor.getString(0);

                i++;
            } while (mCursor.moveToNext());
        }
        return mVideoPath;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the MediaPlayer created in each onCreateView, so every view lifetime creates
        // one player and releases it.
        mMediaPlayer.release();
    }



    /**
     * Lets a visible TabFragment2I among the given fragments handle the back press.
     *
     * @param fragmentManager fragment manager whose fragments are checked
     * @return true if the fragment handled the onBackPressed()
     */
    public static boolean handleBackPressed(final FragmentManager fragmentManager) {
        if(null != fragmentManager.getFragments()) {
            for (Fragment frag : fragmentManager.getFragments()) {
                if (frag != null && frag.isVisible()) {
                    // Only visible TabFragment2I instances are asked; any other visible fragment
                    // is skipped.
                    if (frag instanceof TabFragment2I) {
                        if(((TabFragment2I) frag).onBackPressed()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Handle backPress if this fragment's tab is visible
     *
     * @return true if the Fragment or a child Fragment handled the onBackPressed else false
     */
    protected boolean onBackPressed(){
        // The selection bar is hidden on every back press, whether or not the press is handled.
        selcan.setVisibility(View.GONE);
        boolean backPressHandled = false;
        final FragmentManager fragmentManager = this.getChildFragmentManager();
        // Child fragments get the first chance through the same static helper, which recurses down
        // the child managers.
        if(handleBackPressed(fragmentManager)) {
            backPressHandled = true;
        } else {
            // Pops the child back stack only while this tab is visible to the user and the stack
            // is non-empty.
            if(getUserVisibleHint() && fragmentManager.getBackStackEntryCount() > 0){
                fragmentManager.popBackStack();
                backPressHandled = true;
            }
        }

        return backPressHandled;
    }

    /**
     * Row count follows mPath. Each row shows the title at that position and a size label computed
     * from the file on disk.
     */
    public class CustomAdapter extends BaseAdapter {

        Activity sActivity;



        CustomAdapter(Activity sContext) {
            super();
            this.sActivity = sContext;
        }

        @Override
        public int getCount() {
            // Called by the list whenever it needs the count. Each call reallocates value, so
            // value only holds labels for rows drawn since the last call.
            count1 = mPath.length;
            value = new String[mPath.length];
            return count1;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused as is; a new one is inflated only when none is given.
            View mView = view;
            if (mView == null) {
                LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                mView = mInflater.inflate(R.layout.videoitem, null, false);

            }
            TextView title = (TextView) mView.findViewById(R.id.videoIdrow);
            TextView size = (TextView) mView.findViewById(R.id.videoIdsize);

            ImageView msc = (ImageView) mView.findViewById(R.id.msc);


            File file = new File(mPath[i]);

            // Integer division to KB, then to MB once the value reaches 1024 KB. For example,
            // 5,242,880 bytes gives 5120 KB and then "5 MB", while 900,000 bytes gives "878 KB".
            long length = getFolderSize(file)/1024;

            if(length>=1024){
                length = length/1024;
                value[i] = length+" MB";

            }else{
                value[i]=length+" KB";
            }
            title.setText(mMusicList[i]);

            size.setText(value[i]);

            return mView;
        }

        /**
         * Returns true only if positions 0 to count1-1 are all true in mChecked, so it also
         * returns true when count1 is 0.
         */
        boolean isAllValuesChecked() {

            for (int i = 0; i < count1; ++i) {
                if (!mChecked.get(i)) {
                    return false;
                }
            }
            return true;
        }
    }


    private class ModeCallback implements AbsListView.MultiChoiceModeListener {
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position,
                                              long id, boolean checked) {
            // The path string is rebuilt from scratch in list order on every change, not in tap
            // order. The local mChecked here hides the field of the same name.
            int allItemCount = mListView.getCount();
            SparseBooleanArray mChecked = mListView.getCheckedItemPositions();
            allSelectedItems="";
            for(int p=0;p<allItemCount;p++) {
                if (mChecked.get(p)) {
                    all=1;
                    allSelectedItems=allSelectedItems+mPath[p]+">";
                }
            }
            int count = mListView.getCheckedItemCount();

            // With three of twenty checked, the subtitle reads "3 / 20" and the bar shows
            // "Selected(3)".
            if(count!=0) {
                mode.setSubtitle(count+" / "+mListView.getAdapter().getCount());
                selcan.setVisibility(View.VISIBLE);
                counted.setText("    Selected(" + count + ")    ");
            }else{
                // When the last item is unchecked, the bar is hidden only while the cancel view is
                // clickable.
                if(cancel.isClickable()) {
                    selcan.setVisibility(View.GONE);
                    counted.setText("          Select      ");
                }
            }

        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.long_click, menu);
            mode.setTitle("Easy File Share");
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode,
                                           MenuItem item) {
            switch (item.getItemId()) {
                case R.id.all:
                    if(all==1)
                    {
                        // Each setItemChecked call fires onItemCheckedStateChanged, which rebuilds
                        // allSelectedItems and sets all to 1. That is why all = 0 is assigned only
                        // after the loop.
                        int count = mListView.getAdapter().getCount();
                        item.setIcon(ContextCompat.getDrawable(getActivity(),R.drawable.selectall));
                        allSelectedItems="";
                        for(int p=0;p<count;p++) {
                            allSelectedItems = allSelectedItems + mPath[p] + ">";
                            mListView.setItemChecked(p,true);
                        }
                        item.setIcon(ContextCompat.getDrawable(getActivity(),R.drawable.unselect));
                        all=0;
                    }else if(all==0)
                    {
                        item.setIcon(ContextCompat.getDrawable(getActivity(),R.drawable.unselect));
                        // Unchecking fires the listener for each row, and once none are checked it
                        // leaves allSelectedItems empty.
                        allSelectedItems="";
                        for(int p=0;p<mListView.getAdapter().getCount();p++) {
                            mListView.setItemChecked(p,false);
                        }
                        all=1;
                        item.setIcon(ContextCompat.getDrawable(getActivity(),R.drawable.selectall));
                    }
                    return true;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Ending the mode hides the bar; allSelectedItems keeps its last value.
            selcan.setVisibility(View.GONE);
        }

    }
}
