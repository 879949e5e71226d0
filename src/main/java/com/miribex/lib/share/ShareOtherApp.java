/*
 * Saves bitmaps into folders under the public Pictures directory and hands them to other apps with
 * ACTION_SEND. Every share first writes the bitmap to Pictures/.tmp/share.jpg through
 * BitmapIoCache.write and points EXTRA_STREAM at that file, so each share overwrites the last one.
 * The static shareText is used by all shares: toOtherApp replaces it, and later app-specific
 * shares send that same text. Each per-app pair of methods combines an install check by package
 * name with a share aimed only at that package.
 */
package com.miribex.lib.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.miribex.lib.io.BitmapIoCache;

import java.io.File;

/**
 * Saves pictures under the public Pictures folder and sends them to other apps.
 */
public class ShareOtherApp {

    /**
     * These package names are used both to test for an install and to aim the intent with
     * setPackage.
     */
    static final String INSTAGRAM = "com.instagram.android";
    static final String FACEBOOK = "com.facebook.katana";
    static final String TWITTER = "com.twitter.android";
    static final String LINE = "jp.naver.line.android";
    static final String SINA = "com.sina.weibo";
    static final String TUMBLR = "com.tumblr";
    static final String WHATSAPP = "com.whatsapp";
    static final String QQ = "com.tencent.mobileqq";
    static final String QQZONE = "com.qzone";

    /**
     * The text sent with every share.
     */
    static String shareText = "";

    public static void SetShareText(String text) {
        shareText = text;
    }

    /**
     * The path of the folder under the public Pictures directory, made when missing.
     */
    public static String getSaveFolder(String folder) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        // The result of mkdirs is ignored. If the folder can't be made, the path is still
        // returned, and the later write reports false.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Saves as JPEG under a name made from the time.
     */
    public static boolean saveToCameraRoll(Context context, String folder, Bitmap bmp) {
        // Two saves in the same millisecond get the same name, and the second overwrites the
        // first.
        return saveToCameraRoll(context, folder, "img" + System.currentTimeMillis() + ".jpg", bmp);
    }

    public static boolean saveToCameraRoll(Context context, String folder, String name, Bitmap bmp) {
        return saveToCameraRoll(context, folder, name, bmp, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Writes the bitmap into the folder under the name and lets the media scanner know. False when
     * it can't be written.
     */
    public static boolean saveToCameraRoll(Context context, String folder, String name, Bitmap bmp,
            Bitmap.CompressFormat format) {
        File file = new File(getSaveFolder(folder), name);
        if (!BitmapIoCache.write(file, bmp, format))
            return false;
        // This runs only after a good write. The scan starts with no MIME type or callback and
        // returns at once, so the picture may show in galleries a moment after true is returned.
        MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
        return true;
    }

    static boolean isInstall(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra details; all that matters is whether the lookup throws.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The image, written to a share file, and the share text, sent to the package; the activity
     * gets the answer under requestCode.
     */
    static void share(Context context, String packageName, Bitmap bmp, int requestCode) {
        Intent intent = shareIntent(bmp, null);
        // setPackage sends the intent straight to that app with no chooser. Call the matching
        // install check first, because a missing package makes startActivityForResult throw
        // ActivityNotFoundException. The context must be an Activity for the cast and for the
        // result to come back under requestCode.
        intent.setPackage(packageName);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private static Intent shareIntent(Bitmap bmp, String subject) {
        File file = new File(getSaveFolder(".tmp"), "share.jpg");
        // share.jpg is rewritten for every share.
        BitmapIoCache.write(file, bmp, Bitmap.CompressFormat.JPEG);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        return intent;
    }

    public static void toOtherApp(Context context, String subject, String title, String text, Bitmap bmp) {
        // Replaces the shared text before the intent reads it, so later direct shares also send
        // this text.
        SetShareText(text);
        context.startActivity(Intent.createChooser(shareIntent(bmp, subject), title));
    }

    public static boolean isInstagramInstall(Context context) {
        return isInstall(context, INSTAGRAM);
    }

    public static void toInstagram(Context context, Bitmap bmp, int requestCode) {
        share(context, INSTAGRAM, bmp, requestCode);
    }

    public static boolean isFacebookInstall(Context context) {
        return isInstall(context, FACEBOOK);
    }

    public static void shareFacebook(Context context, Bitmap bmp, int requestCode) {
        share(context, FACEBOOK, bmp, requestCode);
    }

    public static boolean isTwitterInstall(Context context) {
        return isInstall(context, TWITTER);
    }

    public static void shareTwitter(Context context, Bitmap bmp, int requestCode) {
        share(context, TWITTER, bmp, requestCode);
    }

    public static boolean isLineInstall(Context context) {
        return isInstall(context, LINE);
    }

    public static void shareLine(Context context, Bitmap bmp, int requestCode) {
        share(context, LINE, bmp, requestCode);
    }

    public static boolean isSinaInstall(Context context) {
        return isInstall(context, SINA);
    }

    public static void shareSina(Context context, Bitmap bmp, int requestCode) {
        share(context, SINA, bmp, requestCode);
    }

    public static boolean isTumblrInstall(Context context) {
        return isInstall(context, TUMBLR);
    }

    public static void shareTumblr(Context context, Bitmap bmp, int requestCode) {
        share(context, TUMBLR, bmp, requestCode);
    }

    public static boolean isWhatsAppInstall(Context context) {
        return isInstall(context, WHATSAPP);
    }

    public static void shareWhatsApp(Context context, Bitmap bmp, int requestCode) {
        share(context, WHATSAPP, bmp, requestCode);
    }

    public static boolean isQQInstall(Context context) {
        return isInstall(context, QQ);
    }

    public static void shareQQ(Context context, Bitmap bmp, int requestCode) {
        share(context, QQ, bmp, requestCode);
    }

    public static boolean isQQZoneInstall(Context context) {
        return isInstall(context, QQZONE);
    }

    public static void shareQQZone(Context context, Bitmap bmp, int requestCode) {
        share(context, QQZONE, bmp, requestCode);
    }
}
