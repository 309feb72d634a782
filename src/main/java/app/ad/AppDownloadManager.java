/*
 * Starts queued app downloads through a bound download service, spacing them with a countdown
 * timer. startNext takes the head of pendingApps and starts it at once. startDownload records the
 * package in AppPrefs, schedules the next head behind a countdown, and binds the service with the
 * app's URL. scheduleDownload skips packages that AppPrefs already records, and a countdown that
 * is disposed puts its app back at the head of the queue. The singleton keeps the activity from
 * its first getInstance call, and that activity binds and unbinds the service.
 */
package app.ad;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.gardetor.bearbill.bean.DownLoadAppInfo;
import com.quavafen.download.DownLoadService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.AppPrefs;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import lib.log.core.AppLogger;

public class AppDownloadManager {

    public static AppDownloadManager instance;

    public Activity activity;

    public ServiceConnection connection;

    public List<DownLoadAppInfo> pendingApps = new ArrayList<>();

    public Disposable disposable;
    public boolean downloading = false;

    public AppDownloadManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The activity is used only when the instance is first created; later calls return the same
     * instance with the original activity.
     */
    public static AppDownloadManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (AppDownloadManager.class) {
                if (instance == null) {
                    instance = new AppDownloadManager(activity);
                }
            }
        }
        return instance;
    }

    public void addToQueue(DownLoadAppInfo info) {
        pendingApps.add(info);
    }

    public void startNext() {
        dequeueAndStart(false);
    }

    /**
     * countDown is passed on so that every later app in the chain is scheduled the same way; an
     * empty queue ends the chain.
     */
    public void dequeueAndStart(boolean countDown) {
        if (pendingApps.size() == 0) return;
        DownLoadAppInfo appInfo = pendingApps.remove(0);
        scheduleDownload(appInfo, countDown);
    }

    public void scheduleDownload(final DownLoadAppInfo info, final boolean countDown) {
        // A package already recorded is dropped and the next one is tried at once, so a run of
        // recorded packages is skipped in a single call.
        if (AppPrefs.isAppDownloaded(info.getPackageName())) {
            dequeueAndStart(countDown);
            return;
        }

        if (!countDown) {
            startDownload(info);
            return;
        }

        // Set here when a countdown starts and cleared when a download reports progress 1.0.
        downloading = true;

        // Disposes the previous timer so only one countdown runs at a time. A countdown disposed
        // before it ends gives its app back to the head of the queue.
        if(disposable != null){
            disposable.dispose();
            disposable = null;
        }

        // Waits through a three-minute countdown, then starts the download
        disposable = Observable.intervalRange(0L, 3L, 0L, 1L, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long times) {
                        // intervalRange emits 0, 1 and 2 at minutes 0, 1 and 2, each only logged
                        // here, and completes right after the last tick.
                        AppLogger.debug("下载倒计时" + times);
                        return times;
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AppLogger.error("出错了....................." + throwable.toString());
                        // On a timer error the next queued app is scheduled; disposing this
                        // timer for it puts this app back at the head of the queue.
                        dequeueAndStart(countDown);
                    }
                })
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long time) {
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        // Runs when the countdown completes; it is no longer pending.
                        disposable = null;
                        startDownload(info);
                    }
                }).doOnDispose(new Action() {
                    @Override
                    public void run() {
                        // Reinserting at index 0 keeps the app first in line. The countdown that
                        // replaced this one takes it back off the queue when its own download
                        // starts.
                        pendingApps.add(0, info);
                    }
                }).subscribe();
    }

    public void startDownload(final DownLoadAppInfo info) {
        // The package is recorded before binding, so later scheduling of the same package skips
        // it. The next queued app begins its countdown without waiting for this download.
        AppPrefs.markAppDownloaded(info.getPackageName());
        dequeueAndStart(true);
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                DownLoadService.DownloadBinder binder = (DownLoadService.DownloadBinder) iBinder;
                final DownLoadService service = binder.getService();
                service.setProgressListener(new DownLoadService.ProgressListener() {
                    @Override
                    public void onProgress(float v) {
                        // Progress is compared with 1.0 exactly, so only a report of full
                        // completion releases the service, unbinds and clears downloading.
                        if (v == 1.0) {
                            AppLogger.debug("下载完成");
                            service.release();
                            activity.unbindService(connection);
                            downloading = false;
                        }
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };


        // 开启下载服务
        Intent intent = new Intent(activity, DownLoadService.class);
        intent.putExtra("download_url", info.getUrl());
        // The file name is the package name plus .apk, so pkg.name becomes pkg.name.apk.
        intent.putExtra("app_name", info.getPackageName() + ".apk");
        // BIND_AUTO_CREATE creates the service if needed; the progress listener is attached once
        // onServiceConnected delivers the binder.
        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

}
