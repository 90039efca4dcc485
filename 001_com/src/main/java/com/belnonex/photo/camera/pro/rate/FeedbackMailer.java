/*
 * Builds an ACTION_SENDTO email intent from a mailto URI, with a subject naming the app and a body
 * prefilled with app version, Android release and device model, then starts it from the activity
 * given to the constructor.
 */
package com.belnonex.photo.camera.pro.rate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.belnonex.photo.camera.beauty.pro.R;

public class FeedbackMailer {
	private Context activity;
	private String mailtoUri = "mailto:feedback@mail.example";
	
	private String appName;

	public FeedbackMailer(Activity activity) {
		this.activity = activity;
		this.appName = activity.getResources().getString(R.string.app_name);
	}

	public void sendFeedback() {
		sendEmail();
		
	}

	private void sendEmail() {

		String emailAddr = mailtoUri;
		Intent feedbackEmail = new Intent(Intent.ACTION_SENDTO);
		feedbackEmail.setData(Uri.parse(emailAddr));
		feedbackEmail.putExtra(Intent.EXTRA_SUBJECT,  "for " + appName);
		feedbackEmail.putExtra(Intent.EXTRA_TEXT, "App Name: " + appName + " android" + "\n"
				+ "App Version:" + getVersionName(activity) + "\n" + "System Version:"
				+ Build.VERSION.RELEASE + "\n" + "Phone:"
				+ Build.MODEL + "\n"+ "\n"+"Your Suggestion:" + "\n");
		// startActivity throws ActivityNotFoundException when nothing handles the intent; this
		// class does not catch it, and RateDialogFragment wraps the call in a try/catch.
		activity.startActivity(feedbackEmail);
		
	}

	
	private String getVersionName(Context context){
		String version = null;
		try {
			// On NameNotFoundException the result stays null, and string concatenation in the body
			// then writes "null".
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName; 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
}
