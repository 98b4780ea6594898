/*
 * Reads the image path from the launching intent and has Glide load that file into a full-screen
 * image view with no title bar.
 */
package com.fast.file.share.and.data.transfer.free.apps;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows the image whose file path comes in the extra "path", full screen.
 */
public class GalleryPreviewI extends AppCompatActivity {

    ImageView GalleryPreviewImg;
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gallery_preview);

        // The extra must be present, because new File throws NullPointerException on a null path.
        path = getIntent().getStringExtra("path");
        GalleryPreviewImg = (ImageView) findViewById(R.id.GalleryPreviewImg);
        Glide.with(GalleryPreviewI.this).load(new File(path))
                .into(GalleryPreviewImg);
    }
}
