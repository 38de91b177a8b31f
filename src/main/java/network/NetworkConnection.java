/*
 * Runs HTTP GET and POST requests on AsyncTask's shared thread pool and hands the body back on the
 * main thread. The base URL is read from Pref at each call. A caller gets the singleton from
 * getInstance and passes a Transaction. Its doBefore supplies the parameters, and its doAfter
 * receives the response text or null. send does the blocking work and can be called directly from
 * a background thread. Only the application context is held, so the singleton does not keep an
 * activity alive.
 */
package network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.motel.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tools.Pref;

/**
 * Sends the app's requests to the motel server. The base URL is the "app.motel.server.url"
 * setting, or the server_url string when that is not set; it is read at each request.
 */
public class NetworkConnection {
    private static final String LOG_TAG = "NetworkConnection";
    /**
     * Milliseconds, used for both the connect and the read timeout: 15 seconds each.
     */
    private static final int TIMEOUT = 15000;
    private static NetworkConnection instance = null;

    private Context context;

    private NetworkConnection(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so two first calls on different threads cannot create two instances. Later
     * calls only replace the held application context.
     */
    public static synchronized NetworkConnection getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkConnection(context);
        } else {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void executeGet(Transaction transaction, String tag, String path) {
        execute(transaction, tag, path, "GET");
    }

    public void executePost(Transaction transaction, String tag, String path) {
        execute(transaction, tag, path, "POST");
    }

    /**
     * Calls doBefore here, sends the request on a background thread and posts doAfter to the main
     * thread with the body, or with null on any failure.
     */
    private void execute(final Transaction transaction, final String tag, String path, final String method) {
        // doBefore runs on the calling thread before anything is sent. A null Parametrs gives an
        // empty query.
        Parametrs parametrs = transaction.doBefore();
        final String url = Pref.retrievePrefKeyValue(context, "app.motel.server.url",
                context.getString(R.string.server_url)) + path;
        String encoded = "";
        // An encoding failure is only logged, and the request still goes out with an empty query.
        try {
            if (parametrs != null) {
                encoded = parametrs.encode();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, tag + ": " + e);
        }
        final String query = encoded;
        // Requests share the pool and may run in parallel, so doAfter calls can arrive in any
        // order.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final String response = send(tag, method, url, query);
                // Posting to the main looper lets doAfter touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        transaction.doAfter(response);
                    }
                });
            }
        });
    }

    /**
     * Sends one request on the calling thread and returns the body, or null on any failure (also
     * used by tools.GMapV2Direction, which asks for its route off the main thread).
     */
    public static String send(String tag, String method, String url, String query) {
        HttpURLConnection connection = null;
        try {
            String address = url;
            // GET appends the query after "?" only when it is non-empty; POST sends it as the form
            // body instead. Example: base + "/items" with query "a=1" is sent as base +
            // "/items?a=1".
            if (method.equals("GET") && query.length() > 0) {
                address = url + "?" + query;
            }
            Log.i(LOG_TAG, tag + ": " + method + " " + address);
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method);
            if (method.equals("POST")) {
                byte[] body = query.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                // The fixed length is the byte count of the UTF-8 body, not its character count,
                // so the declared length matches what is written.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            // A status outside 200 to 299 returns null, the same as a network failure, so doAfter
            // cannot tell the two apart.
            if (status < 200 || status > 299) {
                Log.e(LOG_TAG, tag + ": " + method + " " + url + " answered " + status);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            String response = new String(bytes.toByteArray(), "UTF-8");
            Log.i(LOG_TAG, tag + ": " + response);
            return response;
        } catch (Exception e) {
            Log.e(LOG_TAG, tag + ": " + method + " " + url + " failed: " + e);
            return null;
        } finally {
            // Runs on every path, after success, an error status or an exception, so the
            // connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
