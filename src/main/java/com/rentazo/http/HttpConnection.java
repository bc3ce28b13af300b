/*
 * Sends a form POST off the main thread and reports through Handler messages. post stores the URL
 * and pairs and starts a new thread running run. run first sends DID_START, then URL-encodes the
 * pairs into the body and reads the whole reply. It then sends DID_SUCCEED with the body as a
 * UTF-8 string, or DID_ERROR with the exception when any step throws. The handler receives these
 * messages on its own looper's thread, not the worker's.
 */
package com.rentazo.http;

import android.os.Handler;
import android.os.Message;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Posts form data on a background thread and reports to the handler: what 0 when started, 2 with
 * the response body in obj, or 1 with the Exception in obj.
 */
public class HttpConnection implements Runnable {

    private static final int DID_START = 0;
    private static final int DID_ERROR = 1;
    private static final int DID_SUCCEED = 2;

    private final Handler handler;
    private String url;
    /**
     * Read by the worker thread after post returns, so the list should not change while the
     * request runs.
     */
    private ArrayList<NameValuePair> data;

    public HttpConnection(Handler handler) {
        this.handler = handler;
    }

    public void post(String url, ArrayList<NameValuePair> data) {
        this.url = url;
        this.data = data;
        // A new thread for every call, so the caller's thread never blocks on the network.
        new Thread(this).start();
    }

    @Override
    public void run() {
        handler.sendMessage(Message.obtain(handler, DID_START));
        try {
            StringBuilder form = new StringBuilder();
            // For the pairs (q, fête) and (x, a b) the body is "q=f%C3%AAte&x=a+b". An empty list
            // sends an empty body.
            for (NameValuePair pair : data) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Needed before getOutputStream, which would otherwise refuse to give a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws for an HTTP error status, which reports as a failure.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream. Until then each chunk of up to 4096 bytes is
            // appended, so a reply of any length ends up whole in body.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            handler.sendMessage(Message.obtain(handler, DID_SUCCEED, body.toString("UTF-8")));
        } catch (Exception e) {
            // The exception itself travels in obj, so the handler can tell a network failure from
            // other errors.
            handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
        }
    }
}
