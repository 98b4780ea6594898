/*
 * Finds every file ending in ".apk" under external storage on a background task, once read access
 * to storage is granted, and lists them with an icon picked from each name's extension. Tapping a
 * row opens that file in another app through a FileProvider content URI and a MIME type looked up
 * from its extension. Long-pressing starts a multi-select mode that keeps the checked paths in one
 * ">"-joined string. The static fileList is the single list shared by the scan, the adapter, the
 * tap handler and the selection callback, so a list position is also an index into it. Helpers for
 * copying a file or folder tree and for summing a folder's size complete the class.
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
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.file.share.and.data.transfer.free.apps.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Documents1 extends AppCompatActivity {

    /**
     * Set true on both paths where read permission turns out to be granted: already held, or
     * granted in reply to the request.
     */
    boolean boolean_permission;
    ListView lv_pdf;
    /**
     * Root of the scan: the external storage directory, assigned in onCreate before fn_permission
     * can start LoadFiles.
     */
    File dir;
    /**
     * Static, so it outlives the activity within the process; each scan clears it first, so it
     * holds what the latest scan found.
     */
    public static ArrayList<File> fileList = new ArrayList<File>();
    /**
     * Filled by onActionItemClicked with the selected paths, split at each ">".
     */
    String[] items;

    PDFAdapter obj_adapter;
    /**
     * Request code sent with the permission request and matched again in
     * onRequestPermissionsResult.
     */
    public static int REQUEST_PERMISSIONS = 1;

    Button selectBtn;

    /**
     * Each checked path followed by ">", rebuilt on every check change; for example, two checked
     * files give "/x/a.apk>/x/b.apk>".
     */
    String allSelectedItems = "";


    int all = 1;




    /**
     * Drawable ids for the row icon that getView picks by extension.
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
    String[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.documents);
        lv_pdf = (ListView) findViewById(R.id.files_names);



        // Must be set before fn_permission, because the scan it may start walks this directory.
        dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());



        // When permission is already granted, the whole tree is scanned off the main thread
        // before the list appears.
        fn_permission();


        // With modal multiple choice, a long press opens an action mode driven by ModeCallback,
        // while a plain tap still goes to onItemClick.
        lv_pdf.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        lv_pdf.setMultiChoiceModeListener(new ModeCallback());


        lv_pdf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                try {

                    // The tapped position indexes the static fileList, which is the same list the
                    // adapter shows, so the row and the file match.
                    File mFile = new File(String.valueOf(fileList.get(i)));

                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                    // The extension is the text after the last dot, e.g. "app.apk" has its last
                    // dot at 3, so substring(4) gives "apk"; a name with no dot gives -1 + 1 = 0,
                    // and the whole name is looked up.
                    String mimeType = myMime.getMimeTypeFromExtension(mFile.getName().substring(mFile.getName().lastIndexOf(".") + 1));
                    // An unknown extension uses the wildcard type rather than a null type.
                    if (mimeType == null) {
                        mimeType = "*/*";
                    }

                    // This authority has to equal the one declared for the FileProvider, otherwise
                    // getUriForFile throws and the tap tells the user the file cannot be opened.
                    Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), "com.fast.file.share.and.data.transfer.free.apps", mFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(fileUri, mimeType);
                    // The read grant lets the receiving app open the content URI; setFlags
                    // replaces any flags already on the intent.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Cannot open this file", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // Recursively collects .apk files
    public ArrayList<File> getfile(File dir) {

        // listFiles returns null for a folder that cannot be read, and the check skips it instead
        // of failing the scan.
        File listFile[] = dir.listFiles();

        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {

                    // The returned list is not needed here, since every call adds to the same
                    // static fileList.
                    getfile(listFile[i]);
                } else {

                    if (listFile[i].getName().endsWith(".apk")) {

                        // endsWith is case-sensitive, so a name such as "APP.APK" is not
                        // collected.
                        fileList.add(listFile[i]);
                    }
                }
            }
        }
        // Returns the shared list itself, which still holds earlier matches unless cleared first,
        // as LoadFiles does.
        return fileList;

    }

    /**
     * Either asks for READ_EXTERNAL_STORAGE and leaves the scan to onRequestPermissionsResult, or
     * starts the scan at once when access is already held.
     */
    private void fn_permission() {

        if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            // If a rationale is due, the user refused before and is told why, then asked again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(getApplicationContext(), "Please allow the permission", Toast.LENGTH_LONG).show();
            }
            // The request is asynchronous: this call returns at once and the answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
        } else {
            boolean_permission = true;

            new LoadFiles().execute();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSIONS) {

            // An empty grantResults, as when the request is interrupted, is treated the same as a
            // refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                boolean_permission = true;


                new LoadFiles().execute();

            } else {
                Toast.makeText(getApplicationContext(), "Please allow the permission", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Builds the rows for the scanned files; the name comes from fileList and the icon from
     * al_pdf, which are the same list when LoadFiles creates the adapter.
     */
    public class PDFAdapter extends ArrayAdapter<File> {
        ArrayList<File> al_pdf;
        Context context;
        private List<String> item = null;

        public PDFAdapter(Context context, ArrayList<File> objects) {
            super(context, R.layout.adapter_pdf, objects);
            this.context = context;
            this.al_pdf = objects;
        }

        @Override
        public int getViewTypeCount() {
            // With getItemViewType returning the position, every row is its own type, so a
            // recycled view comes back only for the same position; an empty list reports 1 here
            // instead of 0.
            if (al_pdf.size() > 0) {
                return al_pdf.size();
            } else {
                return 1;
            }
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

              ViewHolder viewHolder = null;

            // A new row is inflated and its child views are cached in a ViewHolder on its tag; a
            // reused row fetches them back without another lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_pdf, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_filename = convertView.findViewById(R.id.tv_name);
                viewHolder.tv_image = convertView.findViewById(R.id.iv_image);

                convertView.setTag(viewHolder);

            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }


            viewHolder.tv_filename.setText(fileList.get(position).getName());

            item = new ArrayList<String>();
            item.add(fileList.get(position).getName());
            String[] items = new String[fileList.size()];
            items = item.toArray(items);

            // The tests run top to bottom and the first match wins; only the PDF test accepts
            // upper case, so "REPORT.DOCX" matches no branch and gets the fallback icon.
            if (al_pdf.get(position).getName().endsWith(".pdf") || al_pdf.get(position).getName().endsWith(".PDF")) {

                 viewHolder.tv_image.setImageResource(pdficon);
            } else if (al_pdf.get(position).getName().endsWith(".doc") || al_pdf.get(position).getName().endsWith(".docx")) {

                 viewHolder.tv_image.setImageResource(wordicon);
            } else if (al_pdf.get(position).getName().endsWith(".ziip") || al_pdf.get(position).getName().endsWith(".7z") || al_pdf.get(position).getName().endsWith(".arj") || al_pdf.get(position).getName().endsWith(".deb") || al_pdf.get(position).getName().endsWith(".pkg") || al_pdf.get(position).getName().endsWith(".rar") || al_pdf.get(position).getName().endsWith(".rpm") || al_pdf.get(position).getName().endsWith(".tar.gz") || al_pdf.get(position).getName().endsWith(".z") || al_pdf.get(position).getName().endsWith(".zip")) {

                 viewHolder.tv_image.setImageResource(raricon);
            } else if (al_pdf.get(position).getName().endsWith(".ziip") || al_pdf.get(position).getName().endsWith(".zip")) {

                 viewHolder.tv_image.setImageResource(zipicon);
            } else if (al_pdf.get(position).getName().endsWith(".txt") || al_pdf.get(position).getName().endsWith(".tex")) {

                 viewHolder.tv_image.setImageResource(R.drawable.texticon);
            } else if (al_pdf.get(position).getName().endsWith(".xls") || al_pdf.get(position).getName().endsWith(".xlsx")) {

                 viewHolder.tv_image.setImageResource(excelicon);
            } else if (al_pdf.get(position).getName().endsWith(".java")) {

                 viewHolder.tv_image.setImageResource(javaicon);
            } else if (al_pdf.get(position).getName().endsWith(".pps") || al_pdf.get(position).getName().endsWith(".ppt") || al_pdf.get(position).getName().endsWith(".pptx")) {

                 viewHolder.tv_image.setImageResource(ppticon);
            } else if (al_pdf.get(position).getName().endsWith(".asp") || al_pdf.get(position).getName().endsWith(".aspx") || al_pdf.get(position).getName().endsWith(".cer") || al_pdf.get(position).getName().endsWith(".cfm") || al_pdf.get(position).getName().endsWith(".cgi") || al_pdf.get(position).getName().endsWith(".pl") || al_pdf.get(position).getName().endsWith(".css") || al_pdf.get(position).getName().endsWith(".htm") || al_pdf.get(position).getName().endsWith(".html") || al_pdf.get(position).getName().endsWith(".js") || al_pdf.get(position).getName().endsWith(".jsp") || al_pdf.get(position).getName().endsWith(".part") || al_pdf.get(position).getName().endsWith(".php") || al_pdf.get(position).getName().endsWith(".py") || al_pdf.get(position).getName().endsWith(".rss") || al_pdf.get(position).getName().endsWith(".xhtml")) {

                 viewHolder.tv_image.setImageResource(browsericon);
            } else if (al_pdf.get(position).getName().endsWith(".bak") || al_pdf.get(position).getName().endsWith(".cab") || al_pdf.get(position).getName().endsWith(".cfg") ||al_pdf.get(position).getName().endsWith(".cpl") || al_pdf.get(position).getName().endsWith(".cur") || al_pdf.get(position).getName().endsWith(".dll") || al_pdf.get(position).getName().endsWith(".dmp") || al_pdf.get(position).getName().endsWith(".drv") || al_pdf.get(position).getName().endsWith(".icns") || al_pdf.get(position).getName().endsWith(".ico") || al_pdf.get(position).getName().endsWith(".ini") || al_pdf.get(position).getName().endsWith(".lnk") || al_pdf.get(position).getName().endsWith(".msi") || al_pdf.get(position).getName().endsWith(".sys") || al_pdf.get(position).getName().endsWith(".tmp")) {

                 viewHolder.tv_image.setImageResource(fileicon);
            } else {

                 // Fallback icon for any name no branch above matched.
                 viewHolder.tv_image.setImageResource(R.drawable.doc);

            }

            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // Paired with getViewTypeCount, which reports one type per row.
            return position;
        }

        /**
         * Holds a row's views so that getView can reuse them.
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
            fileList.clear();
            getfile(dir);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread after the scan ends, so the list is attached
            // only once it is complete; each scan makes a new adapter over the same static list.
            obj_adapter = new PDFAdapter(getApplicationContext(), fileList);
            lv_pdf.setAdapter(obj_adapter);
        }
    }

    private class ModeCallback implements AbsListView.MultiChoiceModeListener {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = getMenuInflater();
            // Returning true after inflating the menu lets the action mode start.
            inflater.inflate(R.menu.long_click, menu);
            mode.setTitle("File Explorer");
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The separator is escaped for the regex, and split drops trailing empty strings, so
            // "/a>/b>" gives two paths; with nothing selected, "" gives one empty string.
            items = allSelectedItems.split("\\>");
            File[] fileArray = new File[items.length];
            for (int i = 0; i < items.length; i++) {
                fileArray[i] = new File(items[i]);
            }


            // Returning true marks the click as handled.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position,
                                              long id, boolean checked) {

            // Walks every position; a position absent from the SparseBooleanArray reads as false,
            // that is, unchecked.
            int no = lv_pdf.getCount();
            SparseBooleanArray checkedIts = lv_pdf.getCheckedItemPositions();
            // Rebuild the ">"-separated list of checked file paths
            allSelectedItems = "";
            for(int i = 0 ; i< no; i++){
                if(checkedIts.get(i))
                {
                    all = 1;
                    // String.valueOf on a File gives its path.
                    allSelectedItems += String.valueOf(fileList.get(i)) + ">";
                }


            }

            // Subtitle by count; e.g. 3 checked of 40 rows reads "3 / 40".
            int selectCount = lv_pdf.getCheckedItemCount();
            switch (selectCount) {
                case 0:
                    mode.setSubtitle("Selected");
                    break;
                case 1:
                    mode.setSubtitle("one item Selected");
                    break;


                default:
                    mode.setSubtitle("" + selectCount + " / "+ lv_pdf.getAdapter().getCount());
                    break;
            }



        }
    }


    private void init(){


    }

    /**
     * Copies a file, overwriting any file at the target, or rebuilds a folder tree below
     * newLocation by calling itself for each child.
     */
    public void pastefile(File oldLocation, File newLocation)
            throws IOException {
        if (oldLocation.isDirectory() == false) {
            // Both streams are closed however the copy ends.
            try (InputStream in = new FileInputStream(oldLocation);

                 //For Overwrite the file.
                 OutputStream out = new FileOutputStream(newLocation)) {

                // Copies 1 KB at a time until read returns -1 at the end of the stream; each write
                // passes len, so a short last read is not padded.
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }


        } else {
            // recursively copy
            if (newLocation.exists() == false) {
                // mkdir makes only the last path element, so the parent of newLocation must exist;
                // deeper levels are made by the enclosing call before it recurses into them.
                newLocation.mkdir();
            }
            String[] children = oldLocation.list();
            // An unlistable folder aborts the whole copy with an IOException, and whatever was
            // already copied stays in place.
            if (children == null) {
                throw new IOException("Cannot list " + oldLocation);
            }
            for (String child : children) {
                File oldChild = new File(oldLocation, child);
                File newChild = new File(newLocation, child);
                pastefile(oldChild, newChild);
            }


        }



    }

    /**
     * Sums the lengths of all files below f; a plain file returns its own length, and directory
     * entries themselves add nothing, nor does a folder that cannot be listed.
     */
    public static long getFolderSize(File f) {
        long size = 0;
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            for (File file : children != null ? children : new File[0]) {
                size += getFolderSize(file);
            }
        } else {
            // length() is 0 for a path that does not exist, so a missing file adds nothing.
            size = f.length();
        }
        return size;
    }

}
