/*
 * Holds one album row's image and two text views for reuse.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHolder {

    TextView gallery_count;
    TextView gallery_title;
    ImageView galleryImage;

}
