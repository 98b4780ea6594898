/*
 * Shows installed apps as list rows (name, size, icon), ordered from largest size to smallest. The
 * caller passes four parallel lists. Each getView copies them into arrays and sorts all four
 * together by size, so one index names the same app in each array. A static helper opens the
 * system's details screen for a package, building a different intent for older SDK levels.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomListAdapterI extends ArrayAdapter {
    /**
     * These four lists are parallel, matched by index; the constructor swaps in the caller's own
     * list objects, so changes the caller makes appear on the next getView.
     */
    ArrayList<String> App_Name = new ArrayList<String>();
    ArrayList<String> App_Pack = new ArrayList<String>();
    ArrayList<Integer> App_Size = new ArrayList<Integer>();
    ArrayList<Drawable> App_Icons = new ArrayList<Drawable>();
    /**
     * These keys and class names are used only by the pre-Gingerbread branch of
     * showInstalledAppDetails.
     */
    private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
    private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
    private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
    private static final String APP_PKG_NAME_22 = "pkg";
    private static final String SCHEME = "package";
    private List<ApplicationInfo> applist = null;
    static String[] sortedNames;
    /**
     * Public and static, so code outside the adapter can map a row position to its package once
     * getView has run.
     */
    public static String[] sortedPackages;
    Drawable[] sortedIcons;
    int[] sortedSizes;
    int[] index = {0};
    public  String Package_Name;
    private PackageManager packageManager;
    Context context;

    public CustomListAdapterI(Activity context, ArrayList<Drawable> Icons, ArrayList<String> Names, ArrayList<Integer> Sizes, ArrayList<String> Packages) {
        // The row count comes from Names, so the other three lists must hold at least as many
        // entries or row lookups fail.
        super(context, R.layout.rowlayout, Names);
        App_Name = Names;
        App_Icons = Icons;
        App_Pack = Packages;
        App_Size = Sizes;
        this.context = context;
    }


    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.rowlayout, null, true);

        // Every row call rebuilds the arrays from the lists and sorts them again, so position
        // refers to the sorted order. sortedNames and sortedPackages are static, so all instances
        // share the last result.
        convertArrays(App_Name, App_Pack, App_Size, App_Icons);
        // sortData reorders the arrays in place; the lists themselves keep their original order.
        sortData(sortedSizes, sortedNames, sortedPackages, sortedIcons);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.label);

        TextView extratxt = (TextView) rowView.findViewById(R.id.label2);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

        txtTitle.setText(sortedNames[position]);

        // Whole-MB integer division: 3500 shows "3MB", while exactly 1024 fails the strict test
        // and shows "1024KB".
        if (sortedSizes[position] > 1024) {
            extratxt.setText(sortedSizes[position] / 1024 + "MB");
        } else
            extratxt.setText(sortedSizes[position] + "KB");
        imageView.setImageDrawable(sortedIcons[position]);
        return rowView;
    }

    public void convertArrays(ArrayList<String> names, ArrayList<String> packages, ArrayList<Integer> sizes, ArrayList<Drawable> icons) {
        sortedNames = makeStringArray(names);
        sortedPackages = makeStringArray(packages);
        sortedSizes = (convertIntegers(sizes));
        sortedIcons = makeDrawArray(icons);

    }

    public String[] makeStringArray(ArrayList<String> list) {
        String[] array = new String[list.size()];
        // toArray fills the presized array and returns it.
        array = list.toArray(array);
        return array;
    }

    /**
     * This method converts List to array
     *
     * @return: int array
     */
    public int[] convertIntegers(List<Integer> integers) {
        int[] ret = new int[integers.size()];
        Iterator<Integer> iterator = integers.iterator();
        for (int i = 0; i < ret.length; i++) {
            // Each element is unboxed, so a null entry throws a NullPointerException.
            ret[i] = iterator.next().intValue();
        }
        return ret;
    }

    public Drawable[] makeDrawArray(ArrayList<Drawable> list) {
        Drawable[] array = new Drawable[list.size()];
        array = list.toArray(array);
        return array;
    }

    /**
     * For each i, every later j is compared and swapped whenever it is larger, so slot i ends up
     * with the largest remaining size and the result runs largest first. For example, [5,9,7]
     * becomes [9,5,7] at i=0, then [9,7,5] at i=1. Equal sizes are never swapped. Each swap is
     * mirrored in Nam, pac and icon so they stay aligned. These arrays must be at least
     * Size.length long.
     */
    public void sortData(final int[] Size, String[] Nam, String[] pac, Drawable[] icon) {
        for (int i = 0; i < Size.length; i++) {
            for (int j = i; j < Size.length; j++) {
                if (Size[i] <Size[j] ){
                    // swap  values
                    int Tempo_Size=Size[i];
                    Size[i] = Size[j];
                    Size[j] =Tempo_Size;
                    // swap  Names
                    String Tempo_Nam=Nam[i];
                    Nam[i] = Nam[j];
                    Nam[j] =Tempo_Nam;
                    // swap  Packages
                    String Tempo_pac=pac[i];
                    pac[i] = pac[j];
                    pac[j] =Tempo_pac;
                    // swap  icons
                    Drawable Tempo_icon=icon[i];
                    icon[i] = icon[j];
                    icon[j] =Tempo_icon;
                }
            }
        }
    }


    public static void showInstalledAppDetails(Context context, String packageName) {
        Intent intent = new Intent();
        final int Android_Sdk = Build.VERSION.SDK_INT;
        // From Gingerbread on, the public details action takes a "package:<name>" URI.
        if (Android_Sdk >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts(SCHEME, packageName, null);
            intent.setData(uri);
        } else {
            // Older releases target the Settings InstalledAppDetails activity directly, passing
            // the package under "pkg" on Froyo and under the other key before it.
            final String Extra = (Android_Sdk == Build.VERSION_CODES.FROYO) ? APP_PKG_NAME_22 : APP_PKG_NAME_21;
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
            intent.putExtra(Extra, packageName);
        }
        context.startActivity(intent);
    }

}
