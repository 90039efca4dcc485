/*
 * Handles the buttons and cancel of a rate-this-app alert and keeps its state in the
 * "apprate_prefs" preferences. Cancel and the neutral button restart the count by storing the
 * current time as first launch and zeroing the launch count. The positive button opens the store
 * page, and it and the negative button both set dont_show_again. After a click the dialog is
 * dismissed and an optional parent listener receives the same click. openPlayStore performs the
 * positive action without a dialog.
 */
package org.obvivex.lib.rate.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

public class RateAlertListener
implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener
{
	private Activity activity;
	private AlertDialog.Builder builder = null;
	private String titleText;
	private String messageText;
	private String positiveText;
	private String negativeText;
	private long installDate = 0L;
	private long launchCount = 0L;
	private boolean enabled = true;
	private SharedPreferences prefs;
	private DialogInterface.OnClickListener parentClickListener;
	
	
	public RateAlertListener(Activity activity)
	{
		this.activity = activity;
	    this.prefs = activity.getSharedPreferences("apprate_prefs", 0);
	}
	
	public void onCancel(DialogInterface dialog)
	{
		SharedPreferences.Editor editor = this.prefs.edit();
		// Starts the waiting period over from now with no launches counted.
		editor.putLong("date_firstlaunch", System.currentTimeMillis());
		editor.putLong("launch_count", 0L);
		editor.commit();
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		SharedPreferences.Editor editor = this.prefs.edit();
		switch (which) {
	      case DialogInterface.BUTTON_POSITIVE:
	        try
	        {
	          // If no app handles the market: URI, the catch shows a toast and the code still goes
	          // on to store dont_show_again.
	          this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + this.activity.getPackageName())));
	        }
	        catch (ActivityNotFoundException e)
	        {
	          Toast.makeText(this.activity, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
	        }
	        // falls through: after opening the store the prompt is not shown again
	      case DialogInterface.BUTTON_NEGATIVE:
	        editor.putBoolean("dont_show_again", true);
	        break;
	      case DialogInterface.BUTTON_NEUTRAL:
	        editor.putLong("date_firstlaunch", System.currentTimeMillis());
	        editor.putLong("launch_count", 0L);
	        break;
		}

		// commit writes synchronously, so the flags are saved before the dialog closes and the
		// parent listener runs.
		editor.commit();
	    dialog.dismiss();
	    if (this.parentClickListener != null) {
	      this.parentClickListener.onClick(dialog, which);
	    }
	}
	
	
  public void setTitle(String text) {
    this.titleText = text;
  }

  /**
   * Sets the message.
   */
  public void setMessage(String text) {
    this.messageText = text;
  }

  /**
   * Sets the positive button text.
   */
  public void setPositiveText(String text) {
    this.positiveText = text;
  }

  /**
   * Sets the negative button text.
   */
  public void setNegativeText(String text) {
    this.negativeText = text;
  }

	public void openPlayStore() {

		SharedPreferences.Editor editor = this.prefs.edit();
		 try
		  {
		    this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + this.activity.getPackageName())));
		  }
		  catch (ActivityNotFoundException e)
		  {
		    Toast.makeText(this.activity, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
		  }
		  editor.putBoolean("dont_show_again", true);
		   editor.commit();
	}

}
