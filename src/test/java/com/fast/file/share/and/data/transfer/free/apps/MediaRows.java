package com.fast.file.share.and.data.transfer.free.apps;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.ActionMode;
import android.widget.AbsListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Map;

/** Test set-up shared by the media screen tests: rows in the fake media provider, a fragment host. */
class MediaRows {

    /** Inserts a row and makes its file (in the row's folder) with the given length; returns its path. */
    static String insert(Uri collection, String dir, String name, long taken, long bytes) throws Exception {
        // FileProvider keeps its roots in a static cache, while each test has its own storage.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put("datetaken", taken);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(collection, v);
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        c.moveToFirst();
        String path = c.getString(0);
        c.close();
        new File(path).getParentFile().mkdirs();
        RandomAccessFile f = new RandomAccessFile(path, "rw");
        f.setLength(bytes);
        f.close();
        return path;
    }

    static <T extends Fragment> T host(T fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Takes the fragment off its activity, as leaving or rotating the screen does. */
    static void leave(Fragment fragment) {
        fragment.getFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    /** Presses the select-all action of the list's running selection mode. */
    static void pressAll(AbsListView list) {
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.all, 0);
    }
}
