/*
 * onCreate binds the views, wires Stop to stop ShareService and close the screen, and then calls
 * startShare. startShare filters the intent's paths, starts ShareService with the paths it keeps,
 * and hands the same values to showShare, which fills the three text views. startShare is
 * protected, so a subclass can show an existing share without starting a new one. deviceAddress
 * supplies the host part of the URL shown.
 */
package com.fast.file.share.and.data.transfer.free.apps.sender;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.file.share.and.data.transfer.free.apps.R;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Starts ShareService with the existing files of the extra "file_paths" on "server_port" and shows
 * the sender name, the address receivers open and the files. Stop ends the share and closes.
 */
public class SHAREthemActivityI extends AppCompatActivity {
    TextView senderName, address, files;
    Button stop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        senderName = (TextView) findViewById(R.id.share_sender);
        address = (TextView) findViewById(R.id.share_address);
        files = (TextView) findViewById(R.id.share_files);
        stop = (Button) findViewById(R.id.share_stop);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopService leads to ShareService.onDestroy, which closes the server socket and
                // clears its static fields.
                stopService(new Intent(SHAREthemActivityI.this, ShareService.class));
                finish();
            }
        });
        // This is called last, after the views are bound, because showShare writes to them.
        startShare();
    }

    /**
     * Drops empty entries and paths that are not existing files; with none left it starts nothing.
     */
    protected void startShare() {
        String[] paths = getIntent().getStringArrayExtra("file_paths");
        // Uses 52287 when the extra is missing.
        int port = getIntent().getIntExtra("server_port", 52287);
        // The name may be null; it then shows as "Sender: null".
        String name = getIntent().getStringExtra("sender_name");
        ArrayList<String> kept = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                // For example, {"", "/sdcard/a.pdf", "/sdcard/gone.txt"} keeps only a.pdf, if
                // a.pdf exists and gone.txt does not.
                if (path != null && path.length() > 0 && new File(path).isFile()) {
                    kept.add(path);
                }
            }
        }
        if (kept.isEmpty()) {
            Toast.makeText(this, "Select at least one file to start Share Mode", Toast.LENGTH_SHORT).show();
            // The screen closes without starting the service.
            finish();
            return;
        }
        String[] shared = kept.toArray(new String[kept.size()]);
        Intent service = new Intent(this, ShareService.class);
        // The filtered array is sent, so the server's indexes and the list shown here refer to the
        // same files.
        service.putExtra("file_paths", shared);
        service.putExtra("server_port", port);
        service.putExtra("sender_name", name);
        startService(service);
        showShare(name, port, shared);
    }

    protected void showShare(String name, int port, String[] paths) {
        senderName.setText("Sender: " + name);
        // The URL is built from this device's address and the chosen port, and ends with "/",
        // which the service answers with the file list.
        address.setText("Open on the receiving device: http://" + deviceAddress() + ":" + port + "/");
        ArrayList<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        files.setText(TextUtils.join("\n", names));
    }

    /**
     * The first IPv4 address of an interface that is not loopback (Wi-Fi or hotspot), else loopback.
     */
    static String deviceAddress() {
        // getNetworkInterfaces may return null, and Collections.list then throws; the catch turns
        // any such failure into the loopback fallback.
        try {
            // Interfaces and addresses are walked in the order the platform returns them. IPv6 and
            // loopback addresses are skipped, and the first remaining address wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface could be read
        }
        return "127.0.0.1";
    }
}
