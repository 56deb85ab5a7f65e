/*
 * Posts a high-priority notification with the subject as its title and the email text as its body.
 * It gets the application context from SongbookApp, so it can only run after the app's onCreate
 * has set the instance.
 */
package com.alvidor.guitarsongbook.business;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alvidor.guitarsongbook.R;
import com.alvidor.guitarsongbook.SongbookApp;

public class PushNotificationManager {

    private PushNotificationManager(){}

    public static void showPush(String emailText, String subjectText) {
        Context mContext = SongbookApp.getInstance().getApplicationContext();

        // From Android O a notification needs an existing channel, so the channel is created
        // before posting. Creating it again with an id that already exists does not add a second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("string-channel-id", "channel_name", importance);
            mChannel.setDescription("channel_description");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
        // This channel id must match the one registered above so the notification uses that
        // channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "string-channel-id");


        builder
                .setContentTitle(subjectText)
                .setContentText(emailText)
                .setSmallIcon(R.mipmap.icon_v1)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);

        // The id is always 0, so each new push replaces the previous one instead of stacking.
        // setAutoCancel removes it when it is tapped.
        notificationManager.notify(0/* ID of notification */, builder.build());
    }
}
