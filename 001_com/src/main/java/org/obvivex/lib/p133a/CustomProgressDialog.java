/*
 * Progress dialog built from a layout with an animated spinner and an optional message line. The
 * static factory configures it: centered, lightly dimmed, and with caller-chosen cancel behavior.
 * The spinner animation is started from onWindowFocusChanged rather than at creation.
 */
package org.obvivex.lib.p133a;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.photo.camera.beauty.pro.R;

public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Requires the layout to contain spinnerImageView with an AnimationDrawable background, or
        // the cast fails. Runs on every focus change, whether focus is gained or lost.
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();
    }

    /**
     * setContentView runs inside this factory, so the views looked up below exist before the
     * dialog is returned to be shown.
     */
    public static CustomProgressDialog createDialog(Context context, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        CustomProgressDialog CustomProgressDialog = new CustomProgressDialog(context, R.style.Custom_Progress);
        CustomProgressDialog.setTitle("");
        CustomProgressDialog.setContentView(R.layout.progress_custom);
        // A null or empty message hides the text view entirely instead of leaving a blank line.
        if (message == null || message.length() == 0) {
            CustomProgressDialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) CustomProgressDialog.findViewById(R.id.message);
            txt.setText(message);
        }
        CustomProgressDialog.setCancelable(cancelable);
        CustomProgressDialog.setOnCancelListener(cancelListener);

        CustomProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = CustomProgressDialog.getWindow().getAttributes();
        // Dims the content behind the dialog to 20%, on the 0 (no dimming) to 1 (fully opaque)
        // scale.
        lp.dimAmount = 0.2f;
        CustomProgressDialog.getWindow().setAttributes(lp);

        return CustomProgressDialog;
    }
}
