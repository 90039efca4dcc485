package org.obvivex.lib.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.obvivex.lib.app.OtherApp;
import org.obvivex.lib.packages.OtherAppPackages;

/** Sharing of text (and an optional image) through the system chooser. */
public class ShareUtil {
    private ShareUtil() {
    }

    public static boolean isInstagramInstalled(Context context) {
        return OtherApp.isInstalled(context, OtherAppPackages.INSTAGRAM_PACKAGE);
    }

    /** Opens the chooser with the subject and text, and the image when imageUri is given. */
    public static void share(Context context, Uri imageUri, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imageUri != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, subject);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
