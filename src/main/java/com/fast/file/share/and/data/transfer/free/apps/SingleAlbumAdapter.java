/*
 * A BaseAdapter over a list of maps supplied by the caller. Its count is the list size. Each cell
 * inflates or reuses the galleryitem layout, and Glide loads the file named by the map's "path"
 * into the thumbnail.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid adapter for the images of one album: one image cell per map, loaded from its "path".
 */
class SingleAlbumAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;

    SingleAlbumAdapter(Activity activity, ArrayList<HashMap<String, String>> d) {
        this.activity = activity;
        data = d;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // This returns the position itself, not the map, so callers must look up data by index.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new cell is inflated only when the grid has no recycled view to hand over.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.galleryitem, parent, false);
        }
        ImageView galleryImage = (ImageView) convertView.findViewById(R.id.thumbImage);

        // The map at this position must hold a "path" key, because new File throws on null. The
        // load is tied to the activity through Glide.with.
        Glide.with(activity).load(new File(data.get(position).get("path")))
                .into(galleryImage);
        return convertView;
    }
}
