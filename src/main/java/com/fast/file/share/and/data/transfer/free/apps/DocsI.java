/*
 * Lists document and archive files found under external storage, matched by extension, in a
 * multi-select list and passes the chosen paths to the send screen. When the view is created, a
 * background task walks the storage tree breadth first and fills three parallel lists of path,
 * name and formatted size. Back on the main thread it installs CustomAdapter, which picks each
 * row's icon from the file extension. Tapping a row opens the file in another app through a
 * content URI, while checking rows starts an action mode whose callback keeps the '>'-joined
 * allSelectedItems string current. The send button splits that string and, after a two-second
 * timer, starts SHAREthemActivityI with the paths.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.file.share.and.data.transfer.free.apps.sender.SHAREthemActivityI;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Holds the listing state for one view: the background task fills the fields below, and the
 * adapter and the selection callbacks read them.
 */
public class DocsI extends Fragment {

    ListView lv;
    TextView sl,selectBtn,counted,copy ,cut;
    LinearLayout selcan;
    private TextView checkfiles;
    private TextView myPath;
    int[] arr;
    Bitmap[] bitmap;
    ArrayList<String> filenames ;
    ArrayAdapter<String> adapter;
    String heav = null;
    /**
     * Shared by LoadApplications and LoadApplications1. Each onPreExecute overwrites it with a new
     * dialog and each onPostExecute dismisses whichever one is stored, so running both at once
     * would leave the first dialog open.
     */
    private ProgressDialog progress = null;
    private int count = 0;
    private List<String> sdsize = null;
    /**
     * The pattern '.##' keeps at most two decimals and forces no integer digit; for example
     * 3.33691 formats as 3.34.
     */
    private static DecimalFormat df2 = new DecimalFormat(".##");
    String parentpath = null;
    CustomAdapter customAdapter;
    String cutcopy;
    String[] files,items,cutcopypath,pp;
    // define file icons
    int fileicon = R.drawable.fileicon, foldericon = R.drawable.folder,
            texticon = R.drawable.texticon, ppticon = R.drawable.powerpoint,
            documenticon = R.drawable.doc, excel = R.drawable.excel,
            javaicon = R.drawable.java, apkicon = R.drawable.icon,
            browsericon = R.drawable.browser, excelicon = R.drawable.excel,
            wordicon = R.drawable.word, raricon = R.drawable.rar,
            zipicon = R.drawable.zip, pdficon = R.drawable.pdf;
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    private static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    private PackageManager packageManager = null;

    // paths of the checked items, each followed by '>'
    String allSelectedItems = "";
    List<String> itemList = new ArrayList<>();
    /**
     * Toggle for the select-all action: 1 means the next tap checks every row and 0 means it
     * clears them. Any check change that leaves rows checked sets it back to 1.
     */
    int all = 1;

    FrameLayout frameLayout;
    // define root directory

    File path = Environment.getExternalStorageDirectory();

    /**
     * item, path1 and sdsize are parallel lists: index i in each holds the name, full path and
     * size text of the same file. The adapter and the click handler read them by row position.
     */
    private List<String> item = null;
    private List<String> path1 = null;

    String p = null;
    /**
     * Kept so onDestroyView can cancel the listing.
     */
    AsyncTask<Void, Void, Void> loadApplications;
    CountDownTimer sendTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view;

        view = inflater.inflate(R.layout.documents, container, false);

        // onPostExecute runs on the main thread only after this method returns, so lv and the
        // other views assigned below are set before it uses them.
        loadApplications = new LoadApplications().execute();
        lv = (ListView) view.findViewById(R.id.files_names);


        selectBtn = (TextView)view.findViewById(R.id.send);

        selcan = (LinearLayout) view.findViewById(R.id.selcan);


        counted = (TextView)view.findViewById(R.id.counted);

        checkfiles=(TextView)view.findViewById(R.id.checkfiles);


        filenames = new ArrayList<>();



        selectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each checked path ends in '>', so split drops the trailing empty piece; for
                // example "/a.pdf>/b.txt>" gives two paths. With nothing checked the string is
                // empty, and split returns one empty element.
                items = allSelectedItems.split("\\>");
                files = new String[items.length];

