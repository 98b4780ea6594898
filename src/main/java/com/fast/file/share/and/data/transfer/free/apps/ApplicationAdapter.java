/*
 * Shows installed applications in snippet_list_row rows, binding each ApplicationInfo's label,
 * package name and icon through the PackageManager. getCount and getItem treat a null list as
 * empty, and getItemId is the position. getView reuses a recycled row when it is given one, but
 * still looks up the row's three child views on every call.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ApplicationAdapter extends ArrayAdapter<ApplicationInfo> {
    /**
     * The same list passed to the ArrayAdapter superclass; this class reads it directly for the
     * count, the items and binding.
     */
    private List<ApplicationInfo> appsList = null;
    private Context context;
    private PackageManager packageManager;


    public ApplicationAdapter(Context context, int textViewResourceId,
                     List<ApplicationInfo> appsList) {
        super(context, textViewResourceId, appsList);
        this.context = context;
        this.appsList = appsList;
        // Kept so that each bind can load labels and icons without fetching the manager again.
        packageManager = context.getPackageManager();
    }

    @Override
    public int getCount() {
        return ((null != appsList) ? appsList.size() : 0);
    }

    @Override
    public ApplicationInfo getItem(int position) {
        return ((null != appsList) ? appsList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //appsList is an arraylist of ApplicationInfo object -data model for android Applications

        View view = convertView;

        if (null == view) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the row root's layout attributes are not applied.
            view = layoutInflater.inflate(R.layout.snippet_list_row, null);
        }

        ApplicationInfo data = appsList.get(position);

        // A null entry leaves a recycled row showing its previous contents.
        if (null != data) {
            TextView appName = (TextView) view
                    .findViewById(R.id.app_name);

            TextView appPackage = (TextView) view
                    .findViewById(R.id.app_paackage);

            ImageView appIcon = (ImageView) view
                    .findViewById(R.id.app_icon);

            appName.setText(data.loadLabel(packageManager));
            appPackage.setText(data.packageName);
            // loadLabel and loadIcon read from the package manager on the UI thread for each bound
            // row.
            appIcon.setImageDrawable(data.loadIcon(packageManager));
        }
        return view;
    }

}
