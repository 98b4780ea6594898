/*
 * onStartCommand copies the extras into static fields, binds a ServerSocket on the port, and
 * starts an accept thread that hands each connection to answer on its own thread. answer reads the
 * request line, skips headers up to the blank line, and routes the path: "/" gets an HTML list
 * whose links are file indexes, "/<index>" below the file count streams that file as an
 * attachment, and anything else gets 404. Each response carries Connection: close, and the socket
 * is then closed. A new start closes the previous server first, and onDestroy closes it and clears
 * the static fields.
 */
package com.fast.file.share.and.data.transfer.free.apps.sender;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Serves the files given in the extras "file_paths", "server_port" and "sender_name" over HTTP
 * while it runs. "/" lists the files, "/<index>" answers one file's bytes, anything else 404.
 * The running share's details stay in the static fields until the service is destroyed.
 */
public class ShareService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy; the other three fields describe the share last
     * started.
     */
    public static boolean running;
    public static String[] filePaths;
    public static int port;
    public static String senderName;

    ServerSocket serverSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start replaces the running server, freeing the port before it is bound again.
        closeServer();
        filePaths = intent.getStringArrayExtra("file_paths");
        port = intent.getIntExtra("server_port", 52287);
        senderName = intent.getStringExtra("sender_name");
        try {
            serverSocket = new ServerSocket();
            // Lets the port be bound again soon after an earlier socket on it was closed.
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(port));
        } catch (IOException e) {
            Log.e("ShareService", "cannot listen on " + port, e);
            // A bind failure, such as a port already in use, stops the service, and its onDestroy
            // then clears the fields just set.
            stopSelf();
            return START_NOT_STICKY;
        }
        // These locals capture this server and file list, so the thread keeps serving the share it
        // started with even after a restart replaces the fields.
        final ServerSocket server = serverSocket;
        final String[] files = filePaths;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends when closeServer closes the socket: accept throws, the catch
                // swallows it, and this check then fails.
                while (!server.isClosed()) {
                    try {
                        final Socket client = server.accept();
                        if (server.isClosed()) {
                            // accepted while the share was stopping: serve nothing more
                            client.close();
                            break;
                        }
                        // One thread per connection, so a long download does not hold up accept.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                answer(client, files);
                            }
                        }).start();
                    } catch (IOException e) {
                        // the server socket was closed
                    }
                }
            }
        }).start();
        return START_NOT_STICKY;
    }

    void answer(Socket client, String[] files) {
        try {
            // ISO-8859-1 maps each byte to one char, so the request bytes read back unchanged.
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
            String request = in.readLine();
            // Header lines are read and dropped until the empty line that ends them; null means
            // the client closed early.
            String line = in.readLine();
            while (line != null && line.length() > 0) {
                line = in.readLine();
            }
            // "GET /2 HTTP/1.1" splits into three parts, and parts[1] is "/2". An empty request
            // gives the path "", which falls to 404.
            String[] parts = request == null ? new String[0] : request.split(" ");
            String path = parts.length > 1 ? parts[1] : "";
            OutputStream out = client.getOutputStream();
            if (path.equals("/")) {
                // String.valueOf turns a null senderName into "null", and htmlEncode escapes the
                // name for HTML.
                StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                        .append(TextUtils.htmlEncode(String.valueOf(senderName)))
                        .append("</title></head><body><h3>Files shared by ")
                        .append(TextUtils.htmlEncode(String.valueOf(senderName))).append("</h3><ul>");
                for (int i = 0; i < files.length; i++) {
                    File f = new File(files[i]);
                    // Each link's target is the file's index, so the first file links to "/0".
                    html.append("<li><a href=\"/").append(i).append("\">")
                            .append(TextUtils.htmlEncode(f.getName())).append("</a> (")
                            .append(Formatter.formatFileSize(this, f.length())).append(")</li>");
                }
                // Content-Length counts the UTF-8 bytes of the body, not its chars, so names
                // outside ASCII still give the right length.
                byte[] body = html.append("</ul></body></html>").toString().getBytes("UTF-8");
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
                        + body.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                out.write(body);
            } else if (path.matches("/\\d{1,9}") && Integer.parseInt(path.substring(1)) < files.length) {
                File f = new File(files[Integer.parseInt(path.substring(1))]);
                String name = f.getName();
                // The type comes from the lower-cased text after the last dot, so "report.PDF"
                // gives "pdf"; unknown extensions fall back to octet-stream below.
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        name.substring(name.lastIndexOf('.') + 1).toLowerCase());
                if (type == null) {
                    type = "application/octet-stream";
                }
                // The length comes from File.length. Quotes are stripped from the name so the
                // quoted filename value stays intact.
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + f.length()
                        + "\r\nContent-Disposition: attachment; filename=\"" + name.replace("\"", "")
                        + "\"\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                InputStream file = new FileInputStream(f);
                // The file is copied in 8 KB chunks, so it is never held in memory whole.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = file.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                file.close();
            } else {
                byte[] body = "Not Found".getBytes("ISO-8859-1");
                out.write(("HTTP/1.1 404 Not Found\r\nContent-Type: text/plain\r\nContent-Length: "
                        + body.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                out.write(body);
            }
            out.flush();
        } catch (IOException e) {
            Log.e("ShareService", "request failed", e);
        } finally {
            try {
                // Runs on every path, including failures, so each connection is closed after one
                // response.
                client.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    void closeServer() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                // already closed
            }
            // Set to null so a second call skips the close.
            serverSocket = null;
        }
    }

    @Override
    public void onDestroy() {
        closeServer();
        // Cleared so other screens reading the static fields see no running share; port keeps its
        // last value.
        running = false;
        filePaths = null;
        senderName = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service is only started and stopped.
        return null;
    }
}
