/*
 * Robolectric tests that feed hand-built RemoteMessages through MessagingService and read back
 * what the shadow NotificationManager recorded, plus one test of how RawNotificationData merges
 * data keys with the notification block. Each posted message carries notificationId "7" because
 * receive looks up notification 7 only, and images come from temporary PNG files whose widths tell
 * the large icon and the big picture apart.
 */
package com.capacitorjs.plugins.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Arguments are key, value pairs stored as string extras in the Bundle the RemoteMessage
     * wraps; an odd count reads past the array end.
     */
    private static RemoteMessage message(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    /**
     * Writes a blank transparent PNG of the given width and height 6 into the temporary folder,
     * which the rule clears after each test, and returns its file: URI.
     */
    private String pngUrl(int width) throws IOException {
        File file = folder.newFile();
        ImageIO.write(new BufferedImage(width, 6, BufferedImage.TYPE_INT_ARGB), "png", file);
        return file.toURI().toString();
    }

    private static Notification receive(RemoteMessage message) {
        // The service is created through Robolectric's lifecycle and called on the test thread, so
        // the notification is already posted when it is looked up below.
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(message);
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getNotification(7);
    }

    @Test
    public void pushMessageIsShownAsNotification() throws IOException {
        Notification shown = receive(message("google.message_id", "m1", "notificationId", "7",
                "title", "Hello", "body", "World", "groupId", "news", "notif", "{\"page\":2}",
                "imageUrl", pngUrl(8), "iconUrl", pngUrl(5)));
        assertEquals("Hello", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("World", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("news", shown.getGroup());
        // The icon URL used width 5 and the image URL width 8, so these widths show each bitmap
        // landed in its own slot.
        assertEquals(5, shown.getLargeIcon().getBitmap().getWidth());
        assertEquals(8, ((Bitmap) shown.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("m1", tap.getStringExtra("messageId"));
        assertEquals("{\"page\":2}", tap.getStringExtra("data"));
    }

    @Test
    public void dataWinsOverNotificationBlockWhichFillsTheGapsAndMissingNotifGivesEmptyAlert() {
        // gcm.n.e set to 1 marks a notification block; the data title overrides gcm.n.title, the
        // missing data body falls back to gcm.n.body, and with no notif key alert becomes "{}".
        RawNotificationData raw = new RawNotificationData(message("gcm.n.e", "1", "gcm.n.title", "Block title",
                "gcm.n.body", "Block body", "notificationId", "7", "title", "Data title"));
        assertEquals("Data title", raw.title);
        assertEquals("Block body", raw.body);
        assertEquals("{}", raw.alert);
    }

    @Test
    public void unreadableImageLeavesBitmapNullAndNotificationIsStillShown() {
        Notification shown = receive(message("notificationId", "7", "title", "t", "body", "b",
                "imageUrl", "file:/missing.png", "iconUrl", "file:/missing.png"));
        assertNull(shown.getLargeIcon());
        assertNull(shown.extras.getParcelable(Notification.EXTRA_PICTURE));
    }
}
