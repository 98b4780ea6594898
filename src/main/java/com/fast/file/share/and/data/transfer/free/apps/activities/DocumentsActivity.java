/*
 * Lists document and archive files found under external storage, opens a tapped file in another
 * app, and sends a multi-selection to the share screen. Once read permission is granted, LoadFiles
 * clears the static fileList and fills it on a background thread through the recursive getfile. It
 * then wraps the list in PDFAdapter, which picks each row's icon from the file name's suffix. Row
 * positions index fileList everywhere: the click handler opens fileList.get(position), and
 * ModeCallback joins the checked rows' paths into allSelectedItems with '>' after each one. The
 * select button splits that string and, two seconds later, starts SHAREthemActivityI with the
 * paths. pastefile and getFolderSize are recursive copy and size helpers over java.io.File.
 */
package com.fast.file.share.and.data.transfer.free.apps.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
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

public class DocumentsActivity extends AppCompatActivity {

    ListView lv_pdf;
    File dir;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static int REQUEST_PERMISSIONS = 1;
    boolean boolean_permission;
    TextView selectBtn,counted;
    LinearLayout selcan;
    /**
     * Checked file paths, each followed by '>', such as "/sdcard/a.pdf>/sdcard/b.txt>".
     * ModeCallback rebuilds it and the select button splits it.
     */
    String allSelectedItems = "";
    String[] items,files;
    /**
     * Select-all toggle. With 1, the next tap on the "all" menu item checks every row; with 0, it
     * unchecks them.
     */
    int all = 1;
    /**
     * Static, so it outlives this activity. Each scan clears it first, so it holds only what the
     * latest scan found. List row positions index this list directly.
     */
    public static ArrayList<File> fileList = new ArrayList<File>();
    PDFAdapter obj_adapter;
    CountDownTimer sendTimer;
    /**
     * Drawable ids for row icons, chosen in PDFAdapter.getView. excel and excelicon hold the same
     * id.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.documents);
        lv_pdf = (ListView) findViewById(R.id.files_names);
        // Root of the document scan: the whole external storage directory.
        dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

        // The scan and adapter set-up start inside fn_permission once read access is granted.
        // Otherwise they wait for onRequestPermissionsResult.
        fn_permission();
        selcan = (LinearLayout)findViewById(R.id.selcan);
        counted = (TextView) findViewById(R.id.counted);
        selectBtn = (TextView)findViewById(R.id.selectBtn);
        selectBtn.setVisibility(View.VISIBLE);
        findViewById(R.id.send).setVisibility(View.GONE);
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The regex "\\>" matches a literal '>'. split drops the trailing empty piece, so
                // "/a.pdf>/b.txt>" yields two paths.
                items = allSelectedItems.split("\\>");

                // The copy in files is read later in onFinish, so it holds the selection as it was
                // at the time of the tap.
                files = new String[items.length] ;
                for (int i = 0; i< items.length;i++)
                {
                    files[i] = items[i];

                }

                // The share screen starts when this two-second timer finishes, not at the moment
                // of the click.
                // A new tap restarts the wait, so one share screen opens.
                if (sendTimer != null) {
                    sendTimer.cancel();
                }
                // The timer runs 2000 ms in total with a tick every 1000 ms, so onFinish runs
                // about two seconds after the last tap.
                sendTimer = new CountDownTimer(2*1000,1000)
                {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        DialogProperties properties = new DialogProperties();
                        properties.selection_mode = DialogConfigs.MULTI_MODE;
                        properties.selection_type = DialogConfigs.FILE_SELECT;
                        properties.root = new File("/sdcard");
                        properties.error_dir = new File("/sdcard");
                        properties.extensions = null;

                    }

                    @Override
                    public void onFinish() {
                        // Passes the path array, a fixed port number and a sender name as extras,
                        // and sets FLAG_ACTIVITY_NEW_TASK on the launch.
                        Intent shareItem = new Intent(DocumentsActivity.this,SHAREthemActivityI.class);
                        shareItem.putExtra("file_paths",files);
                        Log.d("SHARELISTSEND", String.valueOf(files.length));
                        shareItem.putExtra("server_port",52287);
                        shareItem.putExtra("sender_name", "Alex");
                        shareItem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(shareItem);
                    }
                }.start();
            }
        });
        // In modal multiple-choice mode, a long press starts the action mode run by ModeCallback,
        // and taps then toggle row checks. Taps outside that mode reach the item click listener
        // below.
        lv_pdf.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        lv_pdf.setMultiChoiceModeListener(new ModeCallback());

        lv_pdf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try
                {
                    // The adapter is built over fileList itself, so the row position is also the
                    // list index.
                    File selectedFile = fileList.get(position);
                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                    // The extension is the text after the last dot. "a.tar.gz" gives "gz".
                    // "README" has no dot, so lastIndexOf is -1, substring(0) returns the whole
                    // name, and the lookup usually finds no type.
                    String fileExtension = selectedFile.getName().substring(selectedFile.getName().lastIndexOf(".") + 1);
                    String type = myMime.getMimeTypeFromExtension(fileExtension);
                    if (type == null) {
                        type = "*/*";
                    }

                    // The authority string must match a FileProvider declared for this app. The
                    // viewer receives a content URI rather than a raw file path.
                    Uri data = FileProvider.getUriForFile(DocumentsActivity.this, "com.fast.file.share.and.data.transfer.free.apps",selectedFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(data, type);
                    // Lets the receiving app read this one URI for as long as it is handling the
                    // intent.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    // Any failure here, such as no app that can view the type or a path outside
                    // the provider's roots, is printed and told to the user.
                    e.printStackTrace();
                    Toast.makeText(DocumentsActivity.this, "Cannot open this file", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void init()
    {


    }
    /**
     * Depth-first walk that adds each file whose name ends in one of the listed suffixes to the
     * static fileList. It never clears the list, so callers clear it first. The suffix test is
     * case-sensitive: "Report.PDF" is skipped, while "x.tar.z" matches through ".z". Recursive
     * calls add into the same shared list, so their matches collect there without using the return
     * value.
     */
    public ArrayList<File> getfile(File dir)
    {
        File listFile[] = dir.listFiles();
        // listFiles returns null when the directory cannot be read, and such a folder adds
        // nothing.
        if(listFile != null && listFile.length>0)
        {
            for(int i = 0; i< listFile.length;i++)
            {
                if(listFile[i].isDirectory())
                {
                    getfile(listFile[i]);
                }
                else
                {
                    if(listFile[i].getName().endsWith(".txt")
                            || listFile[i].getName().endsWith(".docx")
                            || listFile[i].getName().endsWith(".pdf")
                            || listFile[i].getName().endsWith(".odt")
                            || listFile[i].getName().endsWith(".rtf")
                            || listFile[i].getName().endsWith(".xls")
                            || listFile[i].getName().endsWith(".class")
                            || listFile[i].getName().endsWith(".java")
                            || listFile[i].getName().endsWith(".vb")
                            || listFile[i].getName().endsWith(".7z")
                            || listFile[i].getName().endsWith(".arj")
                            || listFile[i].getName().endsWith(".deb")
                            || listFile[i].getName().endsWith(".pkg")
                            || listFile[i].getName().endsWith(".rar")
                            || listFile[i].getName().endsWith(".rpm")
                            || listFile[i].getName().endsWith(".tar.gz")
                            || listFile[i].getName().endsWith(".z")
                            || listFile[i].getName().endsWith(".zip"))
                    {
                        fileList.add(listFile[i]);
                    }
                }
            }
        }
        // Returns the shared static list itself, not a new one.
        return fileList;
    }
    /**
     * When access is already granted, the list is scanned off the main thread and then shown.
     * Otherwise access is asked for, after a word on why when the user has refused it before.
     */
    private void fn_permission() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            if ((ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))) {
                Toast.makeText(this, "Please allow the permission", Toast.LENGTH_LONG).show();
            }
            // The user's answer comes back through onRequestPermissionsResult with
            // REQUEST_PERMISSIONS as the request code.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS);
        } else {
            boolean_permission = true;


            new LoadFiles().execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        if (requestCode == REQUEST_PERMISSIONS) {

            // grantResults can be empty when the request is interrupted, so its length is checked
            // before index 0 is read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                boolean_permission = true;


                new LoadFiles().execute();

            } else {
                Toast.makeText(this, "Please allow the permission", Toast.LENGTH_LONG).show();

            }
        }
    }


    /**
     * ArrayAdapter that draws one row per File, showing the name and an icon chosen by suffix. In
     * this activity it is always built over fileList.
     */
    public class PDFAdapter extends ArrayAdapter<File> {

        Context context;
        ArrayList<File> al_pdf;
        private List<String> item;
        /**
         * A single holder field shared across calls; each getView call reassigns it before using
         * it.
         */
        PDFAdapter.ViewHolder viewHolder;

        public PDFAdapter(Context context, ArrayList<File> al_pdf) {
            super(context, R.layout.adapter_pdf, al_pdf);
            this.context = context;
            this.al_pdf = al_pdf;
        }

        @Override
        public int getViewTypeCount() {

            // One view type per row, and at least 1 for an empty list. A recycled view is
            // therefore only handed back to the same position.
            return al_pdf.size() > 0 ? al_pdf.size() : 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_pdf, parent, false);
                viewHolder = new PDFAdapter.ViewHolder();
                viewHolder.tv_filename = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PDFAdapter.ViewHolder) convertView.getTag();
            }

            // The name comes from fileList and the icon test from al_pdf; they are the same list
            // here.
            viewHolder.tv_filename.setText(fileList.get(position).getName());
            item = new ArrayList<String>();
            item.add(fileList.get(position).getName());
            String[] fileName = new String[fileList.size()];
            fileName = item.toArray(fileName);

            // The first matching branch wins. "backup.tar.z" gets the archive icon, and
            // "notes.rtf" or "Main.class" match no branch and get the doc icon. Only the pdf test
            // also checks the upper-case suffix.
            if(al_pdf.get(position).getName().endsWith(".pdf")
                    || al_pdf.get(position).getName().endsWith(".PDF")) {

                viewHolder.tv_image.setImageResource(pdficon);
            }
            else if(al_pdf.get(position).getName().endsWith(".doc")
                    || al_pdf.get(position).getName().endsWith(".docx"))
            {
                viewHolder.tv_image.setImageResource(wordicon);
            }
            else if(al_pdf.get(position).getName().endsWith(".ziip")
                    || al_pdf.get(position).getName().endsWith(".7z")
                    || al_pdf.get(position).getName().endsWith(".arj")
                    || al_pdf.get(position).getName().endsWith(".deb")
                    || al_pdf.get(position).getName().endsWith(".pkg")
                    || al_pdf.get(position).getName().endsWith(".rar")
                    || al_pdf.get(position).getName().endsWith(".rpm")
                    || al_pdf.get(position).getName().endsWith(".tar.gz")
                    || al_pdf.get(position).getName().endsWith(".z"))
            {
                viewHolder.tv_image.setImageResource(raricon);
            }
            else if(al_pdf.get(position).getName().endsWith(".ziip")
                    || al_pdf.get(position).getName().endsWith(".zip"))
            {
                viewHolder.tv_image.setImageResource(zipicon);
            }
            else if(al_pdf.get(position).getName().endsWith(".txt")
                    || al_pdf.get(position).getName().endsWith(".tex"))
            {
                viewHolder.tv_image.setImageResource(texticon);
            }
            else if(al_pdf.get(position).getName().endsWith(".xls")
                    || al_pdf.get(position).getName().endsWith(".xlsx"))
            {
                viewHolder.tv_image.setImageResource(excel);
            }
            else if(al_pdf.get(position).getName().endsWith(".java"))
            {
                viewHolder.tv_image.setImageResource(javaicon);
            }
            else if(al_pdf.get(position).getName().endsWith(".pps")
                    || al_pdf.get(position).getName().endsWith(".ppt")
                    || al_pdf.get(position).getName().endsWith(".pptx"))
            {
                viewHolder.tv_image.setImageResource(ppticon);
            }
            else if(al_pdf.get(position).getName().endsWith(".asp")
                    || al_pdf.get(position).getName().endsWith(".aspx")
                    || al_pdf.get(position).getName().endsWith(".cer")
                    || al_pdf.get(position).getName().endsWith(".cfm")
                    || al_pdf.get(position).getName().endsWith(".cgi")
                    || al_pdf.get(position).getName().endsWith(".pl")
                    || al_pdf.get(position).getName().endsWith(".css")
                    || al_pdf.get(position).getName().endsWith(".htm")
                    || al_pdf.get(position).getName().endsWith(".html")
                    || al_pdf.get(position).getName().endsWith(".js")
                    || al_pdf.get(position).getName().endsWith(".jsp")
                    || al_pdf.get(position).getName().endsWith(".part")
                    || al_pdf.get(position).getName().endsWith(".php")
                    || al_pdf.get(position).getName().endsWith(".py")
                    || al_pdf.get(position).getName().endsWith(".rss")
                    || al_pdf.get(position).getName().endsWith(".xhtml"))
            {
                viewHolder.tv_image.setImageResource(browsericon);
            }
            else if(al_pdf.get(position).getName().endsWith(".bak")
                    || al_pdf.get(position).getName().endsWith(".cab")
                    || al_pdf.get(position).getName().endsWith(".cfg")
                    || al_pdf.get(position).getName().endsWith(".cpl")
                    || al_pdf.get(position).getName().endsWith(".cur")
                    || al_pdf.get(position).getName().endsWith(".dll")
                    || al_pdf.get(position).getName().endsWith(".dmp")
                    || al_pdf.get(position).getName().endsWith(".drv")
                    || al_pdf.get(position).getName().endsWith(".icns")
                    || al_pdf.get(position).getName().endsWith(".ico")
                    || al_pdf.get(position).getName().endsWith(".ini")
                    || al_pdf.get(position).getName().endsWith(".lnk")
                    || al_pdf.get(position).getName().endsWith(".msi")
                    || al_pdf.get(position).getName().endsWith(".sys")
                    || al_pdf.get(position).getName().endsWith(".tmp"))
            {
                viewHolder.tv_image.setImageResource(fileicon);
            }
            else
            {
                viewHolder.tv_image.setImageResource(R.drawable.doc);
            }


            return convertView;
        }

        /**
         * Caches the row's text and image views so findViewById runs only once per inflated row.
         */
        public class ViewHolder {
            TextView tv_filename;
            ImageView tv_image;
        }
    }


    /**
     * Recursive copy where targetlocation is the destination path itself, not its parent folder.
     * For example, pastefile(/a/docs, /b/docs) copies /a/docs/x.txt to /b/docs/x.txt. mkdir
     * creates only the last path level, so the target's parent must already exist. An existing
     * target file is overwritten.
     */
    public void pastefile(File sourcefile, File targetlocation)
            throws IOException {

        // Check if sourcefile is a file or Directory
        // If sourcefile is a directory then create
        // the directory inside the target location
        // and copy the contents of sourcefile to
        // the new target location.
        if (sourcefile.isDirectory()) {

            // If directory doesn't exists inside
            // the target location then create
            // a new directory
            if (!targetlocation.exists()) {
                targetlocation.mkdir();
            }

            // Getting the list of files
            // within the source folder
            // and storing in a string array
            String[] filearray = sourcefile.list();
            if (filearray == null) {
                throw new IOException("Cannot list " + sourcefile);
            }

            // Copying the contents of sourcefile to the
            // target location using loop
            for (String temp : filearray) {

                // Defining new source location
                File sourcelocation
                        = new File(sourcefile, temp);

                // Defining new target location
                File targetlocation1
                        = new File(targetlocation, temp);

                // Recursion for checking if
                // the new source locatio is
                // a file or directory
                pastefile(sourcelocation,
                        targetlocation1);
            }
        }

        // If sourcefile is a file then simply
        // copy the contents of sourcefile to
        // the target location
        else {

            // Defining input and output stream, both
            // closed however the copy ends
            try (InputStream in
                         = new FileInputStream(sourcefile);

                 OutputStream out
                         = new FileOutputStream(targetlocation)) {

                // Cpoying contents to the target location
                byte[] buf = new byte[1024];
                int len;

                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // len bytes actually read.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Total size in bytes of every file under dir, counted recursively. For a plain file it is
     * just that file's length; a folder that cannot be listed counts as 0.
     */
    public static long getFolderSize(File dir) {
        if (dir.isDirectory()) {
            long result = 0;
            // This local fileList hides the static field of the same name inside this method.
            File[] fileList = dir.listFiles();
            for(int i = 0; fileList != null && i < fileList.length; i++) {
                // Recursive call if it's a directory
                result += getFolderSize(fileList[i]);
            }
            return result;
        } else {
            // Sum the file size in bytes
            return dir.length();
        }
    }

    /**
     * Scans storage off the main thread into a cleared fileList, then shows it.
     */
    private class LoadFiles extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // The list is static and outlives the activity, so without this clear a second scan,
            // such as after the activity is re-created, would add every match again.
            fileList.clear();
            getfile(dir);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, where the list view may be changed, after
            // getfile has finished filling fileList.
            obj_adapter = new PDFAdapter(DocumentsActivity.this, fileList);
            lv_pdf.setAdapter(obj_adapter);
        }
    }

    /**
     * Runs the long-press selection mode: it keeps allSelectedItems and the "Selected(n)" bar in
     * step with the checked rows, and handles the select-all menu toggle.
     */
    private class ModeCallback implements AbsListView.MultiChoiceModeListener {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The long_click menu supplies the item with id "all" that onActionItemClicked
            // handles.
            getMenuInflater().inflate(R.menu.long_click,menu);
            mode.setTitle("Fast File Share");
            // Returning true lets the action mode start.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns true without changing the menu.
            return true;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
        {
            // The path string is rebuilt from scratch on each change, so it always matches the
            // checked rows. With rows 0 and 2 checked, it becomes "path0>path2>".
            final int allItemCount  = lv_pdf.getCount();
            SparseBooleanArray checked1 = lv_pdf.getCheckedItemPositions();
            allSelectedItems = "";
            for (int i = 0; i < allItemCount; i++)
            {
                if (checked1.get(i))
                {
                    // Any checked row resets the toggle to 1, so the next tap on "all" checks
                    // every row.
                    all = 1;
                    allSelectedItems += fileList.get(i) + ">";
                }
            }
            final int checkedItemCount = lv_pdf.getCheckedItemCount();
            if (checkedItemCount != 0)
            {
                // The subtitle shows the count over the total, such as "3 / 12".
                mode.setSubtitle(checkedItemCount + " / " + lv_pdf.getAdapter().getCount());
                selcan.setVisibility(View.VISIBLE);
                counted.setText("    Selected("+checkedItemCount+")    ");
            }
            else if(selectBtn.isClickable())
            {
                selcan.setVisibility(View.GONE);
                counted.setText("          Select      ");
            }

        }



        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            if(item.getItemId() == R.id.all)
            {
                if(all == 1)
                {

                    item.setIcon(ContextCompat.getDrawable(DocumentsActivity.this, R.drawable.selectall));

                    allSelectedItems = "";
                    for (int i = 0; i < lv_pdf.getAdapter().getCount(); i++)
                    {
                        allSelectedItems += fileList.get(i) + ">";
                        // Each setItemChecked call fires onItemCheckedStateChanged. That rebuilds
                        // allSelectedItems and sets all back to 1, so all = 0 must come after this
                        // loop.
                        lv_pdf.setItemChecked(i, true);
                    }

                    item.setIcon(ContextCompat.getDrawable(DocumentsActivity.this,R.drawable.unselect));
                    all = 0;
                }

                else if(all == 0)
                {
                    item.setIcon(ContextCompat.getDrawable(DocumentsActivity.this,R.drawable.unselect));
                    allSelectedItems = "";
                    for (int i = 0; i < lv_pdf.getAdapter().getCount(); i++)
                    {
                        // Unchecking each row also fires the callback, which leaves
                        // allSelectedItems empty once no row is checked.
                        lv_pdf.setItemChecked(i, false);

                    }

                    item.setIcon(ContextCompat.getDrawable(DocumentsActivity.this, R.drawable.selectall));
                    all = 1;
                }
            }
            // Returning true marks the menu click as handled.
            return true;
        }
    }
}
