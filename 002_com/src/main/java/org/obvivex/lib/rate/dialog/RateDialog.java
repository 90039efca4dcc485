/*
 * A custom rating prompt with three pages: Like asks whether the user likes the app, Rate asks for
 * a store rating, and Suggest asks for feedback. Each button either moves to another page through
 * updateView or records the answer through RateManager. RateManager can close this dialog because
 * onCreate registers it there. updateView swaps the tip text, the button images or labels, and the
 * header bitmap to match the current mode.
 */
package org.obvivex.lib.rate.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.feedback.FeedbackListener;
import org.obvivex.lib.rate.RateManager;
import org.obvivex.lib.sysoperation.R;

public class RateDialog extends AlertDialog{
	
	  private Context context;
	  private TextView tipsView,leftButtonText,rightButtonText;
	  private ImageView leftButtonImage,rightButtonImage,iconImage;
	  private Bitmap bitmap;
	  private Mode mode;
	  private boolean isSecondPrompt;
	  private FeedbackListener feedbackDialog;
	  
	  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.dialog_rate);

	    // When ScreenInfoUtil reports a width over 500, the content is fixed at 400 dp wide and
	    // the header image at 400 by 88 dp.
	    int viewWidth=ScreenInfoUtil.getScreenWidth(context);
	    if (viewWidth>500) 
		{
	    	View view=findViewById(R.id.rateContent);
	    	view.getLayoutParams().width=ScreenInfoUtil.dip2px(context, 400);
		}
	    
			tipsView=(TextView) findViewById(R.id.tips);
			leftButtonText=(TextView) findViewById(R.id.leftbuttonText);
			rightButtonText=(TextView) findViewById(R.id.rightbuttonText);
			leftButtonImage=(ImageView) findViewById(R.id.leftbuttonImage);
			rightButtonImage=(ImageView) findViewById(R.id.rightbuttonImage);
			iconImage=(ImageView) findViewById(R.id.imageIcon);
			
			if (viewWidth>500) 
			{
				iconImage.getLayoutParams().width=ScreenInfoUtil.dip2px(context, 400);
				iconImage.getLayoutParams().height=ScreenInfoUtil.dip2px(context, 88);
			}
		
		findViewById(R.id.leftbutton).setOnClickListener(new LeftButtonListener());
		findViewById(R.id.rightbutton).setOnClickListener(new RightButtonListener());
		
		// Must run after the views are looked up above, since it writes to them; it fills in the
		// page for the starting mode.
		updateView();
		// Texts given by the caller replace the page's own.
		if (message != null) tipsView.setText(message);
		if (positiveText != null) rightButtonText.setText(positiveText);
		if (negativeText != null) leftButtonText.setText(negativeText);
		RateManager.setDialog(this);
	    // Back presses and outside taps do not close the prompt; only the button handlers end it
	    // through RateManager.
	    setCancelable(false);
	}

	  protected RateDialog() {
		  super(null);
	  }

	  private CharSequence message, positiveText, negativeText;

	  /** A prompt that opens on its Rate page (rate later / rate now). */
	  public RateDialog(Context context) {
		  super(context);
		  this.context = context;
		  this.mode = Mode.Rate;
	  }

	  @Override
	  public void setMessage(CharSequence message) {
		  super.setMessage(message);
		  this.message = message;
	  }

	  public void setPositiveText(CharSequence text) {
		  positiveText = text;
	  }

	  public void setNegativeText(CharSequence text) {
		  negativeText = text;
	  }
	
	  /**
	   * On Like it moves to Suggest and records not-liked, on Rate it records later, and on
	   * Suggest it only dismisses. The early return stops the Suggest check below from firing on
	   * the page it has just switched to.
	   */
	  private class LeftButtonListener implements View.OnClickListener{
	
		  @Override
		public void onClick(View v) {
			  if (mode==Mode.Like) {
				  mode=Mode.Suggest;
				  updateView();
				  //用户点击了“不喜欢”按钮
				  RateManager.markNotLiked(context);
				  return;
			}
			  if (mode==Mode.Rate) {
				  //用户点击了"稍后评价"
				  RateManager.markLatered(context);
			}
			if (mode==Mode.Suggest) {
				//用户点击了“取消”按钮
				RateManager.dismiss();
			}
		}
		  
	  }
	  /**
	   * On Like it records liked, then moves to Rate for a second prompt or dismisses otherwise.
	   * On Rate it records rated and opens the store. On Suggest it records feedback. The return
	   * matters: after switching to Rate, the Rate check below would otherwise open the store at
	   * once.
	   */
	  private class RightButtonListener implements View.OnClickListener{
		  @Override
		public void onClick(View v) {
				  if (mode==Mode.Like) {

					  if (isSecondPrompt) {
						mode =Mode.Rate;
						updateView();
						RateManager.markLiked(context);
					}else {
						RateManager.markLiked(context);
						//用户点击了“喜欢”按钮
						RateManager.dismiss();
					}
					return;
				}
				if (mode==Mode.Rate) {
					//用户点击了“我要去评价”按钮
					RateManager.markRated(context);
				}
				
				if (mode==Mode.Suggest) {
					//用户点击了“反馈给我们”按钮
					RateManager.markFeedbacked(context,feedbackDialog);
				}
			}
		  
	  }
      public enum Mode {
          Like, Rate, Suggest
      }

		/**
		 * For each page the old header bitmap is detached and recycled before the new one is
		 * decoded, so only one decoded image is held. Detaching it first keeps the ImageView from
		 * drawing a recycled bitmap.
		 */
		private void updateView() {
			if (mode==Mode.Like) {
				tipsView.setText(R.string.rate_like);
				leftButtonImage.setVisibility(View.VISIBLE);
				leftButtonText.setVisibility(View.INVISIBLE);
				rightButtonImage.setVisibility(View.VISIBLE);
				rightButtonText.setVisibility(View.INVISIBLE);
				iconImage.setImageBitmap(null);
				if (bitmap!=null&&!bitmap.isRecycled()) {
					bitmap.recycle();
				}
				bitmap=null;
				bitmap=BitmapUtil.decodeResource(context.getResources(), R.drawable.v_title_like);
				iconImage.setImageBitmap(bitmap);
			}
			if (mode==Mode.Rate) {
				if (isSecondPrompt) {
					tipsView.setText(R.string.rate_5stars);
				}else {
					tipsView.setText(R.string.rate_5stars_2);
				}
				leftButtonImage.setVisibility(View.INVISIBLE);
				rightButtonImage.setVisibility(View.INVISIBLE);
				leftButtonText.setText(R.string.rate_5stars_left);
				rightButtonText.setText(R.string.rate_5stars_right);
				leftButtonText.setVisibility(View.VISIBLE);
				rightButtonText.setVisibility(View.VISIBLE);
				iconImage.setImageBitmap(null);
				if (bitmap!=null&&!bitmap.isRecycled()) {
					bitmap.recycle();
				}
				bitmap=null;
				bitmap=BitmapUtil.decodeResource(context.getResources(), R.drawable.v_title_go);
				iconImage.setImageBitmap(bitmap);
			}
			if (mode==Mode.Suggest) {
				tipsView.setText(R.string.rate_suggest);
				leftButtonImage.setVisibility(View.INVISIBLE);
				rightButtonImage.setVisibility(View.INVISIBLE);
				leftButtonText.setText(R.string.rate_suggest_left);
				rightButtonText.setText(R.string.rate_suggest_right);
				leftButtonText.setVisibility(View.VISIBLE);
				rightButtonText.setVisibility(View.VISIBLE);
				iconImage.setImageBitmap(null);
				if (bitmap!=null&&!bitmap.isRecycled()) {
					bitmap.recycle();
				}
				bitmap=null;
				bitmap=BitmapUtil.decodeResource(context.getResources(), R.drawable.v_title_suggest);
				iconImage.setImageBitmap(bitmap);
			}
		}
}
