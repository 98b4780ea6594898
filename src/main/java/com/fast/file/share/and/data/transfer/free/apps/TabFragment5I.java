/*
 * Lists the audio tracks known to MediaStore, shows each title with its on-disk size, opens a
 * tapped track in another app and sends a selection to SHAREthemActivityI. onCreateView loads
 * titles, sizes and paths with three queries on the same URI and sort order, and CustomAdapter and
 * the click handlers read mMusicList and mPath by list position. Long-press multi-select through
 * ModeCallback keeps allSelectedItems, the checked paths each followed by ">". The send button
 * splits that string into files and, after a two-second timer, starts the share activity with
 * those paths.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.file.share.and.data.transfer.free.apps.sender.SHAREthemActivityI;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;

import java.io.File;

public class TabFragment5I extends Fragment {
	CountDownTimer sendTimer;
	final CustomAdapter adapter1 = new CustomAdapter(getActivity());
	private static boolean isNotAdded = true;
	private MediaPlayer mMediaPlayer;
	/**
	 * Item count stored by CustomAdapter.getCount and read by isAllValuesChecked.
	 */
	private int count1 = 0;
	private String[] mMusicList;
	private String[] mMusicSize;
	private String[] mPath;
	private ListView mListView;
	TextView counted;

	LinearLayout selcan;
	TextView selectBtn;
	/**
	 * Paths of the checked rows, each followed by ">", e.g. "/a.mp3>/b.mp3>"; rebuilt on every
	 * check change and by the select-all action.
	 */
	String allSelectedItems = "";
	String[] items;
	String files[];
	String value[];

	/**
	 * Select-all toggle: 1 means the next tap on the all action checks every row, 0 means it
	 * clears them.
	 */
	int all = 1;

	Button header;

	// Array to store the entries of the list putting true for selected
	// and false for unselected

	SparseBooleanArray mChecked = new SparseBooleanArray();

	@Override
	public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tabfragment5, container, false);
		setHasOptionsMenu(true);
		mMediaPlayer = new MediaPlayer();
		mListView = (ListView) view.findViewById(R.id.list_view);
		selectBtn = (TextView) view.findViewById(R.id.send);
		selcan = (LinearLayout) view.findViewById(R.id.selcan);
		counted = (TextView) view.findViewById(R.id.counted);

		mMusicList = getMusic();

		mMusicSize = getSize();

		mPath = getPath();

		mListView.setAdapter(adapter1);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Open the selected file using an intent
				File fileToOpen = new File(mPath[position]);
				// Takes the text after the last dot, e.g. "song.mp3" gives "mp3", which
				// MimeTypeMap maps to "audio/mpeg"; with no dot lastIndexOf is -1 and the whole
				// name is used.
				String extension = fileToOpen.getName().substring(fileToOpen.getName().lastIndexOf(".") + 1);
				String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				if (mimeType == null) {
					// If no specific MIME type is found, use a generic one
					mimeType = "*/*";
				}

				// The authority must match a FileProvider declared in the manifest and the file
				// must lie under one of its configured paths, or getUriForFile throws
				// IllegalArgumentException.
				Uri contentUri = FileProvider.getUriForFile(getContext(),
						"com.fast.file.share.and.data.transfer.free.apps",
						fileToOpen);

				// Use the content URI and MIME type to open the file
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(contentUri, mimeType);
				// Lets the receiving app read the content URI, which it could not open otherwise.
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			}
		});

		selectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// split drops trailing empty strings, so "/a.mp3>/b.mp3>" becomes two paths.
				items = allSelectedItems.split("\\>");
				files = new String[items.length];
				for (int i = 0; i < items.length; i++) {
					files[i] = items[i];
				}

				final Context context = getActivity().getApplicationContext();
				// A new tap restarts the wait, so one share screen opens.
				if (sendTimer != null) {
					sendTimer.cancel();
				}
				// Runs for 2000 ms with ticks every 1000 ms; the share screen opens only from
				// onFinish.
				sendTimer = new CountDownTimer(2000, 1000) {

					@Override
					public void onTick(long arg0) {

						final DialogProperties properties = new DialogProperties();

						properties.selection_mode = DialogConfigs.MULTI_MODE;
						properties.selection_type = DialogConfigs.FILE_SELECT;
						properties.root = new File("/sdcard");
						properties.error_dir = new File("/sdcard");
						properties.extensions = null;

					}

					@Override
					public void onFinish() {
						Intent intent = new Intent(context,
								SHAREthemActivityI.class);

						intent.putExtra("file_paths", files);
						Log.d("SHARELISTSEND", String.valueOf(files.length));

						intent.putExtra("server_port", 52287);
						intent.putExtra("sender_name", "Alex");
						// The context is the application context, not an activity, and starting an
						// activity from it needs FLAG_ACTIVITY_NEW_TASK.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mChecked.clear();
						context.startActivity(intent);

					}
				}.start();
			}
		});

		// CHOICE_MODE_MULTIPLE_MODAL starts the ModeCallback action mode on long press, and every
		// later check change goes through onItemCheckedStateChanged.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		mListView.setMultiChoiceModeListener(new ModeCallback());

		return view;
	}

	/**
	 * Sums lengths recursively, so a directory counts every file below it and a plain file gives
	 * its own length in bytes.
	 */
	private long getFolderSize(File f) {
		long size = 0;
		if (f.isDirectory()) {
			for (File file : f.listFiles()) {
				size += getFolderSize(file);
			}
		} else {
			size = f.length();
		}
		return size;
	}

	public class CustomAdapter extends BaseAdapter {
		Activity sActivity;

		CustomAdapter(Activity activity) {
			sActivity = activity;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// The ListView calls this whenever it needs the count, so value is replaced each time
			// and holds only labels written by getView since then.
			count1 = mPath.length;
			value = new String[mPath.length];
			return count1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

				View vi = convertView;
				if (vi == null) {
					LayoutInflater li = (LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					vi = li.inflate(R.layout.musicitem, null, false);
				}
			
				TextView musicId = (TextView) vi.findViewById(R.id.musicIdrow);

			TextView mSizeId = (TextView) vi.findViewById(R.id.musicIdsize);
			ImageView img = (ImageView) vi.findViewById(R.id.msc);

			File file = new File(mPath[position]);

			// Bytes to KB, then whole MB from 1024 KB up: 5,300,000 bytes gives 5175 KB and shows
			// "5 MB"; 900,000 bytes shows "878 KB".
			long size = getFolderSize(file) / 1024;

			if (size >= 1024) {
				value[position] = size / 1024 + " MB";
			} else {
				value[position] = size + " KB";
			}

			musicId.setText(mMusicList[position]);
			mSizeId.setText(value[position]);

			return vi;

		}

		/**
		 * True only when each of the first count1 positions is set in mChecked; with count1 at 0
		 * it returns true.
		 */
		boolean isAllValuesChecked() {
			for (int i = 0; i < count1; i++)
				if (!mChecked.get(i))
					return false;
			return true;
		}
	}

	private class ModeCallback implements AbsListView.MultiChoiceModeListener {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = getActivity().getMenuInflater();
			inflater.inflate(R.menu.long_click, menu);
			mode.setTitle("Easy File Share");
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return true;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
				case R.id.all:
					// Each setItemChecked fires onItemCheckedStateChanged, which rebuilds
					// allSelectedItems and sets all to 1; all becomes 0 only after the loop, so
					// the next tap clears.
					if (all == 1) {
						item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.selectall));

						allSelectedItems = "";
						for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
							allSelectedItems = allSelectedItems + (mPath[i]) + ">";
							mListView.setItemChecked(i, true);
						}
						item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.unselect));
						all = 0;
					} else if (all == 0) {
						item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.unselect));
						allSelectedItems = "";
						for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
							mListView.setItemChecked(i, false);
						}
						item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.selectall));
						all = 1;
					}
					return true;
				default:
					return true;
			}
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// selcan is shown while rows are checked and hidden when the action mode ends.
			selcan.setVisibility(View.GONE);
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode,
				int position, long id, boolean checked) {

			// Rebuilds the string from all checked positions rather than the changed row alone, so
			// it stays in list order, e.g. rows 0 and 2 give "path0>path2>".
			final int allItemCount = mListView.getCount();

			final SparseBooleanArray selected1 = mListView
					.getCheckedItemPositions();

			// Rebuild the ">"-separated list of selected paths
			allSelectedItems = "";
			for (int i = 0; i < allItemCount; i++) {
				if (selected1.get(i)) {

					all = 1;
					allSelectedItems += mPath[i] + ">";
				}
			}
			int count = mListView.getCheckedItemCount();

			// Subtitle reads checked over total, e.g. "3 / 10".
			if (count != 0) {
				mode.setSubtitle(count + " / " + mListView.getAdapter().getCount());
				selcan.setVisibility(View.VISIBLE);
				counted.setText("    Selected(" + count + ")    ");
			} else if(selectBtn.isClickable()) {
				selcan.setVisibility(View.GONE);
				counted.setText("          Select      ");
			}

		}

	}

	private String[] getMusic() {

		Cursor cursor = getActivity().getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.MediaColumns.TITLE }, null, null,
				"LOWER(" + MediaStore.MediaColumns.DISPLAY_NAME + ") ASC");
		// Sized to the row count; each do-while step writes the title column of one row in sort
		// order.
		String res[] = new String[cursor.getCount()];
		if (cursor.moveToFirst()) {
			int i = 0;
			do {
				res[i] = cursor.getString(0);

				i++;
			} while (cursor.moveToNext());
		}
		cursor.close();

		return res;
	}

	public String[] getSize() {
		String[] projection = { MediaStore.Audio.Media.SIZE };
		// managedQuery leaves the cursor to the activity to manage, so it is not closed here as in
		// getMusic.
		Cursor c = getActivity().managedQuery(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null,
				null,
				"LOWER(" + MediaStore.MediaColumns.DISPLAY_NAME + ") ASC");
		String res1[] = new String[c.getCount()];

		if (c.moveToFirst()) {
			int i = 0;
			do {
				res1[i] = c.getString(0);

				i++;
			} while (c.moveToNext());
		}

		return res1;
	}

	public String[] getPath() {
		String[] projection = { MediaStore.Audio.Media.DATA };
		// Same URI and sort as getMusic, so mPath[i] is read together with mMusicList[i] for row
		// i.
		Cursor cc = getActivity().managedQuery(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null,
				null,
				"LOWER(" + MediaStore.MediaColumns.DISPLAY_NAME + ") ASC");
		String res2[] = new String[cc.getCount()];
		if (cc.moveToFirst()) {
			int i = 0;
			do {
				res2[i] = cc.getString(0);

				i++;
			} while (cc.moveToNext());
		}
		return res2;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the player made in onCreateView; a new one is made each time the view is
		// created again.
		mMediaPlayer.release();
	}

}
