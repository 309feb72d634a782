/*
 * Fetches an ad space's ad source as JSON with a GET request to a configured server and passes the
 * result to a listener on the main thread. The one lazily created instance reads the server
 * address from a string resource the first time it is used. A 200 answer with valid JSON goes to
 * onSuccess as the parsed object. Any other status code, an IO failure or a JSON parse failure
 * goes to onFailed with a short text.
 */
package app.core.ad.loader;

import android.os.Handler;
import android.os.Looper;

import com.gardetor.bearbill.QuavafenApplication;
import com.gardetor.bearbill.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.log.core.AppLogger;
import lib.util.device.file.AssetFileUtil;

/**
 * Asks the ad-source server which ads an ad space shows. Requests run off the main thread; the
 * answer comes on the main thread.
 */
public class AdSourceLoader {

    /**
     * Shared instance, created and read only inside the synchronized getInstance.
     */
    private static AdSourceLoader instance;

    /**
     * The ad-source server's address, from the setting ad_source_url.
     */
    public String url;

    /**
     * Its single thread runs queued requests one at a time, in the order requestAdSource was
     * called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized AdSourceLoader getInstance() {
        if (instance == null) {
            instance = new AdSourceLoader();
            // The address is read only once, through the application's static context, so the
            // first getInstance must come after the application's onCreate has stored that
            // context.
            instance.url = QuavafenApplication.getContext().getString(R.string.ad_source_url);
        }
        return instance;
    }

    public void requestAdSource(final String requestId, final String spaceId, final AdSourceListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                String error = null;
                try {
                    // Both ids are URL-encoded as UTF-8, so a spaceId "a b" is sent as "a+b". The
                    // query starts with "?", so url must not already carry a query of its own.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url + "?requestId=" + URLEncoder.encode(requestId, "UTF-8")
                            + "&spaceId=" + URLEncoder.encode(spaceId, "UTF-8")).openConnection();
                    // A 10-second limit applies to connecting and to each read; a timeout is an
                    // IOException and ends in onFailed with the exception's text.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try {
                        // Only 200 counts as success; any other code, such as 404, becomes the
                        // message "HTTP 404".
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            response = new JSONObject(AssetFileUtil.readText(connection.getInputStream()));
                        } else {
                            error = "HTTP " + connection.getResponseCode();
                        }
                    } finally {
                        // Runs whether reading the body succeeded or threw.
                        connection.disconnect();
                    }
                } catch (IOException | JSONException e) {
                    error = e.toString();
                }
                // Logs the error text when there is one, otherwise the parsed response.
                AppLogger.log("ad source", spaceId, error == null ? response : error);
                // Copied into final locals so the main-thread runnable can capture them.
                final JSONObject result = response;
                final String message = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // result is null exactly when the request failed, and in that case message
                        // is always set.
                        if (result != null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFailed(message);
                        }
                    }
                });
            }
        });
    }

    public interface AdSourceListener {
        void onSuccess(JSONObject response);

        void onFailed(String message);
    }
}
