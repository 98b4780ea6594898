/*
 * Lists files whose names end in .apk anywhere under external storage, installs one when its row
 * is tapped, and sends several to the share screen. Once read-storage permission is held,
 * LoadFiles walks the storage tree on a background thread into the static fileList and gives that
 * same list to PDFAdapter, so rows, taps and checked positions all index one list. A long press
 * starts a modal multi-select whose callback rebuilds allSelectedItems as '>'-terminated paths on
 * every change. The send button splits that string and, two seconds later, starts
 * SHAREthemActivityI with the paths. pastefile and getFolderSize are recursive file helpers that
 * use no activity state.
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
import android.support.v4.app.ActivityCompat;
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

public class ApkFile1 extends AppCompatActivity {
    ListView lv_pdf;
    PDFAdapter obj_adapter;
    CountDownTimer sendTimer;
    /**
     * Root of the scan, set in onCreate to the external storage directory, before fn_permission
     * can start LoadFiles.
     */
    File dir;
    boolean boolean_permission;
    /**
     * Shared by every instance and cleared at the start of each scan, so it holds what the latest
     * scan found. Rows, click positions and selection indexes all read from this one list.
     */
    public static ArrayList<File> fileList = new ArrayList<>();
    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult, so
     * results from other requests are ignored here.
     */
    public static int REQUEST_PERMISSIONS = 1;
    /**
     * Absolute paths of the checked rows, each followed by '>', for example "/s/a.apk>/s/c.apk>".
     * The selection callbacks rebuild it and the send button reads it.
     */
    String allSelectedItems = "";
    TextView selectBtn;
    String[] items;
    String[] files;
    LinearLayout selcan;
    TextView counted;
    /**
     * Select-all toggle: 1 means the next tap on the select-all menu item checks every row, 0
     * means it unchecks them all.
     */
    int all = 1;
    /**
     * Drawable ids used by PDFAdapter to pick a row icon by file ending; excel and excelicon name
     * the same drawable.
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

    private TextView myPath, checkfiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.documents);
        lv_pdf = findViewById(R.id.files_names);
        lv_pdf = findViewById(R.id.files_names);
        selectBtn = findViewById(R.id.send);
        selcan = findViewById(R.id.selcan);
        counted = findViewById(R.id.counted);
        checkfiles = findViewById(R.id.checkfiles);
        // The whole external storage tree is scanned recursively, which can take a while, so the
        // scan runs in LoadFiles rather than here.
        dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        // Starts the scan now if permission is already granted; otherwise the scan waits for
        // onRequestPermissionsResult.
        fn_permission();
        // Modal multi-choice means a long press opens an action mode, and ModeCallback then
        // handles every check change.
        lv_pdf.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        lv_pdf.setMultiChoiceModeListener(new ModeCallback());

        lv_pdf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v,
                                    int position, long id) {
                try {
                    // position indexes fileList directly, which is the adapter's own list, so the
                    // tapped row and the file agree. Any failure in installAPK, such as no
                    // installer or a path the provider rejects, ends in the toast below.
                    File file = new File(String.valueOf(fileList.get(position)));
                    installAPK(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Cannot open this file", Toast.LENGTH_LONG).show();
                }
            }

        });
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selected paths are joined with '>' as separator
                items = allSelectedItems.split("\\>");
                // Given "/s/a.apk>/s/b.apk>", split drops the trailing empty piece and items holds
                // two paths. With nothing selected, allSelectedItems is empty and the split yields
                // one empty string, so files has length 1.
                files = new String[items.length];
                for (int i = 0; i < items.length; i++) {
                    files[i] = items[i];
                }
                // The share screen opens about two seconds after the button is pressed. onTick
                // runs roughly once a second until then.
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

                    // Uses the files array filled on the last tap before the timer ran out, and
                    // passes it with a fixed port under server_port and a fixed sender name.
                    public void onFinish() {
                        Intent intent = new Intent(ApkFile1.this, SHAREthemActivityI.class);
                        intent.putExtra("file_paths", files);
                        Log.d("SHARELISTSEND", String.valueOf(files.length));
                        intent.putExtra("server_port", 52287);
                        intent.putExtra("sender_name", "Alex");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }.start();

            }
        });

    }

    /**
     * Depth-first walk that appends matches to the static fileList and returns that same list, so
     * callers must clear it first, as LoadFiles does. The match is case-sensitive: "Game.APK" is
     * skipped.
     */
    public ArrayList<File> getfile(File dir) {
        File listFile[] = dir.listFiles();
        // listFiles returns null for a folder that cannot be read, so such folders are skipped
        // instead of failing the scan.
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    // The return value is not needed here, because the recursive call adds to the
                    // same shared list.
                    getfile(listFile[i]);
                } else {
                    if (listFile[i].getName().endsWith(".apk")) {
                        fileList.add(listFile[i]);
                    }
                }
            }
        }
        return fileList;
    }

    /**
     * Checks the read-storage permission and either loads the list at once or asks the user. When
     * the user answers, the result arrives in onRequestPermissionsResult.
     */
    private void fn_permission() {
        if ((ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            // When a rationale is due, the user refused before and is told why, then asked again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(getApplicationContext(), "Please allow the permission", Toast.LENGTH_LONG).show();
            }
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

            // An interrupted request gives an empty grantResults, which is handled like a refusal.
            // Only the first entry is checked, since only one permission was asked for.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                boolean_permission = true;
                new LoadFiles().execute();

            } else {
                Toast.makeText(getApplicationContext(), "Please allow the permission", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Copies src to tar. A folder is copied entry by entry into a folder of the same name, and a
     * file is copied byte for byte, replacing any file already at tar.
     */
    public void pastefile(File src, File tar) throws IOException {
        if (src.isDirectory()) {
            if (!tar.exists()) {
                // mkdir creates only tar itself, so tar's parent must already exist for this level
                // to work.
                tar.mkdir();
            }
            String[] list = src.list();
            if (list == null) {
                throw new IOException("Cannot list " + src);
            }
            for (int i = 0; i < list.length; i++) {
                pastefile(new File(src, list[i]), new File(tar, list[i]));
            }
        } else {
            // Both streams are closed however the copy ends.
            try (InputStream in = new FileInputStream(src);
                 OutputStream out = new FileOutputStream(tar)) {
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop, and len bytes are written
                // each pass, so a short last read of 300 bytes writes exactly 300.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Sums file lengths below dir, recursing into subfolders. Files of 100 and 250 bytes plus a
     * subfolder holding 50 bytes give 400. A plain file returns its own length, and a folder that
     * cannot be listed counts as 0.
     */
    public static long getFolderSize(File dir) {
        long size = 0;
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (File file : children != null ? children : new File[0]) {
                // Anything that is not a plain file goes through the recursive call, which
                // measures folders by their contents and other entries by their own length.
                if (file.isFile()) {
                    size += file.length();
                } else
                    size += getFolderSize(file);
            }
        } else {
            size += dir.length();
        }
        return size;
    }

    private void installAPK(File file) {

        Intent openApptent = new Intent(Intent.ACTION_VIEW);
        openApptent.addCategory(Intent.CATEGORY_DEFAULT);
        // This MIME type routes the file to the package installer, which reads it through the
        // app's FileProvider.
        openApptent.setDataAndType(FileProvider.getUriForFile(this, "com.fast.file.share.and.data.transfer.free.apps", file), "application/vnd.android.package-archive");
        // Lets the installer read this content URI with the app's access, without its own storage
        // permission.
        openApptent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(openApptent);

    }

    /**
     * Binds each File in al_pdf to a row with a name and an icon chosen by file ending. LoadFiles
     * passes fileList as al_pdf, so the two names refer to one list.
     */
    public class PDFAdapter extends ArrayAdapter<File> {
        Context context;
        ArrayList<File> al_pdf;
        private List<String> item = null;
        ViewHolder viewHolder;

        public PDFAdapter(Context context, ArrayList<File> al_pdf) {
            super(context, R.layout.adapter_pdf, al_pdf);
            this.context = context;
            this.al_pdf = al_pdf;

        }

        @Override
        public int getViewTypeCount() {

            // Each row gets its own view type, so a recycled view only ever comes back to its own
            // position. ListView needs at least one type, hence 1 for an empty list. The count is
            // read when the adapter is set, after the scan has filled the list.
            if (al_pdf.size() > 0) {
                return al_pdf.size();
            }

            return 1;
        }

        @Override
        public int getItemViewType(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated once and its two child views are cached in the tag. Later
            // calls reuse them through getTag.
            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                convertView = layoutInflater.inflate(R.layout.adapter_pdf, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_filename = convertView.findViewById(R.id.tv_name);
                viewHolder.tv_image = convertView.findViewById(R.id.iv_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_filename.setText(fileList.get(position).getName());
            item = new ArrayList<>();
            item.add(fileList.get(position).getName());
            String[] filename = new String[fileList.size()];
            filename = item.toArray(filename);
            // The first matching ending wins, and the checks are case-sensitive except for PDF.
            // For example, "x.zip" already matches the archive branch and gets raricon.
            if (al_pdf.get(position).getName().endsWith(".pdf") || al_pdf.get(position).getName().endsWith(".PDF")) {
                viewHolder.tv_image.setImageResource(pdficon);
            } else if ((al_pdf.get(position).getName().endsWith(".doc")) || (al_pdf.get(position).getName().endsWith(".docx"))) {
                viewHolder.tv_image.setImageResource(wordicon);

            } else if ((al_pdf.get(position).getName().endsWith(".ziip")) || (al_pdf.get(position).getName().endsWith(".7z"))
                    || (al_pdf.get(position).getName().endsWith(".arj")) || (al_pdf.get(position).getName().endsWith(".deb"))
                    || (al_pdf.get(position).getName().endsWith(".pkg")) || (al_pdf.get(position).getName().endsWith(".rar"))
                    || (al_pdf.get(position).getName().endsWith(".rpm")) || (al_pdf.get(position).getName().endsWith(".tar.gz"))
                    || (al_pdf.get(position).getName().endsWith(".z")) || (al_pdf.get(position).getName().endsWith(".zip"))
            ) {
                viewHolder.tv_image.setImageResource(raricon);

            } else if (al_pdf.get(position).getName().endsWith(".ziip") || al_pdf.get(position).getName().endsWith(".zip")) {
                viewHolder.tv_image.setImageResource(zipicon);

            } else if (al_pdf.get(position).getName().endsWith(".txt") || al_pdf.get(position).getName().endsWith(".tex")) {
                viewHolder.tv_image.setImageResource(texticon);

            } else if (al_pdf.get(position).getName().endsWith(".xls") || al_pdf.get(position).getName().endsWith(".xlsx")) {
                viewHolder.tv_image.setImageResource(excel);

            } else if (al_pdf.get(position).getName().endsWith(".java")) {
                viewHolder.tv_image.setImageResource(javaicon);

            } else if (al_pdf.get(position).getName().endsWith(".pps") || al_pdf.get(position).getName().endsWith(".ppt") || al_pdf.get(position).getName().endsWith(".pptx")) {
                viewHolder.tv_image.setImageResource(ppticon);

            } else if (al_pdf.get(position).getName().endsWith(".asp") || al_pdf.get(position).getName().endsWith(".aspx") || al_pdf.get(position).getName().endsWith(".cer")
                    || al_pdf.get(position).getName().endsWith(".cfm") || al_pdf.get(position).getName().endsWith(".cgi") || al_pdf.get(position).getName().endsWith(".pl")
                    || al_pdf.get(position).getName().endsWith(".css") || al_pdf.get(position).getName().endsWith(".htm") || al_pdf.get(position).getName().endsWith(".html") || al_pdf.get(position).getName().endsWith(".js")
                    || al_pdf.get(position).getName().endsWith(".jsp") || al_pdf.get(position).getName().endsWith(".part") || al_pdf.get(position).getName().endsWith(".php")
                    || al_pdf.get(position).getName().endsWith(".py") || al_pdf.get(position).getName().endsWith(".rss") || al_pdf.get(position).getName().endsWith(".xhtml")
            ) {
                viewHolder.tv_image.setImageResource(browsericon);

            } else if (al_pdf.get(position).getName().endsWith(".bak") || al_pdf.get(position).getName().endsWith(".cab") || al_pdf.get(position).getName().endsWith(".cfg")
                    || al_pdf.get(position).getName().endsWith(".cpl") || al_pdf.get(position).getName().endsWith(".cur") || al_pdf.get(position).getName().endsWith(".dll")
                    || al_pdf.get(position).getName().endsWith(".dmp") || al_pdf.get(position).getName().endsWith(".drv") || al_pdf.get(position).getName().endsWith(".icns") || al_pdf.get(position).getName().endsWith(".ico")
                    || al_pdf.get(position).getName().endsWith(".ini") || al_pdf.get(position).getName().endsWith(".lnk") || al_pdf.get(position).getName().endsWith(".msi")
                    || al_pdf.get(position).getName().endsWith(".sys") || al_pdf.get(position).getName().endsWith(".tmp")
            ) {
                viewHolder.tv_image.setImageResource(fileicon);

            } else {
                // None of the endings above matches a name ending in .apk, so every file kept by
                // getfile falls through to this apk icon.
                viewHolder.tv_image.setImageResource(R.drawable.apk);
            }
            return convertView;
        }

        /**
         * Holds a row's two child views so getView can skip findViewById on reused rows.
         */
        public class ViewHolder {
            TextView tv_filename;
            ImageView tv_image;
        }
    }

    /**
     * Scans storage off the main thread into a cleared fileList, then shows it. The adapter gets
     * fileList itself, so al_pdf and fileList are the same object and their indexes agree.
     */
    private class LoadFiles extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            fileList.clear();
            getfile(dir);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            obj_adapter = new PDFAdapter(getApplicationContext(), fileList);
            lv_pdf.setAdapter(obj_adapter);
        }
    }

    /**
     * Drives the action mode opened by a long press: it inflates the menu, handles select-all and
     * keeps allSelectedItems, the count label and the selcan bar in step with the checked rows.
     */
    private class ModeCallback implements ListView.MultiChoiceModeListener {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflate = getMenuInflater();
            inflate.inflate(R.menu.long_click, menu);
            // Returning true below lets the action mode start; false would cancel it.
            mode.setTitle("Fast File Share");
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // In modal mode each setItemChecked call below also calls onItemCheckedStateChanged,
            // which rebuilds allSelectedItems and sets all to 1. That is why all is set only after
            // the loop.
            if (item.getItemId() == R.id.all) {
                if (all == 1) {
                    item.setIcon(ContextCompat.getDrawable(ApkFile1.this, R.drawable.selectall));
                    allSelectedItems = "";
                    for (int i = 0; i < lv_pdf.getAdapter().getCount(); i++) {
                        // Appends each path with a trailing '>' in list order, so with three rows
                        // the string ends up as "p0>p1>p2>".
                        allSelectedItems = allSelectedItems + fileList.get(i) + ">";
                        lv_pdf.setItemChecked(i, true);
                    }
                    item.setIcon(ContextCompat.getDrawable(ApkFile1.this, R.drawable.unselect));
                    all = 0;
                } else if (all == 0) {
                    item.setIcon(ContextCompat.getDrawable(ApkFile1.this, R.drawable.unselect));
                    allSelectedItems = "";
                    for (int i = 0; i < lv_pdf.getAdapter().getCount(); i++) {
                        lv_pdf.setItemChecked(i, false);
                    }
                    item.setIcon(ContextCompat.getDrawable(ApkFile1.this, R.drawable.selectall));
                    all = 1;
                }

            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Hides the selection bar when the action mode closes; checked paths are not touched
            // here.
            selcan.setVisibility(View.GONE);

        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // Rebuilds the path string from scratch from the checked positions on every change.
            // With rows 0 and 2 checked out of 5, it becomes "p0>p2>".
            int allItemCount = lv_pdf.getCount();
            SparseBooleanArray selected = lv_pdf.getCheckedItemPositions();
            allSelectedItems = "";
            for (int i = 0; i < allItemCount; i++) {
                if (selected.get(i)) {
                    // Any checked row resets the toggle, so after a manual check the next
                    // select-all tap selects all rows again.
                    all = 1;
                    allSelectedItems = allSelectedItems + fileList.get(i) + ">";
                }
            }


            // For any non-zero count the subtitle reads like "2 / 5" and the bar shows
            // "Selected(2)". At zero the bar is hidden only while the send button is clickable.
            final int checkedCount = lv_pdf.getCheckedItemCount();
            if (checkedCount != 0) {
                switch (checkedCount) {
                    default:
                        mode.setSubtitle(checkedCount + " / " + lv_pdf.getAdapter().getCount());
                        selcan.setVisibility(View.VISIBLE);
                        counted.setText("    Selected(" + checkedCount + ")    ");
                        break;
                }

            } else {
                if (selectBtn.isClickable()) {

                    selcan.setVisibility(View.GONE);
                    counted.setText("          Select      ");

                }
            }
        }
    }

    private void init() {
    }
}
