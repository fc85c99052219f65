/*
 * Holds one push notification ready for display: ids, text, group key, the downloaded image, the
 * circle-cropped icon and the raw "notif" JSON string. Every field is set once through the
 * constructor and is visible only within this package.
 */
package com.capacitorjs.plugins.pushnotifications;

import android.graphics.Bitmap;

public class NotificationData {
    int id ;
    Bitmap image;
    String messageId;
    String title;
    String body;
    /**
     * The "notif" JSON string, or "{}" when the payload has none.
     */
    String data;
    Bitmap icon;
    String groupId;

    public NotificationData(int _id,String _messageId, String _title, String _body, String _groupId, Bitmap _image, Bitmap _icon, String _data ) {
        this.id = _id;
        this.messageId = _messageId;
        this.title = _title;
        this.body = _body;
        this.groupId = _groupId;
        this.image = _image;
        this.icon = _icon;
        this.data = _data;
    }

}
