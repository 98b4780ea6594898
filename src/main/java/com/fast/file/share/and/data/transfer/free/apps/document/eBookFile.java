/*
 * onCreate wires the list, the selection bar and the Send button. fn_permission then asks for
 * READ_EXTERNAL_STORAGE, or calls showFiles if the permission is already granted; a later grant
 * also reaches showFiles. showFiles clears fileList, walks dir recursively through getfile on a
 * background thread, and sets a PDFAdapter over fileList. A row tap opens the file through a
 * FileProvider URI, using a type taken from its extension. Long-press multi-choice mode, driven by
 * ModeCallback, tracks checked rows, and the Send button maps the checked positions back to paths
 * in fileList and hands them to SHAREthemActivityI.
 */
package com.fast.file.share.and.data.transfer.free.apps.document;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the e-book and text files (.epub, .mobi, .azw, .azw3, .fb2, .pdf, .txt) found anywhere under
 * external storage. A tap opens a file in another app. A multi-select hands the chosen paths to
 * SHAREthemActivityI.
 */
public class eBookFile extends AppCompatActivity {

    /**
     * This request code is matched in onRequestPermissionsResult.
     */
    public static int REQUEST_PERMISSIONS = 1;
    /**
     * Suffixes matched against the lower-cased file name, so "Book.EPUB" is listed too.
     */
    static final String[] EXTENSIONS = {".epub", ".mobi", ".azw", ".azw3", ".fb2", ".pdf", ".txt"};

