/*
 * Sends one form-encoded POST per call on a new background thread and hands the result back on the
 * main thread. The constructor's bound makes the owner both an Activity and a ResponseListener,
 * which is why the later cast of owner to ResponseListener cannot fail. send builds a handler on
 * the main looper and may show a progress dialog. It posts the dismissal together with either the
 * failure message or the listener call, so all UI work runs on the main thread. post does the
 * blocking HTTP exchange and returns the whole body, or throws.
 */
package com.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POSTs the params form-encoded to AppUtils.API_BASE_URL + path off the main thread, and hands the
 * response body, on the main thread, to the owning screen with the request code. A failed request
 * (no server, an HTTP error) only shows a message.
 */
public class ApiRequest {

    /** Implemented by each screen that sends requests; it switches on the request code. */
    public interface ResponseListener {
        void onResponse(int requestCode, String response);
    }

    private final int requestCode;
    private final Activity owner;
    private final boolean showProgress;

    /**
     * An owner must be an Activity that also implements ResponseListener; it is kept only as a
     * plain Activity.
     */
    public <A extends Activity & ResponseListener> ApiRequest(int requestCode, A owner, boolean showProgress) {
        this.requestCode = requestCode;
        this.owner = owner;
        this.showProgress = showProgress;
    }

    public void send(final String path, final Map<String, String> params, final Context context) {
        // The dialog needs a screen, so it uses the owner whatever context is passed.
        final ProgressDialog progress = showProgress ? ProgressDialog.show(owner, null, "Please wait...") : null;
        // The handler is tied to the main looper rather than the caller's, so the result runs on
        // the UI thread wherever send is called from.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This stays null when post throws, and that null is what later selects the
                // failure message.
                String body = null;
                try {
                    body = post(AppUtils.API_BASE_URL + path, params);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The copy is needed because the inner Runnable can capture only effectively final
                // locals, and body is assigned twice.
                final String response = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is closed on success and failure alike.
                        if (progress != null)
                            progress.dismiss();
                        // An empty body is still a response and goes to the listener; only a
                        // thrown IOException leads here. The message uses the passed context,
                        // while the dialog uses the owner.
                        if (response == null)
                            AppUtils.showMessage(context, "Could not reach the server");
                        else
                            ((ResponseListener) owner).onResponse(requestCode, response);
                    }
                });
            }
        }).start();
    }

    /**
     * This blocks on network I/O, so it must run off the main thread, as send arranges. For
     * example, {mobile=900, password=a b} is sent as mobile=900&password=a+b, in the map's
     * iteration order.
     */
    private static String post(String address, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0)
                form.append('&');
            // Keys and values must not be null, because URLEncoder.encode throws a
            // NullPointerException for null.
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setRequestMethod("POST");
            // setDoOutput(true) must come before getOutputStream; without it, asking for the
            // output stream throws.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            // Writing the body and closing the stream sends the request; the response is read only
            // afterwards.
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws an IOException for an HTTP error status.
            InputStream in = connection.getInputStream();
            // The loop reads up to 4096 bytes at a time until read returns -1. The bytes are
            // decoded only once at the end, so a multi-byte UTF-8 character split across two reads
            // stays whole.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; )
                body.write(buffer, 0, n);
            in.close();
            return body.toString("UTF-8");
        } finally {
            // This runs whether the exchange succeeded or threw, so the connection is always
            // released.
            connection.disconnect();
        }
    }
}
