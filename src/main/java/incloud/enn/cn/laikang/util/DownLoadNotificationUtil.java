/*
 * Keeps one download notification, always posted under ID, and updates it by changing a single
 * builder and posting again. initNotification must run first, because it creates the builder the
 * other methods use and, on Android O and later, the low-importance channel. Progress, pause,
 * failure and success each repost the same notification, so every state replaces the one shown
 * before.
 */
package incloud.enn.cn.laikang.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The notification that shows an app update being downloaded: progress, pause, failure, and on success a tap that
 * opens the installer for the downloaded file.
 */
public class DownLoadNotificationUtil {
    private static final String CHANNEL = "download";
    private static final int ID = 1001;

    private final Context context;
    private final NotificationManager manager;
    private NotificationCompat.Builder builder;

    public DownLoadNotificationUtil(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void initNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        // setOnlyAlertOnce keeps the repeated progress posts from sounding or vibrating after the
        // first one.
        builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载新版本")
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);
        manager.notify(ID, builder.build());
    }

    public void onProgress(int progress) {
        // progress is a percentage of the fixed maximum 100; for example, 45 shows a bar at 45 and
        // the text 45%.
        manager.notify(ID, builder.setProgress(100, progress, false).setContentText(progress + "%").build());
    }

    public void onDownloadPause() {
        // The bar stays at its last progress, and only the text changes.
        manager.notify(ID, builder.setContentText("下载已暂停").build());
    }

    public void onFail() {
        // A maximum of 0 removes the progress bar.
        manager.notify(ID, builder.setProgress(0, 0, false).setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle("下载失败").setContentText("").build());
    }

    public void downloadSuccess(File file) {
        // From Android 7 the installer is given the file through the app's provider, as a plain file Uri may not leave the app.
        Uri apk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, "incloud.enn.cn.laikang.provider", file) : Uri.fromFile(file);
        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the provider Uri, and
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a non-activity
        // context.
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(apk, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FLAG_UPDATE_CURRENT reuses a matching pending intent with its extras replaced, and
        // FLAG_IMMUTABLE stops the receiver from altering it; auto-cancel removes the notification
        // once it is tapped.
        PendingIntent open = PendingIntent.getActivity(context, 0, install,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(ID, builder.setProgress(0, 0, false).setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle("下载完成").setContentText("点击安装").setContentIntent(open).setAutoCancel(true).build());
    }
}
