/*
 * Stores each answer to the rating prompt as a "true" flag in the "rate" preference group and
 * closes the prompt that RateDialog registers through setDialog. The rated answer also opens the
 * store page for this package, and the feedback answer calls the given listener. The rated,
 * feedback and later answers dismiss the prompt; the liked and not-liked answers only record the
 * flag.
 */
package org.obvivex.lib.rate;

import android.content.Context;

import org.obvivex.lib.app.AppUtil;
import org.obvivex.lib.feedback.FeedbackListener;
import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.rate.dialog.RateDialog;

public class RateManager
{
	private static RateDialog dialog;
	private static int launchLimit = 5;
	
	
	/** The prompt on screen, which the answers close. */
	public static void setDialog(RateDialog shown) {
		dialog = shown;
	}

	public static void dismiss() {
	    if (dialog != null) {
	      dialog.cancel();
	    }
	
	    // Clearing the field after cancel makes any later dismiss do nothing until a new prompt
	    // registers itself.
	    dialog = null;
	  }
	
	  public static void markLiked(Context context) {
	    PreferencesUtil.put(context, "rate", "liked", "true");
	  }
	
	  public static void markNotLiked(Context context) {
		  PreferencesUtil.put(context, "rate", "notLiked", "true");
	  }
	
	  public static void markRated(Context context) {
		  PreferencesUtil.put(context, "rate", "rated", "true");
	    AppUtil.openMarket(context, context.getPackageName());
	    dismiss();
	  }
	
	  public static void markFeedbacked(Context context,FeedbackListener listener) {
		  PreferencesUtil.put(context, "rate", "feedbacked", "true");
		  listener.onFeedback();
		  dismiss();
	  }
	
	  public static void markLatered(Context context) {
		  PreferencesUtil.put(context, "rate", "latered", "true");
	    dismiss();
	  }
	
	
}
