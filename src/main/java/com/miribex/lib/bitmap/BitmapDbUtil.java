/*
 * Looks up a content Uri's file path through the content resolver.
 */
package com.miribex.lib.bitmap;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class BitmapDbUtil {

    /**
     * The file path of a media content Uri (MediaStore's DATA column), or null.
     */
    public static String imagelPathFromURI(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[] { MediaStore.Images.Media.DATA }, null, null, null);
            // Null when the query yields no cursor or no row; a failing query is logged and also
            // gives null.
            if (cursor != null && cursor.moveToFirst())
                return cursor.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed on every path, including the early return.
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
}
