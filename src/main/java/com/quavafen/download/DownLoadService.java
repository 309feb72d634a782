package com.quavafen.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lib.log.core.AppLogger;

/**
 * Bound service that downloads the extra "download_url" into the app's download folder as the file
 * named by "app_name", off the main thread. Progress (0 to 1) is reported on the main thread and
 * ends with exactly 1.0 once the file is whole; errors go to the log.
 */
public class DownLoadService extends Service {

    private final DownloadBinder binder = new DownloadBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressListener progressListener;
    private float progress = -1;
    private volatile boolean released;

    @Override
    public IBinder onBind(Intent intent) {
        final String url = intent.getStringExtra("download_url");
        final File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), intent.getStringExtra("app_name"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, file);
            }
        }, "download " + file.getName()).start();
        return binder;
    }

    private void download(String url, File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                long length = connection.getContentLengthLong();
                long done = 0;
                byte[] buffer = new byte[8192];
                int read;
                while (!released && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (length > 0 && done < length) {
                        report((float) done / length);
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (!released) {
                report(1f);
            }
        } catch (Exception e) {
            AppLogger.error("download " + url + " failed: " + e);
        }
    }

    private void report(final float value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progress = value;
                if (progressListener != null) {
                    progressListener.onProgress(value);
                }
            }
        });
    }

    /**
     * The listener is told the progress reached so far at once, then every change.
     */
    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
        if (progress >= 0) {
            listener.onProgress(progress);
        }
    }

    /**
     * Ends the download and stops reporting.
     */
    public void release() {
        released = true;
        progressListener = null;
    }

    public class DownloadBinder extends Binder {
        public DownLoadService getService() {
            return DownLoadService.this;
        }
    }

    public interface ProgressListener {
        void onProgress(float progress);
    }
}
