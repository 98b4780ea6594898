/*
 * Shows the installed system apps in a list and launches the one the user taps. onCreateView
 * starts LoadApplications, whose background step fills four parallel field lists through
 * InstalledApps and wraps them in a CustomListAdapterI. onPostExecute then attaches that adapter
 * on the UI thread and closes the progress dialog opened in onPreExecute. onListItemClick maps the
 * tapped position to a package through CustomListAdapterI.sortedPackages and starts that package's
 * launch intent.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TabFragment4I extends ListFragment {
	private PackageManager packageManager = null;
	private List<ApplicationInfo> applist = null;
	CustomListAdapterI listadaptor = null;
	/**
	 * Index i of App_Size, App_Name, App_Pack and App_Icons describes the same app, since
	 * InstalledApps appends to all four together; nothing here clears them.
	 */
	ArrayList<Integer> App_Size = new ArrayList<Integer>();
	ArrayList<String> App_Name = new ArrayList<String>();
	ArrayList<String> App_Pack = new ArrayList<String>();
	ArrayList<Drawable> App_Icons = new ArrayList<Drawable>();
	ApplicationInfo app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tabfragment4, container,
				false);

		packageManager = getActivity().getPackageManager();

		// Loading runs off the UI thread. The adapter is attached only in onPostExecute, so the
		// list stays empty until then. A view made again (a pager brings the tab back) keeps the
		// loaded adapter, as loading again would append every app a second time.
		if (listadaptor == null)
			new LoadApplications().execute();
		return rootView;
	}



	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		try {
			// getLaunchIntentForPackage gives null for a package with no launcher activity, so
			// tapping such a row does nothing; any exception, including a position outside
			// sortedPackages, becomes a toast.
			Intent intent = packageManager
					.getLaunchIntentForPackage(CustomListAdapterI.sortedPackages[position]);

			if (null != intent) {
				startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();

		}
	}

	// Keeps only the applications that can be launched
	private List<ApplicationInfo> checkForLaunchIntent(
			List<ApplicationInfo> list) {
		ArrayList<ApplicationInfo> applist = new ArrayList<ApplicationInfo>();

		// A package whose lookup throws is logged and skipped, so one bad entry does not stop the
		// scan.
		for (ApplicationInfo info : list) {
			try {
				if (null != packageManager
						.getLaunchIntentForPackage(info.packageName)) {

					applist.add(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return applist;
	}

	private class LoadApplications extends
			AsyncTask<Void, Void, Void> {
		private ProgressDialog progress = null;

		@Override
		protected Void doInBackground(Void... params) {
			// Fills the parallel lists first; the adapter below is built from those lists, not
			// from applist.
			InstalledApps();

			applist = checkForLaunchIntent(packageManager
					.getInstalledApplications(PackageManager.GET_META_DATA));

			listadaptor = new CustomListAdapterI(getActivity(),
					App_Icons,App_Name,App_Size,App_Pack);

			return null;
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			setListAdapter(listadaptor);
			// progress is set in onPreExecute, which runs before this method, so it is not null
			// here.
			progress.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(getActivity(), null, "Loading application info...");
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {

			super.onProgressUpdate(values);
		}

	}

	// Collects name, icon, size in KB and package of the system apps
	public void InstalledApps() {

		final List<PackageInfo> packages = getActivity()
				.getPackageManager().getInstalledPackages(0);

		String path;
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo p = packages.get(i);
			// FLAG_SYSTEM is the bit value 1, so the masked result equals 1 exactly for apps
			// installed in the system image.
			if ((p.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 1) {
				String appName = p.applicationInfo.loadLabel(
						getActivity().getPackageManager()).toString();
				path = p.applicationInfo.sourceDir;
				String packgename = p.packageName;
				Drawable icon = p.applicationInfo.loadIcon(getActivity()
						.getPackageManager());
				File file = new File(path);
				// Integer division truncates: a 5,000,000-byte APK gives 4882 KB, and a file under
				// 1024 bytes gives 0.
				int size = (int) (file.length() / 1024);

				App_Size.add(size);
				App_Name.add(appName);
				App_Icons.add(icon);
				App_Pack.add(packgename);
				
				// i counts over all installed packages, not only the system apps kept, so the
				// logged indices have gaps.
				Log.e("App path " + Integer.toString(i), String.valueOf(packgename));
				
			}

		}
	}
}
