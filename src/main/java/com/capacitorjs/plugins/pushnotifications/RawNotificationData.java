/*
 * Turns a Firebase RemoteMessage into a displayable notification in two steps. The constructor
 * reads the data map and notification block into fields without any I/O. enrich() then downloads
 * the image and icon, crops the icon to a circle and builds a NotificationData, repeating the
 * downloads on every call.
 */
package com.capacitorjs.plugins.pushnotifications;

import static android.content.ContentValues.TAG;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RawNotificationData {
    public int id ;
    public String messageId;
    public String title;
    public String body;
    public String alert;
    public String imageUrl;
    public String iconUrl;
    public String groupId;

    public RawNotificationData(RemoteMessage message){
        this.parse( message);
    }

    public void parse(RemoteMessage message ){
        Map<String, String> data =  message.getData();
        RemoteMessage.Notification notification = message.getNotification();
        Log.d(TAG, "data title "+ data.get("title"));

        this.messageId = message.getMessageId();
        // Keys in the data map win; the notification block is read only when a key is absent.
        this.title = data.containsKey("title") ? data.get("title"): notification.getTitle();
        this.body = data.containsKey("body")? data.get("body"):notification.getBody();
        // A missing or non-numeric notificationId throws NumberFormatException out of the
        // constructor; "42" gives id 42.
        this.id = Integer.parseInt(data.get("notificationId"));
        this.groupId = data.get("groupId");
        this.imageUrl= data.get("imageUrl");
        this.iconUrl= data.get("iconUrl");

        JSONObject object = new JSONObject(message.getData());
        String notif;
        try {
            // A missing "notif" key makes get throw JSONException, so alert falls back to "{}".
            notif = object.get("notif").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            notif = "{}";
        }
        this.alert = notif;
    }


    public NotificationData enrich() {
        // Only the icon is cropped; the large image is passed on as downloaded.
        return new NotificationData(
                this.id,
                this.messageId,
                this.title,
                this.body,
                this.groupId,
                downloadBitmap(this.imageUrl),
                this.getCroppedBitmap(downloadBitmap(this.iconUrl)),
                this.alert);
    }

    /**
     * Yields null for a null URL, a malformed URL or read failure (both IOExceptions), or
     * undecodable data.
     */
    private Bitmap downloadBitmap(String url) {
        if(url == null ) return null;
        Log.d(TAG, "downloadBitmap(String url): called " + url);
        Bitmap bitmap = null;
        try (InputStream in = new URL(url).openStream()) {
            bitmap=BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.d(TAG, "IOException: called " + e);
        }
        return bitmap;
    }

    public Bitmap getCroppedBitmap(Bitmap bitmap){
        // No icon (missing URL or failed download) means nothing to crop
        if(bitmap == null ) return null;

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(0xff424242);

        // Radius is half the width, so a 64x64 icon gets a circle at (32,32) of radius 32; a wide
        // icon's circle is clipped top and bottom.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                bitmap.getWidth() / 2, paint);
        // SRC_IN keeps bitmap pixels only where the circle set alpha, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
}
