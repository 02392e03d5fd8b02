/*
 * Tests two paths through MyFirebaseMessagingService. A token renewed after the app reaches the
 * lobby is written to the fcm collection under the local player's document. A received message
 * with a notification part is posted through NotificationManager with its title and body.
 */
package com.calvania.realbilliards.battle.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.calvania.realbilliards.battle.MainActivity;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import start.StartProgram;

/** Push messages: the device's token reaches the player's fcm document, and a message becomes a notification. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class PushMessagesTest {

    @Test
    public void aTokenRenewedAfterTheStartIsWrittenAsTheStartWritesIt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        StartProgram.toLobby(controller);
        // The service is set up only after the start has run, as it would be for a token renewed
        // later.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        service.onNewToken("renewed-token");
        // Half a second of looper time lets the write land before the document is read.
        StartProgram.run(500);
        Map<String, Object> fcm = FirebaseFirestore.getInstance().collection("fcm").document("local-player")
                .get().getResult().getData();
        assertEquals("renewed-token", fcm.get("token"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aReceivedMessageIsShownAsANotification() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        // The message has no data payload, only a notification part with a title and a body.
        service.onMessageReceived(new RemoteMessage("server", Collections.emptyMap(),
                new RemoteMessage.Notification("Daily gift", "Your gold is waiting")));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow lists every posted notification, so a count of exactly one means the message
        // was not posted twice.
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Daily gift", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your gold is waiting", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
