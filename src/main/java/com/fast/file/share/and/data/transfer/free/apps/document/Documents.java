/*
 * Lists document, text, source and archive files found anywhere on external storage, and lets the
 * user open one or pick several to send. Once read permission is held, a background task walks the
 * storage tree into the shared static fileList and then binds it to the list view through
 * PDFAdapter, which picks each row's icon from the end of the file name. A long press starts
 * multi-select mode. There ModeCallback rebuilds a '>'-joined string of checked paths on every
 * change, and the select button splits that string and starts the sender activity after a short
 * timer. A single tap opens the file through the app's FileProvider. Row positions, checked
 * positions and fileList indexes are all read as the same index, so fileList must not change while
 * the list shows it.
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
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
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

public class Documents extends Fragment
{
    TextView counted;
    String []items;
    String []files;
    ListView lv_pdf;
    LinearLayout selcan;
    boolean boolean_permission;
    File dir;
    TextView selectBtn;
    PDFAdapter obj_adapter;
    CountDownTimer sendTimer;
    AsyncTask<Void, Void, Void> loadFiles;
    /**
     * Paths of the checked rows, each followed by '>', for example "/a.pdf>/b.txt>". ModeCallback
     * and the select-all action rebuild it, and the select button splits it.
     */
    String allSelectedItems="";
    /**
     * 1 means the next tap on the select-all menu item checks every row; 0 means it unchecks them.
     * Any checked-state change sets it back to 1.
     */
    int all=1;
    /**
     * Passed with the permission request and matched again in onRequestPermissionsResult.
     */
    public static  int REQUEST_PERMISSIONS = 1;
    /**
     * Static, so the list outlives this fragment and is shared by every instance. Each scan clears
     * it first, so it holds only what the latest scan found.
     */
    public static ArrayList<File> fileList = new ArrayList<>();
    /**
     * Drawable ids that getView uses for row icons. excel and excelicon hold the same id.
     */
    int fileicon=R.drawable.fileicon;
    int foldericon=R.drawable.folder;
    int texticon=R.drawable.texticon;
    int ppticon=R.drawable.powerpoint;
    int documenticon=R.drawable.doc;
    int excel=R.drawable.excel;
    int javaicon=R.drawable.java;
    int browsericon=R.drawable.browser;
    int excelicon=R.drawable.excel;
    int wordicon=R.drawable.word;
    int raricon=R.drawable.rar;
    int zipicon=R.drawable.zip;
    int pdficon=R.drawable.pdf;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root= inflater.inflate(R.layout.documents, container, false);
        setHasOptionsMenu(true);
        lv_pdf = (ListView)root.findViewById(R.id.files_names);
        // The root folder of the scan. It must be set before fn_permission, because LoadFiles
        // reads it as soon as it runs.
        dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        // Must run after lv_pdf is found, because with the permission already granted it starts
        // the scan of all external storage off the main thread, which then sets the adapter.
        fn_permission();
        // selcan, counted and selectBtn are looked up here and later updated by ModeCallback as
        // rows are checked.
        selcan=(LinearLayout)root.findViewById(R.id.selcan);
        counted=(TextView)root.findViewById(R.id.counted);
        selectBtn = (TextView)root.findViewById(R.id.selectBtn);
        selectBtn.setVisibility(View.VISIBLE);
        // The send view stays hidden, so selectBtn is the only way to send the checked files.
        root.findViewById(R.id.send).setVisibility(View.GONE);
        selectBtn.setOnClickListener(new View.OnClickListener()
                                     {
                                         @Override
                                         public void onClick(View v)
                                         {
                                             // Splitting on '>' drops the trailing empty piece, so
                                             // "/a.pdf>/b.txt>" gives the two paths "/a.pdf" and
                                             // "/b.txt".
                                             items=allSelectedItems.split("\\>");
                                             // The send outlives this screen if the user leaves
                                             // it before the timer ends.
                                             final Context context = getActivity().getApplicationContext();
                                             // onFinish reads the field files, not a local copy. A
                                             // later tap replaces it, and the timer restart below
                                             // keeps that to a single pending send.
                                             files=new String[items.length];
                                             for(int i=0;i< items.length;i++)
                                             {
                                                 files[i]=items[i];
                                             }
                                             // Waits about 2 seconds, with a tick at 1 second,
                                             // before the sender activity starts with the paths
                                             // captured above. The per-tick work does not change
                                             // what is sent.
                                             // A new tap restarts the wait, so one share screen opens.
                                             if (sendTimer != null) {
                                                 sendTimer.cancel();
                                             }
                                             sendTimer = new CountDownTimer(2000, 1000){
                                                 @Override
                                                 public void onTick(long millisUntilFinished) {
                                                     DialogProperties properties=new DialogProperties();
                                                     properties.selection_mode= DialogConfigs.MULTI_MODE;
                                                     properties.selection_type= DialogConfigs.FILE_SELECT;
                                                     properties.root=new File("/sdcard");
                                                     properties.error_dir=new File("/sdcard");
                                                     properties.extensions=null;
                                                 }
                                                 @Override
                                                 public void onFinish() {
                                                     // The paths go under the key "file_paths", together
                                                     // with a fixed port and sender name.
                                                     Intent intent = new Intent(context, SHAREthemActivityI.class);
                                                     intent.putExtra("file_paths",files);
                                                     Log.d("SHARELISTSEND",String.valueOf(files.length));
                                                     intent.putExtra("server_port",52287);
                                                     intent.putExtra("sender_name", "Alex");
                                                     // Needed because the activity is started from the
                                                     // application context.
                                                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                     context.startActivity(intent);
                                                 }
                                             }.start();

                                         }
                                     }
        );

        // In this mode a long press starts the action mode handled by ModeCallback. While that
        // mode is open, taps toggle a row's check instead of reaching the click listener below.
        lv_pdf.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        lv_pdf.setMultiChoiceModeListener(new ModeCallback());
       lv_pdf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id)
           {
               try
               {
                   // position indexes fileList directly. This holds because the adapter is built
                   // over that same list.
                   File f=new File(String.valueOf(fileList.get(position)));
                   // The extension is the text after the last dot, so "data.tar.gz" gives "gz". A
                   // name with no dot gives the whole name.
                   String extension = f.getName().substring(f.getName().lastIndexOf(".") + 1);
                   String mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                   if (mime_type == null){
                       // The wildcard type lets any app that accepts arbitrary content offer to
                       // open the file.
                       mime_type = "*/*";
                   }

                   // getUriForFile throws IllegalArgumentException when the file lies outside the
                   // app provider's configured paths. The catch below tells the user the file
                   // cannot be opened.
                   Uri fileUri = FileProvider.getUriForFile(getActivity(), "com.fast.file.share.and.data.transfer.free.apps", f);
                   Intent newIntent = new Intent(Intent.ACTION_VIEW);
                   newIntent.setDataAndType(fileUri, mime_type);
                   // The read grant lets the receiving app read the content URI without needing
                   // storage permission itself.
                   newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                   startActivity(newIntent);
               }
               catch (Exception e)
               {
                   e.printStackTrace();
                   Toast.makeText(getActivity(), "Cannot open this file", Toast.LENGTH_LONG).show();
               }
           }
       });
        return root;
    }


    /**
     * Walks dir depth-first and appends to the static fileList each regular file whose name ends
     * with one of the listed suffixes. The recursive calls ignore their return value because every
     * call adds to the same list. Results pile up across calls, so the caller must clear fileList
     * first, as LoadFiles does. Matching is case-sensitive, so "A.PDF" is skipped while "a.pdf" is
     * kept. listFiles returns null for a folder that cannot be read, and such a folder is passed
     * over.
     */
    public ArrayList<File> getfile(File dir)
    {
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {

            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    getfile(listFile[i]);

                } else {
                    if (listFile[i].getName().endsWith(".txt")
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
                            || listFile[i].getName().endsWith(".zip")
                    )
                    {
                        fileList.add(listFile[i]);
                    }
                }
            }
        }
        return fileList;
    }
    /**
     * With read permission already granted, starts the scan at once. Otherwise it asks for the
     * permission, and the scan starts from onRequestPermissionsResult once the user grants it.
     */
    private void fn_permission()
    {
        // When the system says a rationale should be shown, the user refused once before and is
        // told why before being asked again.
        if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(getActivity(), "Please allow the permission", Toast.LENGTH_LONG).show();
            }
            // The fragment's own request, so the host hands the result to onRequestPermissionsResult below.
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS);
        } else {
            boolean_permission = true;
            // The running task is kept so that onDestroyView can cancel it.
            loadFiles = new LoadFiles().execute();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // A scan still running for this view is dropped; the next view starts its own.
        if (loadFiles != null) {
            // getfile never checks for cancellation, so the walk itself runs to the end.
            // Cancelling stops AsyncTask from calling onPostExecute, so the finished scan never
            // sets an adapter on the destroyed view.
            loadFiles.cancel(true);
        }
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSIONS)
        {

            // An empty result array means the request was interrupted, and it is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                boolean_permission = true;
                loadFiles = new LoadFiles().execute();

            } else
                {
                Toast.makeText(getActivity(), "Please allow the permission", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Builds list rows showing each file's name and an icon chosen by its suffix. Names are read
     * from the static fileList and icons from al_pdf. When LoadFiles builds the adapter these are
     * the same list object, so both read the same entry.
     */
    public class PDFAdapter extends ArrayAdapter<File>
    {
        Context context;
        ArrayList<File> al_pdf;
        ViewHolder viewHolder;
        private List<String> item = null;


        public PDFAdapter(Context context, ArrayList<File> al_pdf)
        {
            super(context, R.layout.adapter_pdf, al_pdf);
            this.context = context;
            this.al_pdf = al_pdf;
        }

        @Override
        public int getViewTypeCount()
        {
            // Every position is its own view type, so ListView only hands getView a recycled row
            // that came from the same position. Three files give 3 types. An empty list gives 1,
            // because ListView rejects a type count below one.
            if (al_pdf.size() > 0)
            {
                return al_pdf.size();
            } else {
                return 1;
            }
        }

        @Override
        public int getItemViewType(int position) {

            // Must stay below getViewTypeCount. That holds while the list size equals the size
            // used for the type count.
            return position;

        }

        public class ViewHolder {
            ImageView tv_image;
            TextView tv_filename;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            // A row is inflated only when nothing can be recycled. Its ViewHolder is stored as the
            // tag, so a reused row skips the findViewById lookups.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.adapter_pdf, parent, false);


                viewHolder = new ViewHolder();
                viewHolder.tv_filename = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_image = (ImageView) convertView.findViewById(R.id.iv_image);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv_filename.setText(fileList.get(position).getName());
            this.item = new ArrayList<String>();
            this.item.add(fileList.get(position).getName());
            String[] items = new String[fileList.size()];
            items = this.item.toArray(items);
            // The first matching branch decides the icon. Only the pdf test also accepts upper
            // case, so "notes.TXT" falls through to the default drawable. "data.tar.gz" and "x.7z"
            // get the archive icon, while "x.zip" gets the zip icon.
            if (al_pdf.get(position).getName().endsWith(".pdf") || al_pdf.get(position).getName().endsWith(".PDF")) {
                viewHolder.tv_image.setImageResource(pdficon);
            } else if (al_pdf.get(position).getName().endsWith(".doc") || al_pdf.get(position).getName().endsWith(".docx")) {
                viewHolder.tv_image.setImageResource(wordicon);
            } else if (al_pdf.get(position).getName().endsWith(".ziip")
                    || al_pdf.get(position).getName().endsWith(".7z")
                    || al_pdf.get(position).getName().endsWith(".arj")
                    || al_pdf.get(position).getName().endsWith(".deb")
                    || al_pdf.get(position).getName().endsWith(".pkg")
                    || al_pdf.get(position).getName().endsWith(".rar")
                    || al_pdf.get(position).getName().endsWith(".rpm")
                    || al_pdf.get(position).getName().endsWith(".tar.gz")
                    || al_pdf.get(position).getName().endsWith(".z")) {
                viewHolder.tv_image.setImageResource(raricon);
            } else if (al_pdf.get(position).getName().endsWith(".ziip")
                    || al_pdf.get(position).getName().endsWith(".zip") ) {
                viewHolder.tv_image.setImageResource(zipicon);
            } else if (al_pdf.get(position).getName().endsWith(".txt")
                    || al_pdf.get(position).getName().endsWith(".tex") ) {
                viewHolder.tv_image.setImageResource(texticon);
            } else if (al_pdf.get(position).getName().endsWith(".xls")
                    || al_pdf.get(position).getName().endsWith(".xlsx")
                    ) {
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
            else {
                // Default icon for names matching no branch above, such as the ".odt", ".rtf",
                // ".class" and ".vb" files that getfile collects.
                viewHolder.tv_image.setImageResource(R.drawable.doc);
            }

            return convertView;

        }

    }

    /**
     * Copies src onto target. A folder makes target if it is missing, then copies each child under
     * the same name. A plain file is written over target. If the folder cannot be made, the first
     * child copy fails with FileNotFoundException.
     */
    public void pastefile(File src, File target) throws IOException {
        if (src.isDirectory()) {
            if (!target.exists()) {
                target.mkdir();
            }
            String[] child = src.list();
            if (child == null) {
                // list returns null when the folder cannot be read. The method throws rather than
                // quietly copying nothing.
                throw new IOException("Cannot list " + src);
            }
            for (String file : child) {
                pastefile(new File(src, file), new File(target, file));
            }
        } else {
            // Both streams are closed however the copy ends.
            try (InputStream is = new FileInputStream(src);
                 OutputStream os = new FileOutputStream(target)) {
                byte[] b = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop. A 2500-byte file is
                // written as chunks of 1024, 1024 and 452 bytes.
                while ((length = is.read(b)) > 0) {
                    os.write(b, 0, length);
                }
            }
        }
    }

    /**
     * Adds the byte lengths of every file below f: a folder holding files of 100 and 250 bytes
     * gives 350. For a plain file it returns that file's length; a folder that cannot be listed
     * counts as 0.
     */
    public static long getFolderSize(File f) {
        if (f.isDirectory()) {
            long size = 0;
            File[] children = f.listFiles();
            for (File file : children != null ? children : new File[0]) {
                size += getFolderSize(file);
            }
            return size;
        } else {
            return f.length();
        }

    }

    /**
     * Scans storage off the main thread into a cleared fileList, then shows it.
     */
    private class LoadFiles extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // getfile only appends, so without this clear a rescan would list every file twice.
            fileList.clear();
            getfile(dir);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread. The adapter wraps fileList itself, so rows,
            // clicks and selections all index one list.
            obj_adapter = new PDFAdapter(getActivity(), fileList);
            lv_pdf.setAdapter(obj_adapter);
        }
    }

    /**
     * Drives the long-press selection mode. It keeps allSelectedItems and the counter views in
     * step with the checked rows, and its menu toggles between checking and unchecking every row.
     */
    private class ModeCallback implements AbsListView.MultiChoiceModeListener {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning true lets the action mode start with the menu that holds the select-all
            // item.
            getActivity().getMenuInflater().inflate(R.menu.long_click, menu);

            mode.setTitle("File Explorer");
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position,
                                              long id, boolean checked) {
            // The selection string is rebuilt from scratch on every change, so paths follow list
            // order. With rows 0 and 2 of "/a", "/b", "/c" checked, it becomes "/a>/c>".
            int noofitems = lv_pdf.getCount();

            SparseBooleanArray sparseBooleanArray = lv_pdf.getCheckedItemPositions();

            // Collect the checked file paths, separated by '>'
            Documents.this.allSelectedItems = "";
            for (int i = 0; i < noofitems; i++) {
                if (sparseBooleanArray.get(i)) {
                    // Any checked row makes the next select-all tap check every row again.
                    all = 1;
                    Documents.this.allSelectedItems = Documents.this.allSelectedItems + String.valueOf(fileList.get(i)) + ">";
                }


            }

            int count = lv_pdf.getCheckedItemCount();


            if (count != 0) {
                // The subtitle shows checked over total rows, for example "2 / 10".
                mode.setSubtitle(count + " / " + lv_pdf.getAdapter().getCount());

                selcan.setVisibility(LinearLayout.VISIBLE);
                counted.setText("    "+"Selected" + "(" + count+")"+"    ");
            } else {
                // With no rows checked, the bar is hidden and the counter goes back to the
                // "Select" label.
                if (selectBtn.isClickable()) {
                    selcan.setVisibility(LinearLayout.GONE);
                    counted.setText("          "+"Select"+"      ");
                }
            }

        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                // Chooses between checking and unchecking every row according to all.
                case R.id.all:

                    if (all == 1) {
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.selectall));
                        allSelectedItems = "";
                        for (int position = 0; position < lv_pdf.getAdapter().getCount(); position++) {
                            // Every row goes into the string here. Each setItemChecked call also
                            // fires onItemCheckedStateChanged, which rebuilds the same string.
                            allSelectedItems = allSelectedItems + String.valueOf(fileList.get(position)) + ">";
                            lv_pdf.setItemChecked(position, true);
                        }

                        // The final icon shows that the next tap will uncheck. all is set to 0
                        // only after the loop, because each setItemChecked call inside the loop
                        // runs the checked-state callback, which resets all to 1.
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.unselect));
                        all = 0;
                        break;
                    } else if (all == 0) {
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.unselect));
                        // Each uncheck below also rebuilds the string, which ends up empty. Once
                        // the last row is unchecked, the list closes the action mode.
                        allSelectedItems = "";
                        for (int position = 0; position < lv_pdf.getAdapter().getCount(); position++) {
                            lv_pdf.setItemChecked(position, false);
                        }
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.selectall));
                        all = 1;
                        break;
                    }


            }
            // Returns true for every menu item, marking the click as handled.
            return true;
        }
    }
    private void init() {

    }
}
