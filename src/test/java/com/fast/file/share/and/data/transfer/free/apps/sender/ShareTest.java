/*
 * End-to-end tests of the share flow on a real loopback socket. SHAREthemActivityI receives the
 * chosen paths, drops empty or missing ones, shows the address and asks for ShareService.
 * Robolectric only records that request, so the tests build the service from the recorded intent.
 * Then HttpURLConnection fetches the index page and each file. Another test checks that an empty
 * selection starts nothing, and a third checks that while a share runs the file tile opens
 * DemoActivityI, whose stop button ends the service and closes its socket. Each service is
 * destroyed in a finally block so its port is freed even when an assertion fails.
 */
package com.fast.file.share.and.data.transfer.free.apps.sender;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.fast.file.share.and.data.transfer.free.apps.DemoActivityI;
import com.fast.file.share.and.data.transfer.free.apps.R;
import com.fast.file.share.and.data.transfer.free.apps.sendlayout.sendlayout;
import com.fast.file.share.and.data.transfer.free.apps.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sharesSelectedFilesOverHttp() throws Exception {
        // The seeded Random gives the same 200000 bytes on each run, and that size needs many
        // 8192-byte reads in body().
        byte[] text = "hello receiver".getBytes("UTF-8");
        byte[] data = new byte[200000];
        new Random(1).nextBytes(data);
        File a = file("notes.txt", text), b = file("blob.qqq", data);
        int port = freePort();
        // An empty path and a path to a file that does not exist are mixed in; the check on the
        // started service expects only the two real files to remain.
        Intent intent = new Intent(app, SHAREthemActivityI.class)
                .putExtra("file_paths", new String[]{a.getPath(), "", a.getParent() + "/gone.txt", b.getPath()})
                .putExtra("server_port", port).putExtra("sender_name", "Sam");
        SHAREthemActivityI activity = Robolectric.buildActivity(SHAREthemActivityI.class, intent).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.share_address)).getText().toString().endsWith(":" + port + "/"));
        // Robolectric records the start request without running the service.
        Intent asked = shadowOf(app).getNextStartedService();
        assertArrayEquals(new String[]{a.getPath(), b.getPath()}, asked.getStringArrayExtra("file_paths"));
        // Start flags 0 and start id 1.
        ServiceController<ShareService> service = Robolectric.buildService(ShareService.class, asked).create().startCommand(0, 1);
        try {
            HttpURLConnection page = get(port, "/");
            assertEquals(200, page.getResponseCode());
            String html = new String(body(page), "UTF-8");
            assertTrue(html.contains("notes.txt") && html.contains("blob.qqq"));
            List<String> links = new ArrayList<>();
            // Collects every href on the index page; there should be one per shared file, in the
            // order the files were given.
            Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
            while (m.find()) links.add(m.group(1));
            assertEquals(2, links.size());

            HttpURLConnection first = get(port, links.get(0));
            assertEquals("text/plain", first.getContentType());
            assertEquals("attachment; filename=\"notes.txt\"", first.getHeaderField("Content-Disposition"));
            assertArrayEquals(text, body(first));
            HttpURLConnection second = get(port, links.get(1));
            // The unknown extension is expected to fall back to a generic type, with
            // Content-Length equal to the file size.
            assertEquals("application/octet-stream", second.getContentType());
            assertEquals(data.length, second.getContentLength());
            assertArrayEquals(data, body(second));

            // A path past the two files and a bare file name are both expected to get 404, so only
            // the listed links serve content.
            assertEquals(404, get(port, "/2").getResponseCode());
            assertEquals(404, get(port, "/notes.txt").getResponseCode());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void emptySelectionStartsNothing() {
        // The only path is empty, so nothing is left to share.
        Intent intent = new Intent(app, SHAREthemActivityI.class)
                .putExtra("file_paths", new String[]{""}).putExtra("server_port", 52287).putExtra("sender_name", "Alex");
        SHAREthemActivityI activity = Robolectric.buildActivity(SHAREthemActivityI.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("Select at least one file to start Share Mode", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileTileOpensRunningShareAndStopEndsIt() throws Exception {
        File a = file("song.mp3", new byte[]{1, 2, 3});
        int port = freePort();
        Intent start = new Intent(app, ShareService.class).putExtra("file_paths", new String[]{a.getPath()})
                .putExtra("server_port", port).putExtra("sender_name", "Sam");
        // The service runs before the tile screen opens, so the tile finds an active share.
        ServiceController<ShareService> service = Robolectric.buildService(ShareService.class, start).create().startCommand(0, 1);
        try {
            sendlayout tiles = Robolectric.buildActivity(sendlayout.class).setup().get();
            tiles.findViewById(R.id.file).performClick();
            Intent opened = shadowOf(tiles).getNextStartedActivity();
            assertEquals(DemoActivityI.class.getName(), opened.getComponent().getClassName());

            DemoActivityI demo = Robolectric.buildActivity(DemoActivityI.class, opened).setup().get();
            assertEquals("song.mp3", ((TextView) demo.findViewById(R.id.share_files)).getText().toString());
            // Opening the running share must not start another service.
            assertNull(shadowOf(app).getNextStartedService());
            demo.findViewById(R.id.share_stop).performClick();
            assertTrue(demo.isFinishing());
            // The stop click is only recorded as a stop request; destroy() below is what shuts the
            // server down.
            assertEquals(ShareService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        } finally {
            service.destroy();
        }
        // After destroy the helper must report that no share is running.
        assertFalse(Utils.isShareServiceRunning(app));
        try {
            get(port, "/").getResponseCode();
            fail("server socket still open");
        } catch (IOException expected) {
            // refused, or reset by a connection accepted while the socket was closing
        }
    }

    File file(String name, byte[] content) throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        // Files go straight into the storage root; an existing file with the same name is
        // overwritten.
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(content);
        out.close();
        return f;
    }

    static int freePort() throws Exception {
        // Binding to port 0 lets the system pick a free port, which is closed again so the server
        // can bind it.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    static HttpURLConnection get(int port, String path) throws Exception {
        // openConnection does not connect yet; the request is sent by the first call to
        // getResponseCode or getInputStream.
        return (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
    }

    static byte[] body(HttpURLConnection c) throws Exception {
        // For error statuses getInputStream throws, so this is used only on pages that return 200.
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
