/*
 * Robolectric tests that call MyFirebaseMessagingService directly, as the push service would. A
 * new token must be stored in Configuration.push_token and in the PushToken preference, then sent
 * to the CMS as a POST register request to channels.php. A data message must become a notification
 * on channel 1 whose id comes from its ID field. That notification shows a picture when the data
 * carries an attachment URL and big text otherwise, and tapping it opens LauncherActivity with the
 * article id and message.
 */
package me.zentalix.sayhat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

import me.zentalix.sayhat.Activities.LauncherActivity;
import me.zentalix.sayhat.Firebase.MyFirebaseMessagingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppHarness
{
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * setupService runs the service's onCreate, and JUnit builds a new PushTest for each test, so
     * each test gets its own service.
     */
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

    @Test
    public void newTokenIsKeptAndRegistered() throws Exception
    {
        service.onNewToken("token-1");
        assertEquals("token-1", Configuration.push_token);
        assertEquals("token-1", Configuration.ReadSharedPreferences(context, "PushToken", ""));
        // The registration may reach the server after onNewToken returns, so the test waits for it
        // before reading entry 0.
        waitFor(() -> !cms.registrations.isEmpty());
        assertEquals("register", cms.registrations.get(0).get("action"));
        assertEquals("token-1", cms.registrations.get(0).get("pushSignature"));
        assertTrue(cms.requests.get(0).startsWith("POST /cmsapi/channels.php"));
    }

    @Test
    public void messageBecomesANotificationThatOpensTheLauncher() throws Exception
    {
        Map<String, String> data = new HashMap<>();
        data.put("ArticleId", "1002");
        data.put("message", "Hello");
        data.put("ID", "7");
        // The data field is a JSON array in string form whose attachment-url points at the test
        // server's images path.
        data.put("data", "[{\"attachment-url\": \"" + cms.getAddress() + "/images/1002.png\"}]");
        // the push service calls it off the main thread, where the picture may load
        Thread delivery = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        delivery.start();
        waitFor(() -> !delivery.isAlive());

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // The notification id is the message's ID field, 7 here, so ID 8 below gives a second,
        // separate notification.
        Notification picture = notifications.getNotification(7);
        assertEquals("1", picture.getChannelId());
        assertNotNull(manager.getNotificationChannel("1"));
        assertEquals("صيحات", picture.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello", picture.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(picture.extras.getParcelable(Notification.EXTRA_PICTURE));
        // Robolectric's shadow of the content PendingIntent returns the Intent that it wraps.
        Intent tap = shadowOf(picture.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("1002", tap.getStringExtra("ArticleId"));
        assertEquals("Hello", tap.getStringExtra("message"));

        // without a picture the message is shown as big text
        data.remove("data");
        data.put("ID", "8");
        data.put("message", "Plain");
        // Called on the test thread this time: with no attachment, the test expects the
        // notification to exist as soon as the call returns.
        service.onMessageReceived(new RemoteMessage(data));
        Notification text = notifications.getNotification(8);
        assertNull(text.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("Plain", text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }
}
