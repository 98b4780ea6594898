/*
 * Lists the device's videos from MediaStore, opens a tapped video in another app, and lets the
 * user long-press to pick several videos and send their paths to SHAREthemActivityI. Three queries
 * with the same sort fill the parallel arrays mMusicList, mMusicSize and mPath, and list position
 * i indexes all of them. The list's checked positions are mirrored into allSelectedItems by
 * ModeCallback. The cancel view splits that string into files and, after a two-second timer,
 * starts the share screen. CustomAdapter draws each row from mPath and mMusicList and works out
 * the size shown from the file on disk.
 */
package com.fast.file.share.and.data.transfer.free.apps.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.file.share.and.data.transfer.free.apps.R;
import com.fast.file.share.and.data.transfer.free.apps.sender.SHAREthemActivityI;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;

import java.io.File;
import java.util.ArrayList;

public class VideoActivity extends AppCompatActivity {
	/**
	 * Holds the pending delayed launch so that a repeated tap can cancel it before it fires.
	 */
	CountDownTimer sendTimer;


	private ListView mListView;


	/**
	 * Parallel arrays filled once in onCreate; they must keep the same length and order, because
	 * the adapter and both listeners index them by list position.
	 */
	private String[] mMusicList;
	private String[] mMusicSize;
	private String[] mPath;
	private LinearLayout selcan;
	private TextView counted, cancel;
	private MediaPlayer mMediaPlayer;
	public Activity mActivity;
	ArrayList<String> selecteditems = new ArrayList<>();
	int flag = 0;
	int flag2 = 0;
	int abc = 0;
	Context context;
	private int count1 = 0;
	/**
	 * Built before onCreate runs, but it reads mPath only when the list asks for its count and
	 * views, which happens after onCreate has assigned mPath.
	 */
	final CustomAdapter adapter1 = new CustomAdapter(this);
	String[] value, items, files;
	/**
	 * Each selected path is followed by ">", so picking two videos gives "/a.mp4>/b.mp4>"; split
	 * then drops the trailing empty piece and yields two paths.
	 */
	String allSelectedItems = "";
	private CheckBox checkBox_header;
	/**
	 * A value of 1 makes the next "all" press select everything and 0 makes it clear everything;
	 * any checked item resets it to 1.
	 */
	int all = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabfragment2);

		mMediaPlayer = new MediaPlayer();
		mListView = (ListView) findViewById(R.id.list_viewv);
		counted = (TextView) findViewById(R.id.counted);
		cancel = (TextView) findViewById(R.id.cancel);
		selcan = (LinearLayout) findViewById(R.id.selcan);

		mMusicList = getMusic(); // returns video titles
		mMusicSize = getSize();
		mPath = getPath();

		selcan.setVisibility(View.GONE);

		mListView.setAdapter(adapter1);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				// getItem returns the position, so the tapped row maps straight to its path.
				File file = new File(mPath[position]);
				//Get extension of the file
				String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1));
				String type = mime == null ? "*/*" : mime;
				// getUriForFile throws IllegalArgumentException if the file lies outside the paths
				// set up for this provider authority.
				Uri path = FileProvider.getUriForFile(VideoActivity.this, "com.fast.file.share.and.data.transfer.free.apps", file);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(path, type);
				// Without this grant the receiving app could not read the content URI.
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);


			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// selected paths are joined with ">"
				items = allSelectedItems.split("\\>");
				// Copies the pieces into the field that onFinish reads, so the launch uses the
				// selection as it stood at this tap.
				files = new String[items.length];
				for (int i = 0; i < items.length; i++) {
					files[i] = items[i];
				}
				// onFinish runs about two seconds after the click.
				// A new tap restarts the wait, so one share screen opens.
				if (sendTimer != null) {
					sendTimer.cancel();
				}
				// Runs for 2000 ms with ticks every 1000 ms; only onFinish starts the next screen.
				sendTimer = new CountDownTimer(2000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						DialogProperties properties = new DialogProperties();
						properties.selection_mode = DialogConfigs.MULTI_MODE;
						properties.selection_type = DialogConfigs.FILE_SELECT;
						properties.root = new File("/sdcard");
						properties.error_dir = new File("/sdcard");
						properties.extensions = null;

					}

					@Override
					public void onFinish() {
						// Passes the copied paths as the "file_paths" extra along with the port
						// and sender name; NEW_TASK is set on the launch flags.
						Intent intent = new Intent(VideoActivity.this, SHAREthemActivityI.class);
						intent.putExtra("file_paths", files);
						Log.d("SHARELISTSEND", String.valueOf(files.length));
						intent.putExtra("server_port", 52287);
						intent.putExtra("sender_name", "Alex");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Empties mChecked, the map that isAllValuesChecked reads; the ListView's
						// own checked positions are not changed here.
						mChecked.clear();
						startActivity(intent);
					}

				}.start();
			}
		});
		// A long press starts the contextual action mode, and ModeCallback then receives the check
		// changes and menu clicks.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		mListView.setMultiChoiceModeListener(new ModeCallback());
	}

	SparseBooleanArray mChecked = new SparseBooleanArray();

	/**
	 * Keeps allSelectedItems, the subtitle count and the selcan bar in step with the list's
	 * multi-choice selection.
	 */
	private class ModeCallback implements AbsListView.MultiChoiceModeListener {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			getMenuInflater().inflate(R.menu.long_click, menu);
			mode.setTitle("Fast File Share");
			return true;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Each setItemChecked call below also runs onItemCheckedStateChanged, which sets all
			// to 1 and rebuilds allSelectedItems; all is therefore changed only after the loop, or
			// the callbacks would undo it.
			if (item.getItemId() == R.id.all) {
				if (all == 1) {
					item.setIcon(ContextCompat.getDrawable(VideoActivity.this, R.drawable.selectall));
					allSelectedItems = "";
					for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
						allSelectedItems += mPath[i] + ">";
						mListView.setItemChecked(i, true);
					}
					item.setIcon(ContextCompat.getDrawable(VideoActivity.this, R.drawable.unselect));
					all = 0;
				} else if (all == 0) {
					item.setIcon(ContextCompat.getDrawable(VideoActivity.this, R.drawable.unselect));
					allSelectedItems = "";
					for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
						mListView.setItemChecked(i, false);
					}
					all = 1;
					item.setIcon(ContextCompat.getDrawable(VideoActivity.this, R.drawable.selectall));

				}
			}
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Hides the bar whenever the action mode ends, whether through the close button or the
			// back key.
			selcan.setVisibility(View.GONE);
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return true;
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

			int allItemCount = mListView.getCount();
			SparseBooleanArray sp = mListView.getCheckedItemPositions();
			// Rebuilds the string from scratch on each change, so paths follow list order rather
			// than tap order: checking row 3 and then row 1 gives path1>path3>.
			allSelectedItems = "";
			for (int i = 0; i < allItemCount; i++) {
				if (sp.get(i)) {
					all = 1;
					allSelectedItems += mPath[i] + ">";
				}
			}
			int checkedItemCount = mListView.getCheckedItemCount();
			if (checkedItemCount != 0) {
				mode.setSubtitle(checkedItemCount + " / " + mListView.getAdapter().getCount());
				selcan.setVisibility(View.VISIBLE);
				counted.setText("    Selected(" + String.valueOf(checkedItemCount) + ")    ");
			} else if (cancel.isClickable()) {
				selcan.setVisibility(View.GONE);
				counted.setText("          Select      ");
			}
		}
	}

	/**
	 * Sums sizes recursively for a directory; for a plain file it returns File.length, which is 0
	 * for a path that does not exist.
	 */
	private long getFolderSize(File dir) {
		long size = 0;
		if (dir.isDirectory()) {

			for (File file : dir.listFiles()) {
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

	/**
	 * Reads the title column, newest first by DATE_TAKEN, into an array sized by the row count; if
	 * reading throws, the error is logged and the remaining slots stay null.
	 */
	private String[] getMusic() {
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.TITLE}, null, null,
				MediaStore.Video.Media.DATE_TAKEN + " DESC");
		String[] listVideos = new String[cursor.getCount()];
		try {
			if (cursor.moveToFirst()) {
				int count = 0;
				do {
					listVideos[count] = cursor.getString(0);
					count++;
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
		return listVideos;
	}

	public String[] getSize() {
		// managedQuery leaves the cursor's lifecycle to the activity, so it is not closed here,
		// unlike in getMusic.
		Cursor cursor = this.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.SIZE}, null, null,
				MediaStore.Video.Media.DATE_TAKEN + " DESC");
		String[] size = new String[cursor.getCount()];
		if (cursor.moveToFirst()) {
			int count = 0;
			do {
				size[count] = cursor.getString(0);
				count++;
			} while (cursor.moveToNext());
		}
		return size;
	}

	public String[] getPath() {
		// The DATA column holds each video's file path, which is later used for File, FileProvider
		// and the share intent.
		Cursor cursor = this.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DATA}, null, null,
				MediaStore.Video.Media.DATE_TAKEN + " DESC");
		String[] paths = new String[cursor.getCount()];
		if (cursor.moveToFirst()) {
			int count = 0;
			do {
				paths[count] = cursor.getString(0);
				count++;
			} while (cursor.moveToNext());
		}
		return paths;
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the player created in onCreate.
		mMediaPlayer.release();
	}

	public class CustomAdapter extends BaseAdapter {
		Activity sActivity;

		CustomAdapter(Activity mActivity) {
			this.sActivity = mActivity;
		}


		@Override
		public int getCount() {
			// Also reallocates value to match mPath, and getView writes each row's size text into
			// it.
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
		public int getItemViewType(int position) {

			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.videoitem, null, false);

			}
			TextView videoname = (TextView) convertView.findViewById(R.id.videoIdrow);
			TextView videoSize = (TextView) convertView.findViewById(R.id.videoIdsize);
			ImageView image = (ImageView) convertView.findViewById(R.id.msc);


			File file = new File(mPath[position]);
			long s = getFolderSize(file);
			// Integer division truncates: 5,500,000 bytes gives 5371 KB and then 5 MB, while
			// 800,000 bytes stays at 781 KB.
			s = s / 1024;
			if (s >= 1024) {
				s = s / 1024;
				value[position] = s + " MB";

			} else {
				value[position] = s + " KB";

			}


			videoname.setText(mMusicList[position]);
			videoSize.setText(value[position]);


			return convertView;
		}

		/**
		 * True only if mChecked holds true for every position below count1; with count1 at 0 it
		 * returns true.
		 */
		boolean isAllValuesChecked() {
			for (int i = 0; i < count1; i++) {
				if (!mChecked.get(i))
					return false;
			}

			return true;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Hides the selection bar after the default back handling has run.
		selcan.setVisibility(View.GONE);
	}

}
