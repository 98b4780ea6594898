/*
 * Binds a list of row maps to album_row views, showing each map's 'album_name' entry as the title,
 * its 'date' entry in the count view, and a Glide thumbnail loaded from its 'path' file. Rows are
 * recycled through an AlbumViewHolder kept in the view tag, so child views are looked up only when
 * a view is first inflated. getItem and getItemId both return the position itself, not the map.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

class AlbumAdapter extends BaseAdapter{

    public Activity activity;
    /**
     * Held by reference from the caller; its size is the row count.
     */
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater mInflater;

    AlbumAdapter(Activity activity, ArrayList<HashMap<String, String>> d){
        this.activity = activity;
        data=d;
        mInflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position, so the row map cannot be obtained through getItem.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        try {

            // creating ViewHolder
            try {
                AlbumViewHolder viewHolder;

                // inflate the layout
                if (convertView == null) {
                    // A fresh view gets a new holder that is filled once from the inflated layout
                    // and stored as the view's tag.
                    viewHolder = new AlbumViewHolder();

                    try {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_row, parent, false);

                    }catch (NullPointerException e)
                    {
                        e.printStackTrace();
                        // An inflate failure is shown as a toast carrying the exception text.
                        Toast.makeText(activity, ""+e, Toast.LENGTH_LONG).show();
                    }

                    viewHolder.galleryImage = (ImageView) convertView
                            .findViewById(R.id.galleryImage);
                    viewHolder.gallery_count = (TextView) convertView
                            .findViewById(R.id.gallery_count);

                    viewHolder.gallery_title = (TextView) convertView
                            .findViewById(R.id.gallery_title);

                    // store the holder with the view.
                    convertView.setTag(viewHolder);
                }
                // reuse view if already exists
                else {
                    // A recycled view brings back the holder stored when it was created.
                    viewHolder = (AlbumViewHolder) convertView.getTag();
                }

                //Set view ids
                viewHolder.galleryImage.setId(position);
                // Each child view's id is set to the row position, so these ids change as views
                // are recycled.
                viewHolder.gallery_count.setId(position);
                viewHolder.gallery_title.setId(position);






                HashMap<String, String> itemdetail = data.get(position);

                viewHolder.gallery_title.setText(itemdetail.get("album_name"));
                viewHolder.gallery_count.setText(itemdetail.get("date"));

                // Glide loads the file asynchronously, and binding the same ImageView to another
                // row replaces the earlier request.
                Glide.with(activity).load(new File(itemdetail.get("path")))
                        .into(viewHolder.galleryImage);



            }catch (OutOfMemoryError e)
            {

                // An OutOfMemoryError while binding is printed, and the view is returned as far as
                // it was filled.
                e.printStackTrace();

            }
        } catch (NullPointerException n)
        {
            n.printStackTrace();
        }
        return convertView;

    }
}
