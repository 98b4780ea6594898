/*
 * Lists the user-installed apps on the device with icon, name and APK size, and lets a long press
 * select several of them for sending. LoadApplications shows a progress dialog and builds the
 * adapter, then fills parallel name, icon, size and path lists off the main thread and attaches
 * the adapter when done. ModeCallback keeps a '>'-joined string of the selected entries, and the
 * send button splits it and, two seconds later, passes the result to SHAREthemActivityI.
 */
package com.fast.file.share.and.data.transfer.free.apps.activities;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.fast.file.share.and.data.transfer.free.apps.CustomListAdapterI;
import com.fast.file.share.and.data.transfer.free.apps.coordinator.MainActivity;
import com.fast.file.share.and.data.transfer.free.apps.R;
import com.fast.file.share.and.data.transfer.free.apps.sender.SHAREthemActivityI;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserInstalledActivity extends ListActivity {
    CountDownTimer sendTimer;
    /**
     * Set in onCreate before the loader starts; the background task reads it.
     */
    private PackageManager packageManager = null;
    private List<ApplicationInfo> applist = null;
    private CustomListAdapterI listadaptor = null;
    Toolbar toolbarInstall;
    TextView selectBtn, counted;
    LinearLayout selcan;
    String[] items;
    ApplicationInfo app;
    /**
     * Selected entries, each followed by '>'. ModeCallback rebuilds it and the send button splits
     * it.
     */
    String allSelectedItems = "";
    ListView list;
    /**
     * Select-all toggle: 1 means the next tap checks every row, 0 means it unchecks them.
     */
    int all = 1;
    String[] files;
    Button Unistall;
    ImageView imageView;

    MainActivity mainActivityI;


    /**
     * Parallel lists that InstalledApps fills together, so index i of each describes the same app;
     * sizes are whole KB.
     */
    ArrayList<Integer> App_Size = new ArrayList<Integer>();

    ArrayList<String> App_Name = new ArrayList<String>();
    ArrayList<String> App_Pack = new ArrayList<String>();

    ArrayList<Drawable> App_Icons = new ArrayList<Drawable>();
    private ProgressDialog progress = null;

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinstall);


        packageManager = getPackageManager();
        // listadaptor starts null in a new instance, so each creation launches a load; the adapter
        // is attached only in onPostExecute.
        if (listadaptor == null) {
            new LoadApplications().execute();
        }
        list = findViewById(android.R.id.list);

        toolbarInstall = findViewById(R.id.toolbarinstall);
        selectBtn = findViewById(R.id.sendins);


        selcan = findViewById(R.id.selcan);
        counted = findViewById(R.id.countedins);
        imageView = findViewById(R.id.icon);

        // android.widget.Toolbar exists only from API 21, so the call is guarded by the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbarInstall.setTitleTextColor(getResources().getColor(R.color.white));
        }


        selectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Trailing empty pieces are dropped, so "p1>p2>" yields two entries; an empty
                // selection yields one empty entry.
                items = allSelectedItems.split("\\>");
                files = new String[items.length];
                for (int i = 0; i < items.length; i++) {
                    files[i] = items[i];
                }
                // Opens the share screen about two seconds after the tap.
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

                    // files is read when the timer ends, so it reflects the last tap before the
                    // share screen opens.
                    public void onFinish() {
                        Intent intent = new Intent(UserInstalledActivity.this, SHAREthemActivityI.class);
                        intent.putExtra("file_paths", files);
                        Log.d("SHARELISTSEND", String.valueOf(files.length));
                        intent.putExtra("server_port", 52287);
                        intent.putExtra("sender_name", "Robin");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(intent);

                    }
                };
                sendTimer.start();
            }
        });
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        list.setMultiChoiceModeListener(new ModeCallback());
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }


    /**
     * Runs on the background thread from doInBackground and appends to the four lists. They are
     * not cleared, so each call adds every matching app again.
     */
    public void InstalledApps() {
        List<PackageInfo> list = getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < list.size(); i++) {


            PackageInfo pi = list.get(i);
            try {
                // Packages flagged as system apps are skipped; only user-installed ones are
                // listed.
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

                    String appName = pi.applicationInfo.loadLabel(getPackageManager()).toString();

                    // sourceDir is the installed APK path, which is both the size source and the
                    // entry stored in App_Pack.
                    String AppPath = pi.applicationInfo.sourceDir;
                    Drawable drawable = pi.applicationInfo.loadIcon(getPackageManager());


                    File file = new File(AppPath);
                    long sz = file.length();

                    // Bytes are truncated to whole KB and narrowed to int, e.g. 3,500,000 bytes
                    // gives 3417.
                    int kb = (int) (sz / 1024);
                    App_Size.add(kb);
                    App_Name.add(appName);

                    // All four lists are appended together after the label and icon loads, so an
                    // error during those loads leaves them aligned.
                    App_Icons.add(drawable);
                    App_Pack.add(AppPath);


                    Log.e("App path " + Integer.toString(i), String.valueOf(AppPath));

                }
            } catch (OutOfMemoryError err) {
                // An OutOfMemoryError for one package is logged, and the loop moves on to the next
                // package.
                err.printStackTrace();
            }


        }


    }


    /**
     * Keeps only apps that have a launch intent; an exception for one app is logged and that app
     * is left out.
     */
    private List<ApplicationInfo> checkForLaunchIntent(List<ApplicationInfo> list) {
        ArrayList<ApplicationInfo> applist = new ArrayList<>();
        for (ApplicationInfo info : list) {
            try {
                if (null != packageManager.getLaunchIntentForPackage(info.packageName)) {
                    applist.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return applist;
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadApplications extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread in this order: the launchable-app filter, then the adapter
            // built over the four lists, then InstalledApps filling them.
            applist = checkForLaunchIntent(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
            listadaptor = new CustomListAdapterI(UserInstalledActivity.this, App_Icons, App_Name, App_Size, App_Pack);
            InstalledApps();
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after loading, so the list gets its adapter only once
            // InstalledApps has finished.
            setListAdapter(listadaptor);
            // progress was set in onPreExecute, which runs before doInBackground, so it is not
            // null here.
            progress.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before the background work starts; dismissed in
            // onPostExecute or onDestroy.
            progress = ProgressDialog.show(UserInstalledActivity.this, null,
                    "Loading application info...");
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

    }

    /**
     * Same selection logic as in MusicActivity, but entries come from
     * CustomListAdapterI.sortedPackages by row position. The toolbar is also swapped with the
     * selection bar.
     */
    private class ModeCallback implements AbsListView.MultiChoiceModeListener {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.long_click, menu);
            mode.setTitle("Fast File Share");
            return true;
        }

        // Called when an item is actioned; toggles select all / unselect all
        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {

                case R.id.all:
                    if (all == 1) {
                        // Each setItemChecked call reaches onItemCheckedStateChanged, which
                        // rebuilds the string and sets all to 1, so all is changed only after the
                        // loop.
                        item.setIcon(ContextCompat.getDrawable(UserInstalledActivity.this, R.drawable.selectall));
                        allSelectedItems = "";
                        for (int a = 0; a < list.getAdapter().getCount(); a++) {
                            // sortedPackages is indexed by row, so the adapter's row count must
                            // not exceed that array's length.
                            allSelectedItems = allSelectedItems + CustomListAdapterI.sortedPackages[a] + ">";
                            list.setItemChecked(a, true);


                        }
                        item.setIcon(ContextCompat.getDrawable(UserInstalledActivity.this, R.drawable.unselect));
                        all = 0;
                    } else if (all == 0) {
                        item.setIcon(ContextCompat.getDrawable(UserInstalledActivity.this, R.drawable.unselect));
                        allSelectedItems = "";
                        for (int a = 0; a < list.getAdapter().getCount(); a++) {
                            list.setItemChecked(a, false);

                        }
                        item.setIcon(ContextCompat.getDrawable(UserInstalledActivity.this, R.drawable.selectall));
                        all = 1;
                    }
                    break;
                default:
                    break;

            }
            return true;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Ending the mode restores the toolbar and hides the selection bar.
            selcan.setVisibility(View.GONE);
            toolbarInstall.setVisibility(View.VISIBLE);

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            final int allItemCount = list.getCount();
            SparseBooleanArray checkedItemPositions = list.getCheckedItemPositions();

            allSelectedItems = "";
            for (int index = 0; index < allItemCount; index++) {
                // The string is rebuilt from scratch in row order on each change, and any checked
                // row puts the toggle back to 1.
                if (checkedItemPositions.get(index) == true) {
                    all = 1;
                    allSelectedItems = allSelectedItems + CustomListAdapterI.sortedPackages[index] + ">";

                }
            }
            int checkedItem = list.getCheckedItemCount();

            if (checkedItem != 0) {

                mode.setSubtitle(checkedItem + " / " + list.getAdapter().getCount());
                selcan.setVisibility(View.VISIBLE);
                // While rows are checked, the selection bar replaces the toolbar; the else branch
                // swaps them back.
                toolbarInstall.setVisibility(View.GONE);
                counted.setText("    Selected(" + checkedItem + ")    ");

            } else {
                if (selectBtn.isClickable()) {

                    selcan.setVisibility(View.GONE);
                    toolbarInstall.setVisibility(View.VISIBLE);

                    counted.setText("          Select      ");
                }
            }


        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A dialog still showing when the activity ends, such as during loading, is closed here.
        if ((progress != null) && progress.isShowing())
            progress.dismiss();

        System.gc();
    }

    /**
     * Walks the view tree depth-first. It detaches each background drawable's callback and removes
     * every child from each ViewGroup after that group's children are processed.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

}