                for (int i = 0; i < items.length; i++) {
                    files[i] = items[i];
                }
                // The send outlives this screen if the user leaves it before the timer ends.
                final Context context = getActivity().getApplicationContext();

                // onFinish fires after two seconds and starts the send screen; each tick only
                // builds a local object. A new tap restarts the wait, so one send screen opens.
                if (sendTimer != null) {
                    sendTimer.cancel();
                }
                sendTimer = new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        DialogProperties properties =new DialogProperties();
                        properties.selection_mode= DialogConfigs.MULTI_MODE;
                        properties.selection_type=DialogConfigs.FILE_SELECT;
                        properties.root=new File("/sdcard");
                        properties.error_dir=new File("/sdcard");
                        properties.extensions=null;
                    }

                    @Override
                    public void onFinish() {

                        Intent intent = new Intent(context, SHAREthemActivityI.class);
                        // The paths, port and sender name reach the send screen as extras under
                        // these keys.
                        intent.putExtra("file_paths", files);
                        Log.d("SHARELISTSEND", String.valueOf(files.length));
                        intent.putExtra("server_port", 52287);
                        intent.putExtra("sender_name", "Alex");
                        // FLAG_ACTIVITY_NEW_TASK is required here because the activity is started
                        // from the application context rather than from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    }
                }.start();

            }
        });


        return view;
    }


    /**
     * Runs from doInBackground, so the whole storage walk happens off the main thread. It replaces
     * all three lists; onPostExecute then installs a new adapter.
     */
    private void getFiles() {
        path1 = new ArrayList<>();
        p = String.valueOf(path);
        item = new ArrayList<>();

        sdsize = new ArrayList<>();
        // Breadth-first walk: the queue starts with the root's children and each directory's
        // children are appended at the end, so files nearer the root come first in the list.
        Queue<File> queue = new LinkedList<>();

        File[] rootFiles = path.listFiles();
        // listFiles returns null when the directory can't be read, for example without storage
        // permission. The queue then stays empty and no files are found.
        if (rootFiles != null) {
            queue.addAll(Arrays.asList(rootFiles));
        }
        if (!path.equals(path))
        {
            parentpath = path.getParent() + "/";

        } else {
            parentpath = path.getAbsolutePath();
        }
        arr = new int[queue.size()];
        bitmap = new Bitmap[queue.size()];

        // walk the whole storage tree, keeping only document and archive files
        while (!queue.isEmpty()) {
            File thefile = queue.remove();
            // The long byte count is divided by 1024 as an integer before becoming a float.
            // Example: 3,500,000 bytes gives 3417 KB, which is at least 1024, so 3417 / 1024 =
            // 3.337 and the text reads "3.34 Mb".
            float bytesAvailable = getFolderSize(thefile) / 1024;
            float megAvailable;
            String tt;
            if (bytesAvailable >= 1024 * 1024) {
                megAvailable = bytesAvailable / (1024 * 1024);
                tt = df2.format(megAvailable) + " " + "Gb";

            } else if (bytesAvailable >= 1024) {
                megAvailable = bytesAvailable / 1024;
                tt = df2.format(megAvailable) + " " + "Mb";

            } else {
                megAvailable = bytesAvailable;
                tt = df2.format(megAvailable) + " " + "Kb";

            }

            // Directories are only expanded; they are never added as rows.
            if (thefile.isDirectory()) {
                File[] children = thefile.listFiles();
                if (children != null) {
                    queue.addAll(Arrays.asList(children));
                }
            } else if (thefile.getName().endsWith(".PDF") || thefile.getName().endsWith(".pdf") || thefile.getName().endsWith(".odt") || thefile.getName().endsWith(".doc") || thefile.getName().endsWith(".docx") || thefile.getName().endsWith(".txt") || thefile.getName().endsWith(".html") || thefile.getName().endsWith(".docx") || thefile.getName().endsWith(".xls") || thefile.getName().endsWith(".java") || thefile.getName().endsWith(".7z") || thefile.getName().endsWith(".rar") || thefile.getName().endsWith(".z") || thefile.getName().endsWith(".zip")) {

                // Matching is case-sensitive apart from .PDF, so REPORT.DOC is skipped while
                // report.doc is kept. All three lists are appended together so they stay aligned.
                path1.add(thefile.getPath());
                sdsize.add(tt);
                item.add(thefile.getName());

            }
        }

    }




    /**
     * Recursive copy. Files are streamed in 1024-byte chunks and overwrite an existing target; both
     * streams are closed however the copy ends. A directory target is made with mkdir, which
     * creates only the last level, so its parent must already exist.
     */
    public void pastefile(File sourceFile, File targetFile) throws IOException {
        if (!sourceFile.isDirectory()) {
            try (InputStream in = new FileInputStream(sourceFile);
                 OutputStream out = new FileOutputStream(targetFile)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        } else {
            String[] files;

            // making the directory
            if (!targetFile.exists()) {
                targetFile.mkdir();
            }
            files = sourceFile.list();
            if (files == null) {
                throw new IOException("Cannot list " + sourceFile);
            }

            // Each child name is resolved against both the source and the target, so the tree is
            // mirrored: copying directory A that holds b.txt onto C writes C/b.txt.
            for (String file : files) {
                File newfile = new File(sourceFile, file);

                pastefile(newfile, new File(targetFile, file));

            }
        }
    }

    /**
     * Sums file lengths recursively. A plain file returns its own length and a directory that
     * can't be listed adds 0; for example, a folder with files of 100 and 200 bytes plus a
     * subfolder holding 50 bytes returns 350.
     */
    public static long getFolderSize(File f) {
        long size = 0;
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File file : children) {
                    size += getFolderSize(file);
                }
            }
        } else {
            size = f.length();
        }
        return size;
    }

    /**
     * Adapter over the parallel lists: the row count comes from path1, and both item and id are
     * just the position.
     */
    public class CustomAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public CustomAdapter() {

            // Calls getContext, so it must be built while the fragment is attached; onPostExecute
            // creates it.
            mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            count = path1.size();
            return count;
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            try {
                // Recycled rows carry their ViewHolder in the tag, so the child views are looked
                // up only when a row is first inflated.
                if (view != null) {
                    holder = (ViewHolder) view.getTag();
                } else {
                    holder = new ViewHolder();
                    view = mInflater.inflate(R.layout.documentsrow, null);
                    holder.imageview = (ImageView) view.findViewById(R.id.rowimagesd);
                    holder.imagename = (TextView) view.findViewById(R.id.rowtextsd);
                    holder.imagesize = (TextView) view.findViewById(R.id.rowsizesd);
                    view.setTag(holder);
                }
                {
                    holder.imageview.setId(position);

                    holder.imagesize.setText(sdsize.get(position));
                    // The icon branches below run top to bottom and the first match wins. The name
                    // is lower-cased first, so case does not matter: "Data.7Z" takes the rar icon
                    // and "notes.odt" matches nothing and gets the doc icon.
                    holder.imagename.setText("" + item.get(position));
                    // pick the icon from the file extension
                     if (item.get(position).toLowerCase().endsWith(".pdf") || item.get(position).toLowerCase().endsWith(".PDF")) {
                        holder.imageview.setImageResource(pdficon);
                    } else if (item.get(position).toLowerCase().endsWith(".doc") || item.get(position).toLowerCase().endsWith(".docx") ) {
                        holder.imageview.setImageResource(wordicon);
                    } else if (
                            item.get(position).toLowerCase().endsWith(".ziip") ||
                                    item.get(position).toLowerCase().endsWith(".7z") || item.get(position).toLowerCase().endsWith(".arj") ||
                                    item.get(position).toLowerCase().endsWith(".deb") ||
                                    item.get(position).toLowerCase().endsWith(".pkg") ||
                                    item.get(position).toLowerCase().endsWith(".rar") ||
                                    item.get(position).toLowerCase().endsWith(".rpm") ||
                                    item.get(position).toLowerCase().endsWith(".tar.gz") ||
                                    item.get(position).toLowerCase().endsWith(".z")
                            ) {
                        holder.imageview.setImageResource(raricon);
                    } else if (item.get(position).toLowerCase().endsWith(".ziip") || item.get(position).toLowerCase().endsWith(".zip")) {
                        holder.imageview.setImageResource(zipicon);
                    } else if (item.get(position).toLowerCase().endsWith(".txt") || item.get(position).toLowerCase().endsWith(".tex")) {
                        holder.imageview.setImageResource(texticon);
                    } else if (item.get(position).toLowerCase().endsWith(".xls") || item.get(position).toLowerCase().endsWith(".xlsx") ) {
                        holder.imageview.setImageResource(excel);
                    } else if (item.get(position).toLowerCase().endsWith(".java")) {
                        holder.imageview.setImageResource(javaicon);
                    } else if (item.get(position).toLowerCase().endsWith(".pps") || item.get(position).toLowerCase().endsWith(".ppt") || item.get(position).toLowerCase().endsWith(".pptx")) {
                        holder.imageview.setImageResource(ppticon);
                    } else if (item.get(position).toLowerCase().endsWith(".asp") || item.get(position).toLowerCase().endsWith(".aspx") || item.get(position).toLowerCase().endsWith(".cer") || item.get(position).toLowerCase().endsWith(".cfm") ||
                            item.get(position).toLowerCase().endsWith(".cgi") || item.get(position).toLowerCase().endsWith(".pl") ||
                            item.get(position).toLowerCase().endsWith(".css") || item.get(position).toLowerCase().endsWith(".htm") ||
                            item.get(position).toLowerCase().endsWith(".html") || item.get(position).toLowerCase().endsWith(".js") ||
                            item.get(position).toLowerCase().endsWith(".jsp") || item.get(position).toLowerCase().endsWith(".part") ||
                            item.get(position).toLowerCase().endsWith(".php") || item.get(position).toLowerCase().endsWith(".py") ||
                            item.get(position).toLowerCase().endsWith(".rss") || item.get(position).toLowerCase().endsWith(".xhtml")) {
                        holder.imageview.setImageResource(browsericon);
                    } else if (
                            item.get(position).toLowerCase().endsWith(".bak") ||
                                    item.get(position).toLowerCase().endsWith(".cab") ||
                                    item.get(position).toLowerCase().endsWith(".cfg") ||
                                    item.get(position).toLowerCase().endsWith(".cpl") ||
                                    item.get(position).toLowerCase().endsWith(".cur") ||
                                    item.get(position).toLowerCase().endsWith(".dll") ||
                                    item.get(position).toLowerCase().endsWith(".dmp") ||
                                    item.get(position).toLowerCase().endsWith(".drv") ||
                                    item.get(position).toLowerCase().endsWith(".icns") ||
                                    item.get(position).toLowerCase().endsWith(".ico") ||
                                    item.get(position).toLowerCase().endsWith(".ini") ||
                                    item.get(position).toLowerCase().endsWith(".lnk") ||
                                    item.get(position).toLowerCase().endsWith(".msi") ||
                                    item.get(position).toLowerCase().endsWith(".sys") ||
                                    item.get(position).toLowerCase().endsWith(".tmp")
                            ) {
                        holder.imageview.setImageResource(fileicon);
                    } else {
                        holder.imageview.setImageResource(R.drawable.doc);
                    }



                    holder.id = position;


                }
            }
            catch (OutOfMemoryError e)
            {
                // Any error while filling the row is printed, and the view is returned in whatever
                // state it reached.
                e.printStackTrace();

            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return view;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }


    /**
     * Per-row cache of child views, stored in the row's tag; id records the position last bound to
     * the row.
     */
    class ViewHolder {
        int id;
        TextView imagename,imagesize;
        ImageView imageview;
    }


    /**
     * Shows a loading dialog and lists files off the main thread. Then it shows them and dismisses
     * the dialog on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadApplications extends AsyncTask<Void, Void,Void> {


        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread; all view work waits for onPostExecute.
            getFiles();
            return  null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Zero files found means the root could not be listed or holds no document or
            // archive anywhere below it, and the "no files" view is shown.
            count = path1.size();

            if(count ==0){
                checkfiles.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                checkfiles.setVisibility(View.VISIBLE);
            }
            customAdapter = new CustomAdapter();
            lv.setAdapter(customAdapter);
            customAdapter.notifyDataSetChanged();
            // In modal multi-choice mode a long press checks a row and opens the action mode
            // handled by ModeCallback. A plain tap with no action mode open goes to the click
            // listener below.
            lv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            lv.setMultiChoiceModeListener(new ModeCallback());
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try
                    {
                        File file = new File(path1.get(position));
                        String guessedType =
                                MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                        file.getName().substring(file.getName().lastIndexOf(".") + 1));
                        if (guessedType == null) {
                            guessedType = "*/*";
                        }
                        // The file is shared as a content URI under the app's FileProvider
                        // authority. The read-permission flag lets the chosen app open it.
                        Uri uri = FileProvider.getUriForFile(getContext(),
                                "com.fast.file.share.and.data.transfer.free.apps", file);
                        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                        i.setDataAndType(uri, guessedType);
                        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(i);
                    }
                    catch (IllegalStateException ei)
                    {
                        ei.printStackTrace();
                    }

                    catch (ActivityNotFoundException ea)
                    {
                        ea.printStackTrace();
                        Toast.makeText(getContext(), "Cannot open this file", Toast.LENGTH_LONG).show();
                    }
                    catch (NullPointerException en)
                    {
                        en.printStackTrace();
                    }
                }
            });

            // progress was set in onPreExecute, which runs before this on the main thread.
            progress.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(getActivity(), null, "Loading DocumentsActivity...");

            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    private class ModeCallback implements AbsListView.MultiChoiceModeListener {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate the menu for the CAB
            MenuInflater inflater = getActivity().getMenuInflater();
            // long_click supplies the action items; onActionItemClicked handles the select-all
            // entry.
            inflater.inflate(R.menu.long_click, menu);
            mode.setTitle("Easy File Share");
            return true;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // The selection string is rebuilt from scratch on every change rather than by adding
            // or removing one path, so it always matches the checked rows. For example, rows 0 and
            // 2 checked give "path0>path2>".
            int count = lv.getCount();
            SparseBooleanArray checkedItemPositions = lv.getCheckedItemPositions();
            allSelectedItems = "";
            for (int i = 0; i < count; i++) {
                if (checkedItemPositions.get(i)) {
                    all=1;
                    allSelectedItems += path1.get(i) + ">";
                }
            }
            int checkedCount = lv.getCheckedItemCount();
            // With rows checked, the subtitle reads like "2 / 10" and the bottom bar shows. At
            // zero the bar hides only while the send button is clickable.
            if (checkedCount != 0) {
                mode.setSubtitle(checkedCount + " / " + lv.getAdapter().getCount());
                selcan.setVisibility(View.VISIBLE);
                counted.setText("    Selected(" + checkedCount + ")    ");
            }
            else
            {
                if(selectBtn.isClickable())
                {
                    selcan.setVisibility(View.GONE);
                    counted.setText("          Select      ");
                }
            }


        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {



            String itemcut[] = allSelectedItems.split("\\>");
            File setfiles[] = new File[itemcut.length];
            for (int i = 0;i<itemcut.length;i++)
            {
                setfiles[i]=new File(itemcut[i]);
            }


            if (item.getItemId() == R.id.all) {
                // toggle between selecting and clearing every row
                if (all == 1) {
                    allSelectedItems = "";
                    for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                        allSelectedItems += path1.get(i) + ">";
                        // setItemChecked also runs onItemCheckedStateChanged while the action mode
                        // is open. That callback rebuilds allSelectedItems from the checked rows
                        // and sets all to 1, so all is assigned after the loop to keep the
                        // toggle's new value.
                        lv.setItemChecked(i, true);
                    }
                    all = 0;
                }
                else if(all==0)
                {
                    allSelectedItems ="";
                    for (int i = 0; i < lv.getAdapter().getCount(); i++) {

                        lv.setItemChecked(i, false);
                    }
                    all = 1;
                }
            }

            return true;
        }


        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // When action mode is closed, hide the selection bar.
            selcan.setVisibility(View.GONE);

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

    }



    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A listing still running for this view is dropped with its dialog; the next view starts
        // its own.
        loadApplications.cancel(true);
        // progress is set by onPreExecute, which runs inside the execute call in onCreateView, so
        // it is present by the time this runs.
        progress.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers a dialog still open when the fragment itself is destroyed.
        if (progress != null && progress.isShowing()) {
            progress.cancel();
        }
    }

    /**
     * Shows a dialog with a deletion message, waits five seconds on a worker thread, then
     * dismisses it. It writes the same progress field as LoadApplications.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadApplications1 extends AsyncTask<Void, Void,Void> {


        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return  null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {

            progress.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(getActivity(), null, "Select File will be deleted");
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

}