    ListView lv_pdf;
    PDFAdapter obj_adapter;
    File dir;
    /**
     * counted shows the selection label. selcan is shown while at least one row is checked and
     * hidden otherwise.
     */
    TextView counted, selectBtn;
    LinearLayout selcan;
    /**
     * This screen's own list, filled afresh by each scan. Rows, taps and selections index into it.
     */
    ArrayList<File> fileList = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.documents);
        lv_pdf = (ListView) findViewById(R.id.files_names);
        selectBtn = (TextView) findViewById(R.id.send);
        selcan = (LinearLayout) findViewById(R.id.selcan);
        counted = (TextView) findViewById(R.id.counted);
        // The scan root is the whole external storage directory.
        dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        // This runs before any adapter exists, so the list stays empty until a scan finishes.
        fn_permission();
        // A long press opens the action mode. While the mode is open, taps check and uncheck rows
        // instead of reaching the click listener below.
        lv_pdf.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        lv_pdf.setMultiChoiceModeListener(new ModeCallback());

        lv_pdf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The tapped position indexes fileList, the same list the adapter shows.
                    File file = fileList.get(i);
                    // Takes the text after the last dot, lower-cased for MimeTypeMap, so
                    // "Book.PDF" gives "pdf". A name with no dot gives the whole name, since
                    // lastIndexOf returns -1 and substring then starts at 0.
                    String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1).toLowerCase(Locale.US);
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    // For an extension MimeTypeMap does not know, any type is used and the system
                    // decides which apps can take the file.
                    type = type == null ? "*/*" : type;

                    // The authority is the FileProvider declared in the manifest, whose paths
                    // cover external storage.
                    Uri path = FileProvider.getUriForFile(getApplicationContext(), "com.fast.file.share.and.data.transfer.free.apps", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(path, type);
                    // Grants the receiving app read access to this content URI.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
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
                // The checked rows' paths, in list order.
                ArrayList<String> paths = new ArrayList<String>();
                // Maps positions to booleans; a position that was never checked reads false.
                SparseBooleanArray checked = lv_pdf.getCheckedItemPositions();
                // Looping over fileList rather than over the sparse array keeps the paths in list
                // order.
                for (int i = 0; i < fileList.size(); i++) {
                    if (checked.get(i)) {
                        paths.add(fileList.get(i).getAbsolutePath());
                    }
                }
                // The port and sender name are fixed here. SHAREthemActivityI reads these same
                // three extras.
                Intent intent = new Intent(eBookFile.this, SHAREthemActivityI.class);
                intent.putExtra("file_paths", paths.toArray(new String[paths.size()]));
                intent.putExtra("server_port", 52287);
                intent.putExtra("sender_name", "Robin");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Adds every matching file below dir to fileList, descending into subfolders.
     */
    public void getfile(File dir) {
        // listFiles returns null for a folder that cannot be read or is not a directory, for
        // example without the permission; that folder is skipped.
        File listFile[] = dir.listFiles();
        if (listFile == null) {
            return;
        }
        for (File file : listFile) {
            // Subfolders are scanned as they are met, so files come out in depth-first order.
            if (file.isDirectory()) {
                getfile(file);
            } else if (isEBook(file.getName())) {
                fileList.add(file);
            }
        }
    }

    /**
     * The suffix test is case-insensitive: "notes.TXT" matches. "a.azw3" matches ".azw3" but not
     * ".azw", which is why both are listed.
     */
    static boolean isEBook(String name) {
        String lower = name.toLowerCase(Locale.US);
        for (String extension : EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    private void fn_permission() {
        if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // When a rationale is due, the user refused before and is told why, then asked again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(eBookFile.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(getApplicationContext(), "Please allow the permission", Toast.LENGTH_LONG).show();
            }
            // The request is made whether or not the rationale toast was shown. The answer arrives
            // in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(eBookFile.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
        } else {
            showFiles();
        }
    }

    /**
     * Scans storage off the main thread, then shows what it found.
     */
    private void showFiles() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Clearing first keeps a repeat scan from adding every file twice.
                fileList.clear();
                getfile(dir);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // onPostExecute runs on the main thread, so the list view can be touched here.
                obj_adapter = new PDFAdapter(getApplicationContext(), fileList);
                lv_pdf.setAdapter(obj_adapter);
            }
        }.execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // An empty result counts as a refusal here, as does a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showFiles();
            } else {
                Toast.makeText(getApplicationContext(), "Please allow the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    public class PDFAdapter extends ArrayAdapter<File> {

        public PDFAdapter(Context context, ArrayList<File> al_pdf) {
            super(context, R.layout.adapter_pdf, al_pdf);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder viewHolder;
            // A fresh row is inflated only when none is recycled. Its two views are kept in a
            // ViewHolder tag, so reused rows skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_pdf, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_filename = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String name = getItem(position).getName();
            viewHolder.tv_filename.setText(name);
            String lower = name.toLowerCase(Locale.US);
            // Icons are chosen from the lower-cased name: "Guide.PDF" gets the pdf icon and
            // "a.txt" gets the text icon.
            if (lower.endsWith(".pdf")) {
                viewHolder.tv_image.setImageResource(R.drawable.pdf);
            } else if (lower.endsWith(".txt")) {
                viewHolder.tv_image.setImageResource(R.drawable.texticon);
            } else {
                // .epub, .mobi, .azw, .azw3 and .fb2
                viewHolder.tv_image.setImageResource(R.drawable.fileicon);
            }
            return convertView;
        }

        public class ViewHolder {
            TextView tv_filename;
            ImageView tv_image;
        }
    }

    /**
     * Drives long-press multi-selection: the selection bar with its count, and the "all" toggle.
     */
    private class ModeCallback implements AbsListView.MultiChoiceModeListener {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getMenuInflater().inflate(R.menu.long_click, menu);
            mode.setTitle("Fast File Share");
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // The count is read after the change, so unchecking the last row gives 0 and hides the
            // bar.
            int checkedItemsCount = lv_pdf.getCheckedItemCount();
            if (checkedItemsCount == 0) {
                selcan.setVisibility(View.GONE);
                counted.setText("          Select      ");
            } else {
                // For example, 3 checked rows out of 12 show "3 / 12".
                mode.setSubtitle(checkedItemsCount + " / " + lv_pdf.getAdapter().getCount());
                selcan.setVisibility(View.VISIBLE);
                counted.setText("    Selected(" + checkedItemsCount + ")    ");
            }
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.all) {
                // Checks every row unless all are checked already, in which case it clears them.
                boolean check = lv_pdf.getCheckedItemCount() < lv_pdf.getAdapter().getCount();
                // For example, with 12 rows and 5 checked, check is true and all 12 become
                // checked. A second press with 12 of 12 checked clears them all.
                for (int i = 0; i < lv_pdf.getAdapter().getCount(); i++) {
                    lv_pdf.setItemChecked(i, check);
                }
                // After checking everything the icon becomes unselect; after clearing everything
                // it becomes selectall.
                item.setIcon(ContextCompat.getDrawable(eBookFile.this, check ? R.drawable.unselect : R.drawable.selectall));
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Leaving the mode hides the selection bar, whatever is still checked.
            selcan.setVisibility(View.GONE);
        }
    }
}
