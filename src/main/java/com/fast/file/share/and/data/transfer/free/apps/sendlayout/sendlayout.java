/*
 * Shows a grid of image buttons, each opening a screen for one kind of content to send, with some
 * routes passing through an interstitial ad first. The ad is loaded in onCreate and loaded again
 * each time it closes. callingIntent shows the ad if it is ready and opens the target from the
 * ad's close listener, and otherwise opens the target at once. The file button either returns to a
 * running share service or opens a multi-file picker, whose chosen paths go to the share screen.
 */
package com.fast.file.share.and.data.transfer.free.apps.sendlayout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fast.file.share.and.data.transfer.free.apps.DemoActivityI;
import com.fast.file.share.and.data.transfer.free.apps.MainActivity3;
import com.fast.file.share.and.data.transfer.free.apps.R;
import com.fast.file.share.and.data.transfer.free.apps.activities.DocumentsActivity;
import com.fast.file.share.and.data.transfer.free.apps.activities.MusicActivity;
import com.fast.file.share.and.data.transfer.free.apps.activities.UserInstalledActivity;
import com.fast.file.share.and.data.transfer.free.apps.activities.VideoActivity;
import com.fast.file.share.and.data.transfer.free.apps.document.ApkFile1;
import com.fast.file.share.and.data.transfer.free.apps.document.ZIP;
import com.fast.file.share.and.data.transfer.free.apps.document.eBookFile;
import com.fast.file.share.and.data.transfer.free.apps.sender.SHAREthemActivityI;
import com.fast.file.share.and.data.transfer.free.apps.utils.Utils;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class sendlayout extends AppCompatActivity {
    /**
     * All ten views are bound in onCreate and share the one onClickListener, which tells them
     * apart by view id.
     */
    ImageView photo,music,docs,file,video,apps,apk,zip,txt,ebook;
    /**
     * Created once per activity; callingIntent replaces its listener, so what happens on close
     * depends on the last call.
     */
    InterstitialAd interstitial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendlayout);
        ebook =(ImageView)findViewById(R.id.ebook);
        apk=(ImageView)findViewById(R.id.apk);
        zip=(ImageView)findViewById(R.id.zip);
        txt=(ImageView)findViewById(R.id.txt);
        file=(ImageView)findViewById(R.id.file);
        apps=(ImageView)findViewById(R.id.apps);
        music=(ImageView)findViewById(R.id.music);
        docs=(ImageView)findViewById(R.id.docs);
        photo=(ImageView)findViewById(R.id.photo);
        video=(ImageView)findViewById(R.id.video);
        interstitial= new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.interstial));
        // This first listener only reloads the ad; nothing opens on close until callingIntent
        // installs its own listener.
        interstitial.setAdListener(new AdListener() {
                                       @Override
                                       public void onAdClosed() {
                                           super.onAdClosed();
                                           requestNewInterstitial();
                                       }
                                   });
            // Loading runs in the background, so isLoaded() stays false until it finishes, and
            // early taps open their target with no ad.
            requestNewInterstitial();
        apk.setOnClickListener(onClickListener);
        zip.setOnClickListener(onClickListener);
        txt.setOnClickListener(onClickListener);
        apps.setOnClickListener(onClickListener);
        music.setOnClickListener(onClickListener);
        docs.setOnClickListener(onClickListener);
        photo.setOnClickListener(onClickListener);
        video.setOnClickListener(onClickListener);
        ebook.setOnClickListener(onClickListener);
        file.setOnClickListener(onClickListener);

    }
    /**
     * act is used only for its runtime class, so the throwaway instance built in onClick works as
     * a class token for the Intent.
     */
    private void callingIntent(final Activity act){
        try {
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
            }else {
                // No ready ad, so the target opens right away; the listener set below then waits
                // for some later close.
                startActivity(new Intent(sendlayout.this, act.getClass()));
            }
            // Open the target screen once the ad is dismissed
            interstitial.setAdListener(new AdListener() {
                                           @Override
                                           public void onAdClosed() {
                                               requestNewInterstitial();
                                               startActivity(new Intent(sendlayout.this,act.getClass()));
                                           }
                                       });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds a default request; the result arrives through the listener set on interstitial, not
     * through a return value.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
/**
 * The apk, txt, apps, docs and video buttons go through the ad path; zip, music, photo and ebook
 * start their screens directly; file opens the picker. Both txt and ebook lead to eBookFile.
 */
View.OnClickListener onClickListener=new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.apk:
                callingIntent(new ApkFile1());
                break;
            case R.id.zip:
                startActivity(new Intent(sendlayout.this,ZIP.class));
                break;
            case R.id.txt:
                callingIntent(new eBookFile());
                break;
            case R.id.apps:
                callingIntent(new UserInstalledActivity());
                break;
            case R.id.music:
                startActivity(new Intent(sendlayout.this,MusicActivity.class));
                break;
            case R.id.docs:
                callingIntent(new DocumentsActivity());
                break;
            case R.id.photo:
                startActivity(new Intent(sendlayout.this, MainActivity3.class));
                break;
            case R.id.video:
                callingIntent(new VideoActivity());
                break;
            case R.id.ebook:
                startActivity(new Intent(sendlayout.this,eBookFile.class));
                break;
            case R.id.file:
                sendFiles();
                break;

        }
    }
};
    /**
     * Holds the picker built by the most recent sendFiles call.
     */
    FilePickerDialog dialog;
    public void sendFiles() {
        // While the share service runs, DemoActivityI opens instead of a new picker.
        if (Utils.isShareServiceRunning(this)) {
            startActivity(new Intent(sendlayout.this, DemoActivityI.class));
            return;
        }
        DialogProperties properties = new DialogProperties();
        // multiple selection, files only
        properties.selection_mode=DialogConfigs.MULTI_MODE;
        properties.selection_type=DialogConfigs.FILE_SELECT;
        // Browsing starts at external storage, and the same path is also the error_dir fallback.
        properties.root= Environment.getExternalStorageDirectory();
        properties.error_dir=Environment.getExternalStorageDirectory();
        // With no extension list, the picker does not filter by file type.
        properties.extensions=null;
        dialog=new FilePickerDialog(this,properties);
        dialog.setTitle("Select files to share");

        dialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                // A null or empty selection only shows a toast, and no share screen opens.
                if(files!=null && files.length!=0){
                    Intent intent = new Intent(sendlayout.this, SHAREthemActivityI.class);
                    // The chosen paths, a fixed port number and a fixed sender name travel as
                    // extras under these keys.
                    intent.putExtra("file_paths", files);
                    intent.putExtra("server_port", 52287);
                    intent.putExtra("sender_name", "Sam");
                    startActivity(intent);
                }else{
                    Toast.makeText(sendlayout.this,"Select at least one file to start Share Mode",Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }
}
