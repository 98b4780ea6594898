/*
 * Lists the archive files found on external storage, opens one on tap and hands a multi-row
 * selection to the share screen. onCreate wires the views and calls fn_permission, which starts
 * LoadFiles at once or after the user grants read access in onRequestPermissionsResult. LoadFiles
 * clears the static fileList, fills it through the recursive getfile on a background thread, then
 * builds a PDFAdapter over that same list on the main thread. The tap handler, adapter and
 * ModeCallback all index fileList by list position. ModeCallback keeps the checked paths in
 * allSelectedItems, and the send button splits that string and starts the share screen after a
 * short timer.
 */
package com.fast.file.share.and.data.transfer.free.apps.document;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.file.share.and.data.transfer.free.apps.R;
import com.fast.file.share.and.data.transfer.free.apps.sender.SHAREthemActivityI;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Extra helpers at the end of the class copy a file tree, total its bytes and start a package
 * install view.
 */
public class ZIP extends AppCompatActivity {


    ListView lv_pdf;
    PDFAdapter obj_adapter;
    CountDownTimer sendTimer;
    File dir;
    TextView counted, selectBtn;
    /**
     * Each checked row's path followed by '>', rebuilt in full on every check change. For example,
     * two checked files give "/sdcard/a.zip>/sdcard/b.rar>".
     */
    String allSelectedItems = "";
    /**
     * Static, so the list outlives this activity and is shared by every instance. Each scan
     * clears it first, so it holds what the latest scan found.
     */
    public static ArrayList<File> fileList = new ArrayList<File>();
    private TextView myPath, checkfiles;
    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult.
     */
    public static int REQUEST_PERMISSIONS = 1;
    /**
     * Set to true on both paths that start LoadFiles.
     */
    boolean boolean_permission;
    LinearLayout selcan;
    /**
     * Select-all toggle: 1 means the next tap on the action checks every row, 0 means it unchecks
     * them. Any check change that leaves a row checked sets it back to 1.
     */
    int all = 1;
    /**
     * Drawable ids the adapter picks from by file-name suffix.
     */
    int fileicon = R.drawable.fileicon;
    int foldericon = R.drawable.folder;
    int texticon = R.drawable.texticon;
    int ppticon = R.drawable.powerpoint;
    int documenticon = R.drawable.doc;
    int excel = R.drawable.excel;
    int javaicon = R.drawable.java;
    int browsericon = R.drawable.browser;
    int excelicon = R.drawable.excel;
    int wordicon = R.drawable.word;
    int raricon = R.drawable.rar;
    int zipicon = R.drawable.zip;
    int pdficon = R.drawable.pdf;

