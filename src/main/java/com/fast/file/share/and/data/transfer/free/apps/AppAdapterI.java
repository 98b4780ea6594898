/*
 * Lists installed applications, showing each entry's label, package name and icon, loaded through
 * the PackageManager, in a listitem row. getCount and getItem fall back to zero and null when the
 * list is null. Recycled rows are reused, but their child views are looked up again on each bind.
 * The label of the most recently bound row is also stored in appNameV.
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

public class AppAdapterI extends ArrayAdapter<ApplicationInfo> {
    private List<ApplicationInfo> applist = null;
    private Context context;
    private PackageManager packageManager;
    /**
     * Overwritten on every getView call, so it holds the label of whichever row was bound last,
     * not a chosen one.
     */
    String appNameV;

    public AppAdapterI(Context context, int textViewResourceId,
                     List<ApplicationInfo> applist) {
        super(context, textViewResourceId, applist);
        this.context = context;
        this.applist = applist;
        packageManager = context.getPackageManager();
    }

    @Override
    public int getCount() {
        // A null list produces an empty view instead of an exception.
        return ((null != applist) ? applist.size() : 0);
    }

    @Override
    public ApplicationInfo getItem(int position) {
        return ((null != applist) ? applist.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //applist is an arraylist of ApplicationInfo object -data model for android Applications

        View view = convertView;

        if (null == view) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout's root layout parameters are not applied.
            view = layoutInflater.inflate(R.layout.listitem, null);
        }

        ApplicationInfo data = applist.get(position);

        if (null != data) {
            TextView appName = (TextView) view
                    .findViewById(R.id.appName);

            TextView appPackage = (TextView) view
                    .findViewById(R.id.appPackage);

            ImageView appIcon = (ImageView) view
                    .findViewById(R.id.appIcon);

            appName.setText(data.loadLabel(packageManager));
            // The label is loaded a second time here to fill the shared field.
            appNameV = data.loadLabel(packageManager).toString();
            appPackage.setText(data.packageName);
            appIcon.setImageDrawable(data.loadIcon(packageManager));
        }
        return view;
    }


}
