package com.zennevio.space.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zennevio.space.R;

/**
 * Shows a download's progress (0..100) as a notification with a progress bar; at 100 the
 * notification says the download is complete.
 */
public class ProgressNotifier {
    private static final String CHANNEL_ID = "download";
    private static final int NOTIFICATION_ID = 1001;

    public static void updateProgress(Context context, int progress) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notify_channel_download), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setOnlyAlertOnce(true);
        if (progress >= 100) {
            builder.setContentText(context.getString(R.string.notify_download_complete))
                    .setProgress(0, 0, false)
                    .setAutoCancel(true);
        } else {
            builder.setContentText(context.getString(R.string.notify_downloading) + " " + progress + "%")
                    .setProgress(100, progress, false)
                    .setOngoing(true);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
