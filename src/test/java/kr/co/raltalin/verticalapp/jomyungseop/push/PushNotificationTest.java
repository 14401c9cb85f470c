/*
 * Checks that each messaging service turns a received FCM message into one notification that opens
 * MainActivity. Each test builds a RemoteMessage and hands it to onMessageReceived of a service
 * created through Robolectric. It then calls posted(), which reads the notifications from the
 * NotificationManager shadow and checks the single one's title, text and target. posted() returns
 * the notification's content intent so a test can check its extras.
 */
package kr.co.raltalin.verticalapp.jomyungseop.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import kr.co.raltalin.verticalapp.jomyungseop.main.activity.MainActivity;
import kr.co.raltalin.verticalapp.jomyungseop.push.service.IntentService;
import kr.co.raltalin.verticalapp.jomyungseop.push.service.VerticalAppFireBaseMessagingService;

/** Pushed messages, as FCM hands them to the two messaging services, posting notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /** The content intent of the one notification posted, checked for its title, text and target. */
    private static Intent posted(String title, String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Exactly one, so a service that posts twice for a message also fails here.
        assertEquals(1, all.size());
        Notification n = all.get(0);
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent gives back the Intent the PendingIntent was built from, so its component
        // and extras can be read.
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void pushClientMessageOpensMainActivityWithItsTags() {
        // The message "Tom &amp; Jerry" is expected as "Tom & Jerry", so IntentService must turn
        // HTML entities into plain text; msgTag, mode and lCode must come through as extras under
        // the same names.
        Robolectric.buildService(IntentService.class).create().get().onMessageReceived(new RemoteMessage.Builder("app")
                .addData("title", "News").addData("message", "Tom &amp; Jerry")
                .addData("msgTag", "m-17").addData("mode", "web").addData("lCode", "L3").build());
        Intent intent = posted("News", "Tom & Jerry");
        assertEquals("m-17", intent.getStringExtra("msgTag"));
        assertEquals("web", intent.getStringExtra("mode"));
        assertEquals("L3", intent.getStringExtra("lCode"));
    }

    @Test
    public void notificationMessagePostsItsTitleAndBody() {
        Bundle bundle = new Bundle();
        // "gcm.notification.e" set to "1" marks the bundle as a notification message, so
        // RemoteMessage.getNotification gives the title and body from the gcm.notification keys.
        bundle.putString("gcm.notification.e", "1");
        bundle.putString("gcm.notification.title", "Hello");
        bundle.putString("gcm.notification.body", "New video");
        Robolectric.buildService(VerticalAppFireBaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        posted("Hello", "New video");
    }

    @Test
    public void dataMessagePostsItsTitleAndMessage() {
        // A data-only message with no notification part, so the service must build the
        // notification from the title and message data keys.
        Robolectric.buildService(VerticalAppFireBaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("app").addData("title", "Live").addData("message", "On air now").build());
        posted("Live", "On air now");
    }
}