    /**
     * items holds the pieces of allSelectedItems; files is the copy the share timer reads when it
     * finishes.
     */
    String items[];
    String files[];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.documents);
        lv_pdf = (ListView) findViewById(R.id.files_names);
        //ListView
        lv_pdf = (ListView) findViewById(R.id.files_names);
        selectBtn = (TextView) findViewById(R.id.send);
        selcan = (LinearLayout)findViewById(R.id.selcan);
        counted = (TextView) findViewById(R.id.counted);
        checkfiles = (TextView) findViewById(R.id.checkfiles);
        // Root of the scan: the top of external storage as an absolute path.
        dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        //FOLDER PATH
        fn_permission();
        // Multiple-modal choice makes a long press start an action mode, and every check change
        // then reaches ModeCallback.
        lv_pdf.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        lv_pdf.setMultiChoiceModeListener(new ModeCallback());

        // Position i indexes fileList directly, which matches the rows because the adapter was
        // built on that same list.
        lv_pdf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    File file = new File(String.valueOf(fileList.get(i)));
                    // Takes the text after the last dot: "backup.tar.gz" gives "gz". With no dot,
                    // lastIndexOf returns -1, so the start is 0 and the whole name is used.
                    String Extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Extension);
                    type = type == null ? "*/*" : type;

                    // The authority must equal the FileProvider authority declared for this app,
                    // and the file must lie under one of its configured paths. Otherwise the call
                    // throws, and the catch below tells the user the file cannot be opened.
                    Uri path = FileProvider.getUriForFile(getApplicationContext(), "com.fast.file.share.and.data.transfer.free.apps", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(path, type);
                    // Lets the receiving app read the content URI for as long as its activity
                    // runs.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // With no app for the type, startActivity throws and the catch shows the same
                    // toast.
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Cannot open this file", Toast.LENGTH_LONG).show();
                }
            }
        });


        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // split drops trailing empty strings, so the closing '>' adds no extra entry. With
                // nothing selected the string is empty, and split returns one empty entry.
                items = allSelectedItems.split("\\>");

                    // files gets its own array, so the timer reads the values as they stand at
                    // this tap.
                    files = new String[items.length];
                    for (int i = 0; i < items.length; i++) {
                        files[i] = items[i];
                    }
                // A new tap restarts the wait, so one share screen opens.
                if (sendTimer != null) {
                    sendTimer.cancel();
                }
                // 2000 ms total with 1000 ms ticks: onFinish runs about two seconds after the last
                // tap, because each tap cancels the previous timer.
                sendTimer = new CountDownTimer(2000, 1000){
                    public void onTick(long millisUntilFinished){
                        DialogProperties properties = new DialogProperties();
                        properties.selection_mode = DialogConfigs.MULTI_MODE;
                        properties.selection_type = DialogConfigs.FILE_SELECT;
                        properties.root = new File("/sdcard");
                        properties.error_dir = new File("/sdcard");
                        properties.extensions = null;
                    }
                    public void onFinish() {
                        Intent intent = new Intent(ZIP.this, SHAREthemActivityI.class);
                        // The share screen takes the selected paths as a String array under
                        // "file_paths", along with a port and a sender name.
                        intent.putExtra("file_paths", files);
                        Log.d("SHARELISTSEND",String.valueOf(files.length));
                        intent.putExtra("server_port", 52287);
                        intent.putExtra("sender_name", "Robin");
                        // NEW_TASK starts the share screen in a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }.start();
            }
        });
    }

    /**
     * Walks dir depth-first and appends each file whose name ends in .7z, .rar, .z or .zip to the
     * static fileList. It never clears the list, so the caller must clear it first, as LoadFiles
     * does. Matching is case-sensitive, so "A.ZIP" is skipped. A folder that cannot be listed
     * gives null and is passed over. It returns the shared list itself.
     */
    public ArrayList<File> getfile(File dir) {
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    // The result is not needed, since the nested call appends to the same static
                    // list.
                    getfile(listFile[i]);
                } else {

                    // The suffix test includes the dot: "x.zip" matches ".zip" but not ".z", and
                    // "x.7z" matches ".7z" but not ".z".
                    if (listFile[i].getName().endsWith(".7z")
                            || listFile[i].getName().endsWith(".rar")
                            || listFile[i].getName().endsWith(".z")
                            || listFile[i].getName().endsWith(".zip")

                            ) {

                        fileList.add(listFile[i]);
                    }
                }
            }
        }
        return fileList;
    }

    private void init() {}
    /**
     * Starts the scan at once if read access is already granted, otherwise asks for it and leaves
     * the scan to onRequestPermissionsResult.
     */
    private void fn_permission() {
        if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // When a rationale should be shown, the user refused before and is told why, then
            // asked again.
            if ((ActivityCompat.shouldShowRequestPermissionRationale(ZIP.this, Manifest.permission.READ_EXTERNAL_STORAGE))) {
                Toast.makeText(getApplicationContext(), "Please allow the permission", Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(ZIP.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
        } else {
            // The scan runs off the main thread before the adapter is built. The adapter takes
            // the list as filled at that point.
            boolean_permission = true;
            new LoadFiles().execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because the request asks for a single permission. A
        // denial leaves the list without an adapter until the activity is created again.
        if (requestCode == REQUEST_PERMISSIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                boolean_permission = true;
                new LoadFiles().execute();
            } else {
                Toast.makeText(getApplicationContext(), "Please allow the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Row adapter that shows each file's name and an icon chosen by the suffix of its name.
     */
    public class PDFAdapter extends ArrayAdapter<File> {


        ViewHolder viewHolder;
        Context context;
        ArrayList<File> al_pdf;
        private List<String> item = null;
        public PDFAdapter(Context context, ArrayList<File> al_pdf) {
            super(context, R.layout.adapter_pdf, al_pdf);
            this.context = context;
            this.al_pdf = al_pdf;
        }

        /**
         * With one view type per position, ListView only hands getView a recycled row that last
         * showed the same position. ListView reads this count when the adapter is set, so it
         * reflects the list size at that moment.
         */
        public int getViewTypeCount() {

        if (al_pdf.size() > 0) {
            return al_pdf.size();
        } else {
            return 1;
        }
    }
        public int getItemViewType(int position) {

            return position;
        }
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A new row is inflated once and its views are cached in a ViewHolder stored as the
            // row's tag, so reuse skips findViewById.
            if (convertView == null) {

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_pdf, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.tv_filename = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_image= (ImageView)convertView.findViewById(R.id.iv_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }

            // The name comes from fileList and the icon from al_pdf. LoadFiles passes fileList as
            // al_pdf, so both refer to the same entries.
            viewHolder.tv_filename.setText(fileList.get(position).getName());


            item = new ArrayList<String>();
            item.add(fileList.get(position).getName());
            String[] newArray = new String[fileList.size()];
            String[] stockArr = item.toArray(newArray);

            // The first matching suffix group wins, and the tests are case-sensitive except for
            // ".PDF". With the list LoadFiles builds, ".7z", ".rar" and ".z" names get raricon and
            // ".zip" names get zipicon: "data.7z" reaches the archive group, "data.zip" the zip
            // group.
            if(al_pdf.get(position).getName().endsWith(".pdf")
                    ||al_pdf.get(position).getName().endsWith(".PDF")
                    ){
                viewHolder.tv_image.setImageResource(pdficon);

            }else if(al_pdf.get(position).getName().endsWith(".doc")
                    ||al_pdf.get(position).getName().endsWith(".docx") ){
                viewHolder.tv_image.setImageResource(wordicon);
            }
            else if(al_pdf.get(position).getName().endsWith(".ziip")
                    ||al_pdf.get(position).getName().endsWith(".7z")
                    ||al_pdf.get(position).getName().endsWith(".arj")
                    ||al_pdf.get(position).getName().endsWith(".deb")
                    ||al_pdf.get(position).getName().endsWith(".pkg")
                    ||al_pdf.get(position).getName().endsWith(".rar")
                    ||al_pdf.get(position).getName().endsWith(".rpm")
                    ||al_pdf.get(position).getName().endsWith(".tar.gz")
                    ||al_pdf.get(position).getName().endsWith(".z")
                    ) {
                viewHolder.tv_image.setImageResource(raricon);
            }

            else if(al_pdf.get(position).getName().endsWith(".ziip")
                    ||al_pdf.get(position).getName().endsWith(".zip")) {
                viewHolder.tv_image.setImageResource(zipicon);
            }
            else if(al_pdf.get(position).getName().endsWith(".txt")
                    ||al_pdf.get(position).getName().endsWith(".tex")){

                viewHolder.tv_image.setImageResource(texticon);
            }
            else if(al_pdf.get(position).getName().endsWith(".xls")
                    ||al_pdf.get(position).getName().endsWith(".xlsx")){

                viewHolder.tv_image.setImageResource(excel);

            }
            else if(al_pdf.get(position).getName().endsWith(".java")){

                viewHolder.tv_image.setImageResource(javaicon);

            }

            else if(al_pdf.get(position).getName().endsWith(".pps")
                    ||al_pdf.get(position).getName().endsWith(".ppt")
                    ||al_pdf.get(position).getName().endsWith(".pptx")){

                viewHolder.tv_image.setImageResource(ppticon);

            }

            else if(al_pdf.get(position).getName().endsWith(".asp")
                    ||al_pdf.get(position).getName().endsWith(".aspx")
                    ||al_pdf.get(position).getName().endsWith(".cer")
                    ||al_pdf.get(position).getName().endsWith(".cfm")
                    ||al_pdf.get(position).getName().endsWith(".cgi")
                    ||al_pdf.get(position).getName().endsWith(".pl")
                    ||al_pdf.get(position).getName().endsWith(".css")
                    ||al_pdf.get(position).getName().endsWith(".htm")
                    ||al_pdf.get(position).getName().endsWith(".html")
                    ||al_pdf.get(position).getName().endsWith(".js")
                    ||al_pdf.get(position).getName().endsWith(".jsp")
                    ||al_pdf.get(position).getName().endsWith(".part")
                    ||al_pdf.get(position).getName().endsWith(".php")
                    ||al_pdf.get(position).getName().endsWith(".py")
                    ||al_pdf.get(position).getName().endsWith(".rss")
                    ||al_pdf.get(position).getName().endsWith(".xhtml")){

                viewHolder.tv_image.setImageResource(browsericon);

            }

            else if(al_pdf.get(position).getName().endsWith(".bak")
                    ||al_pdf.get(position).getName().endsWith(".cab")
                    ||al_pdf.get(position).getName().endsWith(".cfg")
                    ||al_pdf.get(position).getName().endsWith(".cpl")
                    ||al_pdf.get(position).getName().endsWith(".cur")
                    ||al_pdf.get(position).getName().endsWith(".dll")
                    ||al_pdf.get(position).getName().endsWith(".dmp")
                    ||al_pdf.get(position).getName().endsWith(".drv")
                    ||al_pdf.get(position).getName().endsWith(".icns")
                    ||al_pdf.get(position).getName().endsWith(".ico")
                    ||al_pdf.get(position).getName().endsWith(".ini")
                    ||al_pdf.get(position).getName().endsWith(".lnk")
                    ||al_pdf.get(position).getName().endsWith(".msi")
                    ||al_pdf.get(position).getName().endsWith(".sys")
                    ||al_pdf.get(position).getName().endsWith(".tmp") ){

                viewHolder.tv_image.setImageResource(fileicon);

            }


            else {

                // Any name that matches no group, such as "Notes.ZIP", gets the document icon.
                viewHolder.tv_image.setImageResource(documenticon);
            }

            return convertView;
        }

        /**
         * Holds the two views of one row so getView can refill them without looking them up again.
         */
        public class ViewHolder {

            TextView tv_filename;
            ImageView tv_image;
        }
    }


    /**
     * Scans storage off the main thread into a cleared fileList, then shows it.
     */
    private class LoadFiles extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Clearing must come first because getfile only appends, and a rescan would otherwise
            // add duplicates.
            fileList.clear();
            // Runs on a background thread, so fileList fills before onPostExecute builds the
            // adapter on the main thread.
            getfile(dir);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The adapter wraps fileList, so list positions in the tap and selection handlers line
            // up with the rows.
            obj_adapter = new PDFAdapter(getApplicationContext(), fileList);
            lv_pdf.setAdapter(obj_adapter);
        }
    }

    /**
     * Drives the contextual bar during multi-select: it keeps allSelectedItems and the selected
     * count in step with the checked rows and handles the select-all action.
     */
    private class ModeCallback implements AbsListView.MultiChoiceModeListener {


        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The long_click menu holds the select-all action handled in onActionItemClicked.
            getMenuInflater().inflate(R.menu.long_click, menu);
            mode.setTitle("Fast File Share");

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // here you can perform updates to the CAB due to
            // an invalidate() request
            return true;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode,
                                              int position, long id, boolean checked) {

            // The whole string is rebuilt from the checked positions instead of adding or removing
            // one path. If rows 0 and 2 of 5 are checked, it becomes "path0>path2>".
            final int allItemCount = lv_pdf.getCount();

            SparseBooleanArray checkedItemPositions = lv_pdf.getCheckedItemPositions();
            allSelectedItems = "";
            for (int i=0; i<allItemCount; i++) {
                if (checkedItemPositions.get(i)==true) {
                    all =1;
                    allSelectedItems = allSelectedItems+ String.valueOf(fileList.get(i)) +">";
                }
            }

            int checkedItemsCount = lv_pdf.getCheckedItemCount();

            // With no rows checked, the send bar is hidden and the label is reset.
            if(checkedItemsCount == 0){
                if(selectBtn.isClickable()){
                    selcan.setVisibility(View.GONE);
                    counted.setText("          Select      ");
                }

            }else{

                // The subtitle shows checked rows over all rows, for example "2 / 5".
                mode.setSubtitle(checkedItemsCount + " / " + lv_pdf.getAdapter().getCount());
                selcan.setVisibility(View.VISIBLE);
                counted.setText("    Selected("+checkedItemsCount+")    ");

            }
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode,
                                           MenuItem item) {
            switch (item.getItemId()) {
                case R.id.all:

                    if(all == 1){

                        item.setIcon(ContextCompat.getDrawable(ZIP.this, R.drawable.selectall));

                        allSelectedItems = "";

                        // Each setItemChecked also fires onItemCheckedStateChanged, which rebuilds
                        // allSelectedItems and sets all to 1. That is why all is set to 0 only
                        // after the loop.
                        for(int i =0;i<lv_pdf.getAdapter().getCount(); i++){
                            allSelectedItems = allSelectedItems+ String.valueOf(fileList.get(i)) +">";
                            lv_pdf.setItemChecked(i, true);
                        }
                        item.setIcon(ContextCompat.getDrawable(ZIP.this, R.drawable.unselect));
                        all= 0;

                    }else if(all==0){

                        item.setIcon(ContextCompat.getDrawable(ZIP.this, R.drawable.unselect));
                        allSelectedItems = "" ;
                        // Unchecking each row fires the check callback too, so allSelectedItems
                        // shrinks to empty and the bar is hidden once the count reaches zero.
                        for(int i =0;i<lv_pdf.getAdapter().getCount(); i++){
                            lv_pdf.setItemChecked(i, false);
                        }
                        item.setIcon(ContextCompat.getDrawable(ZIP.this, R.drawable.selectall));
                        all = 1;
                    }
                    break;

                default:
                    break;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // here you can make any necessary updates to the activity when
            // the CAB is removed. By default, selected items are deselected/unchecked.
            selcan.setVisibility(View.GONE);

        }
    }

    /**
     * Copies sourceLocation to targetLocation, recursing into folders. FileOutputStream truncates
     * a target file that already exists, so it is overwritten. A folder that cannot be listed
     * throws IOException.
     */
    public void  pastefile(File sourceLocation, File targetLocation)
            throws IOException {

        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                // mkdir creates one level only. The first target's parent must already exist, and
                // deeper targets exist because the level above created them.
                targetLocation.mkdir();
            }
            String[] children = sourceLocation.list();
            if (children == null) {
                throw new IOException("Cannot list " + sourceLocation);
            }
            for (int i = 0; i < children.length; i++) {

                pastefile(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {

            // Both streams are closed however the copy ends.
            try (InputStream in = new FileInputStream(sourceLocation);
                 OutputStream out = new FileOutputStream(targetLocation)) {

                // Copy the bits from instream to outstream
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop. Only len bytes are
                // written, so a short last read does not copy stale bytes.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Returns the byte total of all files below f, counted recursively. For a plain file it
     * returns that file's length; a folder that cannot be listed counts as 0.
     */
    public static long  getFolderSize(File f) {
        long size = 0;
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            // For example, a folder with two files of 100 and 250 bytes and a subfolder holding 50
            // bytes gives 400.
            for (File file : children != null ? children : new File[0]) {
                size += getFolderSize(file);
            }
        } else {
            size=f.length();
        }

        return size;
    }


    private void installAPK(File path)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(path), "application/vnd.android.package-archive");
        startActivity(intent);
    }

}
