/*
 * Downloads an APK from a URL passed in the start intent through the system DownloadManager, then
 * opens the package installer once that download finishes. onStartCommand reads the URL on a
 * worker thread and enqueues the request, keeping the URL, the manager and the returned download
 * id in fields. The completion receiver registered in onCreate later reads those fields to check
 * the status and rebuild the file path. onDestroy unregisters the receiver, and the service stops
 * itself once it has launched the installer.
 */
package com.lorlenix.wygamesdk.download;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.SdkUtils;

import java.io.File;

/**
 * 后台下载（App）服务
 */
public class DownloadService extends Service {
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue; installIfComplete filters its status query by it, so only this
     * download's row is read.
     */
    private long downloadId;
    private String downloadUrl;

    /**
     * Fires for every DownloadManager completion broadcast, not only this service's;
     * installIfComplete decides by querying the stored id.
     */
    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            installIfComplete();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered for the whole service lifetime so that the completion broadcast for the
        // enqueued download reaches this instance.
        registerReceiver(downloadCompleteReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadCompleteReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings no intent, so there is no URL to fetch.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // The URL lookup and enqueue run off the main thread; the fields set there are read later
        // by the receiver.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The extra's key is itself a string resource, so the starting code must put the
                // URL under that same resource value.
                downloadUrl = intent.getStringExtra(SdkUtils.getStringById(SdkUtils.getResourceId("wy_key_download_url", "string")));
                LogUtil.log("下载地址：" + downloadUrl);
                startDownload();
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 安装app
     */
    private void installApk(File apkFile) {
        if (apkFile.exists()) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            Uri apkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致，参数3 共享的文件
                String authority = SdkUtils.getContext().getPackageName() + ".fileprovider";
                apkUri = FileProvider.getUriForFile(SdkUtils.getContext(), authority, apkFile);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // NEW_TASK is needed because the activity is started from a non-activity context.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                apkUri = Uri.fromFile(apkFile);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            SdkUtils.getContext().startActivity(install);
        }
    }

    /**
     * 查询下载状态是已完成状态时安装apk
     */
    private void installIfComplete() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // An empty cursor skips installation but still reaches the close below.
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (DownloadManager.STATUS_SUCCESSFUL == status) {
                // Rebuilds the destination chosen in startDownload: for a URL ending in
                // "/dl/game.apk" the substring is "/game.apk", leading slash included, appended to
                // the public Downloads path.
                String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                        + File.separator + downloadUrl.substring(downloadUrl.lastIndexOf("/"));
                File file = new File(filePath);
                installApk(file);
                // Stopping only after success leaves the service running, and the receiver
                // registered, when the download is still pending or failed.
                stopSelf();
            }
        }
        cursor.close();
    }

    private void startDownload() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        // Roaming is disallowed, so the download does not proceed on a roaming connection.
        request.setAllowedOverRoaming(false);
        // The MIME type is looked up from the URL's file extension and may be null when the
        // platform map has no entry for it.
        String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
        request.setMimeType(mimeString);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        // The file name is everything from the last slash on, the same expression
        // installIfComplete uses to find the file again.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadUrl.substring(downloadUrl.lastIndexOf("/")));
        downloadManager = (DownloadManager) SdkUtils.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once; progress shows in the notification and completion arrives as
        // the broadcast above.
        downloadId = downloadManager.enqueue(request);
        ToastUtils.showShortToast(SdkUtils.getStringById(SdkUtils.getResourceId("wy_download_start", "string")));
    }
}
