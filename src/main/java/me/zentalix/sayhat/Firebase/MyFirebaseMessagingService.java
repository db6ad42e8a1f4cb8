/*
 * Handles push token changes and incoming data messages. onNewToken stores the token and then
 * sends it through the data manager, ignoring any failure there. onMessageReceived passes the data
 * map to generateNotification, which builds a LauncherActivity intent carrying ArticleId and
 * message, tries to load an image named in the data payload, and posts a notification with a big
 * picture if the image loaded or big text otherwise, under the numeric ID from the message.
 */
package me.zentalix.sayhat.Firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import me.zentalix.datamanager.Parser.JsonConverter;
import me.zentalix.sayhat.Activities.LauncherActivity;
import me.zentalix.sayhat.Configuration;
import me.zentalix.sayhat.R;
import me.zentalix.sayhat.UIApplication;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * The channel id is used both by the builder and by the channel created on Android O and
     * later, so the two have to match.
     */
    private final String CHANNEL_NAME = "Say7at";
    private final String CHANNEL_ID = "1";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is kept in memory and saved to shared preferences before the server call, so a
        // failed upload still leaves it stored locally.
        Configuration.push_token = token;
        Configuration.SaveToSharedPreferences(getApplicationContext(), "PushToken", token);
        try {
            UIApplication.getDataManager().pushToken(token);
        } catch (Exception ignored) {

        }

    }


    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.e("MessageReceived", "onMessageReceived: " + message.getData().toString());
        generateNotification(message.getData());
    }

    private void generateNotification(Map<String, String> data) {
        Intent intent = new Intent(this, LauncherActivity.class);
        intent.putExtra("ArticleId", data.get("ArticleId"));
        intent.putExtra("message", data.get("message"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is the current time masked to 28 bits, which keeps it non-negative and
        // usually different per notification, so each notification gets its own PendingIntent with
        // its own extras instead of reusing an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xfffffff), intent, 0);

        Bitmap bitmap = null;
        try {
            // Expects data to hold JSON whose first element is a map with attachment-url; any
            // missing part throws, is ignored, and leaves bitmap null.
            HashMap map = (HashMap) JsonConverter.Parse(data.get("data")).get(0);
            String imageUrl = map.get("attachment-url").toString();

            // load bitmap from Glide
            FutureTarget<Bitmap> futureTarget =
                    Glide.with(this)
                            .asBitmap()
                            .load(imageUrl)
                            .submit();

            // Blocks this thread until Glide finishes the download or fails.
            bitmap = futureTarget.get();
        } catch (Exception e) {

        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.ic_app_transparent)
                    .setColor(getResources().getColor(R.color.mainColor));
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_app);
        }

        notificationBuilder.setContentTitle("صيحات")
                .setContentText(data.get("message"))
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(pendingIntent);

        if (bitmap != null) {
            notificationBuilder.setLargeIcon(bitmap);
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap).bigLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_app)));
        } else {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(data.get("message")));
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels are needed from Android O on; creating the same id again on later messages
        // keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationBuilder.setChannelId(CHANNEL_ID);
            notificationManager.createNotificationChannel(channel);
        }
        // A missing or non-numeric ID leaves 0, so such notifications replace one another.
        int id = 0;
        try {
            id = Integer.parseInt(data.get("ID"));
        } catch (Exception ignored) {

        }
        notificationManager.notify(id, notificationBuilder.build());
    }
}
