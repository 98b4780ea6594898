/*
 * Shows the device's images from the MediaStore external image table as a thumbnail grid and lets
 * the user pick several to share. onCreateView loads each image's path and mini thumbnail, in _ID
 * order, into parallel arrays sized by the cursor count, then binds ImageAdapter, which draws
 * thumbnails[position]. Tapping a cell opens the image through a FileProvider URI. The
 * multi-choice listener rebuilds allSelectedItems as '>'-terminated paths, and the select button
 * splits that string and, after a two-second timer, starts SHAREthemActivityI. Select-all checks
 * at most the first 170 images.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.fast.file.share.and.data.transfer.free.apps.sender.SHAREthemActivityI;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;

import java.io.File;

public class TabFragment3 extends android.support.v4.app.Fragment {
    /**
     * Pending share timer, kept so that a repeated tap cancels it before it fires.
     */
    CountDownTimer sendTimer;

    private ImageAdapter imageAdapter;
    /**
     * thumbnails[i] and arrPath[i] come from the same cursor row, where i is the grid position.
     */
    private Bitmap[] thumbnails;
    private boolean[] thumbnailsselection;
    private String[] arrPath;
    private ProgressDialog progressDialog;
    private boolean setEditableMode = false;
    /**
     * Number of image rows found by the query; the adapter's getCount returns it.
     */
    private int count;
    private int columnWidth;
    private GridView gridView;

    SparseBooleanArray mChecked = new SparseBooleanArray();
    GridView mGridView;
    // Selected file paths, each followed by '>'
    String allSelectedItems="";
    String[] items;
    String[] files;
    /**
     * Select-all toggle: 1 means the next press checks, 0 means it clears. A check change that
     * leaves something checked resets it to 1.
     */
    int all = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tabfragment3, container, false);

        mGridView = (GridView)v.findViewById(R.id.PhoneImageGrid);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                File myFile = new File(arrPath[i]);
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(myFile.getName().substring(myFile.getName().lastIndexOf(".") + 1));
                if (mime == null)
                    mime = "*/*";

                Uri path = FileProvider.getUriForFile(
                        getContext(),"com.fast.file.share.and.data.transfer.free.apps", myFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(path, mime);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });

        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        // managedQuery hands the cursor's lifecycle to the activity. Rows are sorted by _ID
        // ascending, which fixes the grid order.
        Cursor cursor = getActivity().managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID);
        int image_column_index = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        this.count = cursor.getCount();
        this.thumbnails = new Bitmap[this.count];
        this.arrPath = new String[this.count];
        this.thumbnailsselection = new boolean[this.count];
        // Every thumbnail is fetched here, before the adapter is set, so getView only hands out
        // ready bitmaps.
        for (int i = 0; i < this.count; i++) {
            cursor.moveToPosition(i);
            int image_id = cursor.getInt(image_column_index);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            this.thumbnails[i] = MediaStore.Images.Thumbnails.getThumbnail(getContext().getContentResolver(), image_id, MediaStore.Images.Thumbnails.MINI_KIND, null);
            arrPath[i] = cursor.getString(dataColumnIndex);
        }
        imageAdapter = new ImageAdapter();
        mGridView.setAdapter(imageAdapter);
        Button sel = (Button) v.findViewById(R.id.selectBtn);
        sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // String.split drops the trailing empty piece, so "a>b>" gives two paths. An empty
                // selection gives one empty string.
                items = allSelectedItems.split("\\>");
                files = new String[items.length];
                for(int i=0;i<items.length;i++)
                {
                    files[i] = items[i];
                }
                // The application context needs FLAG_ACTIVITY_NEW_TASK to start an activity, which
                // onFinish sets.
                final Context context = getActivity().getApplicationContext();
                // A new tap restarts the wait, so one share screen opens.
                if (sendTimer != null) {
                    sendTimer.cancel();
                }
                // Two seconds with 1000 ms ticks; only onFinish opens the share screen.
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
                        // Sends the captured paths as "file_paths" along with the port and sender
                        // extras.
                        Intent cv = new Intent(context, SHAREthemActivityI.class);
                        cv.putExtra("file_paths",files);
                        cv.putExtra("server_port",52287);
                        cv.putExtra("sender_name","Alex");
                        cv.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(cv);
                    }
                }.start();
            }
        });
        mGridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mGridView.setMultiChoiceModeListener(new ModeCallback());
        return v;
    }

    /**
     * Caches the thumbnail view of a recycled cell so that getView skips findViewById.
     */
    class ViewHolder {
        ImageView imageview;
        int id;
    }

    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapter() {
            // getContext() requires the fragment to be attached, which holds here because
            // onCreateView constructs the adapter.
            mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return count;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A holder is created only for a new cell; recycled cells return theirs from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.galleryitem, null);
                holder.imageview = (ImageView) convertView.findViewById(R.id.thumbImage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The view's id is set to its position, and the bitmap is always replaced because
            // recycled cells carry an old image.
            holder.imageview.setId(position);
            holder.imageview.setImageBitmap(thumbnails[position]);
            return convertView;
        }

        @Override
        public int getItemViewType(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }
    }

    private class ModeCallback implements AbsListView.MultiChoiceModeListener {
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position,
                                              long id, boolean checked) {
            // The path string is rebuilt in grid order from the checked positions on every change.
            int allItemCount = mGridView.getCount();
            SparseBooleanArray mChecked = mGridView.getCheckedItemPositions();

            allSelectedItems="";
            for(int p=0;p<allItemCount;p++) {
                if (mChecked.get(p)) {
                    all = 1;
                    allSelectedItems = allSelectedItems + arrPath[p] + ">";
                }
            }
            int checkedItemCount = mGridView.getCheckedItemCount();
            // 1 gives "one item Selected", 0 gives "Selected", and any other count such as 4 gives
            // "4 items Selected". The placement of the default label does not change this.
            switch (checkedItemCount) {
                case 1:
                    mode.setSubtitle("one item Selected");
                    break;
                default:

                    mode.setSubtitle(checkedItemCount + " items Selected");
                    break;
                case 0:
                    mode.setSubtitle("Selected");
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.long_click, menu);
            // Returning true starts the action mode with the long_click menu.
            mode.setTitle("ShareFile");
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
                            int count = mGridView.getAdapter().getCount();
                            allSelectedItems = "";
                            // With 250 images, only positions 0 to 169 are checked, and the toast
                            // reads "Total selected 170 Out of250".
                            if (count <= 170) {
                                for (int p = 0; p < count; p++) {
                                    allSelectedItems = allSelectedItems + arrPath[p] + ">";
                                    mGridView.setItemChecked(p, true);
                                }
                            } else {

                                for (int p = 0; p < 170; p++) {
                                    allSelectedItems = allSelectedItems + arrPath[p] + ">";
                                    mGridView.setItemChecked(p, true);
                                }
                                Toast.makeText(getContext(), "Total selected " + 170 + " Out of" + count, Toast.LENGTH_SHORT).show();
                            }
                            // Set after the loop because each setItemChecked call fires the
                            // listener, which resets all to 1.
                            all = 0;

                    }else if(all==0)
                    {
                        // Unchecking every cell makes the listener leave allSelectedItems empty.
                        allSelectedItems="";
                        for(int p=0;p<mGridView.getAdapter().getCount();p++) {
                            mGridView.setItemChecked(p,false);
                        }
                        all=1;
                    }
                    return true;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }

    }
}
