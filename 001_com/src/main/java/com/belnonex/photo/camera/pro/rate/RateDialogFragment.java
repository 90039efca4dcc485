/*
 * Shows a five-star rating dialog. Tapping stars one to four brings up a feedback button, and star
 * five brings up a rate-now button. Every star tap fades the stars up to the chosen one and then
 * pops them in turn, using delayed runnables on a Handler. Rate-now opens the store through
 * RateHelper, and feedback starts FeedbackMailer. Both then write 100 under shareCountKey in the
 * prefName preferences, which RateHelper.checkAndShowRateDialog reads as the signal to stop
 * prompting. setShareMode has to be called before the view is created for it to change the head
 * icon.
 */
package com.belnonex.photo.camera.pro.rate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belnonex.photo.camera.beauty.pro.R;

import java.util.HashMap;

import org.obvivex.lib.util.PreferencesUtil;

public class RateDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Preference file and key shared with RateHelper; the value is stored as a string, with 100
     * written here after a rate or feedback action.
     */
    public static String prefName = "pretty_makeup";
    public static String shareCountKey = "pretty_makeup_share_into_num";

    /**
     * Host callbacks, each skipped while listener is null. onClose runs after dismiss, while
     * onFeedback and onRateNow run before the mail or store screen is opened.
     */
    public interface RateDialogListener {
        void onClose();

        void onFeedback();

        void onRateNow();
    }

    private ImageView closeButton;
    private View rateTitleView;
    private TextView rateNowButton;
    private TextView feedbackButton;
    private ImageView headIcon;
    private TextView rateText;
    private boolean shareMode;
    /**
     * Filled in onCreateView from star1 to star5, so the index is the star number minus one; the
     * runnables and animateStarsAlpha rely on this order.
     */
    public ImageView[] stars = new ImageView[5];
    /**
     * Index 0 is the unchecked image and index 1 the checked one.
     */
    private int[] starDrawables = {R.drawable.rate_view_dialog_star_unchecked,R.drawable.rate_view_dialog_star_checked};
    private int selectedStars = 0;

    private RateDialogListener listener;
    private ImageView fingerGifView;
    /**
     * Bound to the looper of the thread that constructs the fragment; the star runnables are
     * posted here and removed in onDestroy.
     */
    private Handler handler = new Handler();

    /**
     * Read only in onCreateView, so it has effect only when set before the view is created.
     */
    public void setShareMode(boolean shareMode) {
        this.shareMode = shareMode;
    }

    /**
     * One runnable per star, so each can be posted with its own delay and removed on its own; each
     * pops its star over 248 ms.
     */
    private Runnable starRunnable1 = new Runnable() {
        @Override
        public void run() {
            animateStarPop(stars[0],248);
        }
    };

    private Runnable starRunnable2 = new Runnable() {
        @Override
        public void run() {
            animateStarPop(stars[1],248);
        }
    };

    private Runnable starRunnable3 = new Runnable() {
        @Override
        public void run() {
            animateStarPop(stars[2],248);
        }
    };

    private Runnable starRunnable4 = new Runnable() {
        @Override
        public void run() {
            animateStarPop(stars[3],248);
        }
    };

    private Runnable starRunnable5 = new Runnable() {
        @Override
        public void run() {
            animateStarPop(stars[4],248);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置无标题
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Outside taps do not close the dialog; only the close, rate and feedback buttons do.
        getDialog().setCanceledOnTouchOutside(false);

        View view = inflater.inflate(R.layout.layout_rate_dialog_callflash, container, false);

        // 初始化控件
        closeButton = (ImageView) view.findViewById(R.id.close);
        rateTitleView = view.findViewById(R.id.rate_text);
        rateNowButton = (TextView) view.findViewById(R.id.rate_now);
        feedbackButton = (TextView) view.findViewById(R.id.feedback);
        headIcon = (ImageView) view.findViewById(com.facebook.core.R.id.icon);
        if(shareMode){
            headIcon.setImageResource(R.drawable.rate_view_ic_head_rate_share);
        }
        rateText = (TextView) view.findViewById(R.id.rate);

        stars[0] = (ImageView) view.findViewById(R.id.star1);
        stars[1] = (ImageView) view.findViewById(R.id.star2);
        stars[2] = (ImageView) view.findViewById(R.id.star3);
        stars[3] = (ImageView) view.findViewById(R.id.star4);
        stars[4] = (ImageView) view.findViewById(R.id.star5);

        // 设置监听
        closeButton.setOnClickListener(this);
        rateNowButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);

        // All five stars share onClick, which tells them apart by view id.
        stars[0].setOnClickListener(this);
        stars[1].setOnClickListener(this);
        stars[2].setOnClickListener(this);
        stars[3].setOnClickListener(this);
        stars[4].setOnClickListener(this);

        // gif图滑动动画提示
        fingerGifView = (ImageView) view.findViewById(R.id.icon_gif);
        // Loads the finger-slide hint drawable into the image view; it is hidden on the first
        // click of any kind.
        Glide.with(this).load(R.drawable.rate_view_ic_finger_slide).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(fingerGifView);

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Runs before the id dispatch, so any click hides the hint.
        hideFingerGif();

        if (id == R.id.close) {
            dismiss();
            if(listener != null){
                listener.onClose();
            }
        } else if (id == R.id.feedback) {
            if(listener != null){
                listener.onFeedback();
            }
            // The try/catch lets a failure to start the mail app still reach the finally block.
            try {
                FeedbackMailer feedbackMailer = new FeedbackMailer(getActivity());
                feedbackMailer.sendFeedback();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not the mail intent started: it records 100 so RateHelper stops
                // prompting, then dismisses.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(shareCountKey, String.valueOf(100));
                PreferencesUtil.putValues(getContext(), prefName, map);
                dismiss();
            }
        } else if (id == R.id.rate_now) {
            if(listener != null){
                listener.onRateNow();
            }
            try {
                RateHelper.openPlayStore(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(shareCountKey, String.valueOf(100));
                PreferencesUtil.putValues(getContext(), prefName, map);
                dismiss();
            }
        } else if (id == R.id.star1) {
            // Stars one to four all take this path. Because the button is made visible here first,
            // showFeedbackButton finds it already visible and skips its slide-in; what it still
            // does is hide rate-now.
            feedbackButton.setVisibility(View.VISIBLE);
            feedbackButton.setBackgroundResource(R.drawable.bg_rate_feedback_ground_bule);
            feedbackButton.setTextColor(Color.WHITE);
            showFeedbackButton();
            animateStars(1);
        } else if (id == R.id.star2) {
            feedbackButton.setVisibility(View.VISIBLE);
            feedbackButton.setBackgroundResource(R.drawable.bg_rate_feedback_ground_bule);
            feedbackButton.setTextColor(Color.WHITE);
            showFeedbackButton();
            animateStars(2);
        } else if (id == R.id.star3) {
            feedbackButton.setVisibility(View.VISIBLE);
            feedbackButton.setBackgroundResource(R.drawable.bg_rate_feedback_ground_bule);
            feedbackButton.setTextColor(Color.WHITE);
            showFeedbackButton();
            animateStars(3);
        } else if (id == R.id.star4) {
            feedbackButton.setVisibility(View.VISIBLE);
            feedbackButton.setBackgroundResource(R.drawable.bg_rate_feedback_ground_bule);
            feedbackButton.setTextColor(Color.WHITE);
            showFeedbackButton();
            animateStars(4);
        } else if (id == R.id.star5) {
            // Only the fifth star leads to rate-now, which hides feedback and slides rate-now in.
            showRateNowButton();
            animateStars(5);
        }
    }

    private void hideFingerGif() {
        if(fingerGifView != null && fingerGifView.getVisibility() == View.VISIBLE){
            fingerGifView.setVisibility(View.GONE);
        }
    }

    private void animateStars(int stars) {
        highlightStars(stars);
    }

    /**
     * For position n, stars after n are unchecked, stars 1 to n fade over 186 ms, and star k pops
     * at 186 + 62 × (k − 1) ms. Example: n = 3 gives pops at 186, 248 and 310 ms. Any other value
     * does nothing.
     */
    private void highlightStars(int position) {
        if(position == 1){

            resetStars(position);

            animateStarsAlpha(186, stars[0]);
            handler.postDelayed(starRunnable1,186);
        }else if(position == 2){

            resetStars(position);

            animateStarsAlpha(186, stars[0], stars[1]);
            handler.postDelayed(starRunnable1,186);
            handler.postDelayed(starRunnable2,248);
        }else if(position == 3){

            resetStars(position);

            animateStarsAlpha(186, stars[0], stars[1], stars[2]);
            handler.postDelayed(starRunnable1,186);
            handler.postDelayed(starRunnable2,248);
            handler.postDelayed(starRunnable3,310);
        }else if(position == 4){

            resetStars(position);

            animateStarsAlpha(186, stars[0], stars[1], stars[2], stars[3]);
            handler.postDelayed(starRunnable1,186);
            handler.postDelayed(starRunnable2,248);
            handler.postDelayed(starRunnable3,310);
            handler.postDelayed(starRunnable4,372);
        }else if(position == 5){

            resetStars(position);

            animateStarsAlpha(186, stars[0], stars[1], stars[2], stars[3], stars[4]);
            handler.postDelayed(starRunnable1,186);
            handler.postDelayed(starRunnable2,248);
            handler.postDelayed(starRunnable3,310);
            handler.postDelayed(starRunnable4,372);
            handler.postDelayed(starRunnable5,434);
        }
    }

    /**
     * X and Y scale together through 0.9, 1.2 and 1.0; the image switches to checked and alpha is
     * set to 1 right away, which undoes a fade left at 0 by animateStarsAlpha.
     */
    public void animateStarPop(ImageView star, long duration) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(star, "scaleX", new float[]{0.9f, 1.2f, 1.0f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(star, "scaleY", new float[]{0.9f, 1.2f, 1.0f});
        AnimatorSet animationScale = new AnimatorSet();
        animationScale.playTogether(scaleX, scaleY);
        animationScale.setDuration(duration);
        animationScale.start();

        star.setImageResource(starDrawables[1]);
        star.setAlpha(1.0f);
    }

    /**
     * The parameter hides the field, so this.stars[0] refers to the field. The first star fades
     * out and back in, while the others fade to 0 and stay there until their pop sets alpha back
     * to 1.
     */
    private void animateStarsAlpha(long duration, ImageView... stars) {
        if (stars == null) {
            return;
        }

        if (stars.length == 0) {
            return;
        }

        for (ImageView star : stars) {
            if(star == this.stars[0]){
                ObjectAnimator alpha1 = ObjectAnimator.ofFloat(star, "alpha", new float[]{1.0f, 0.0f, 1.0f});
                alpha1.setDuration(duration);
                alpha1.start();
            }else {
                ObjectAnimator alpha1 = ObjectAnimator.ofFloat(star, "alpha", new float[]{1.0f, 0.0f});
                alpha1.setDuration(duration);
                alpha1.start();
            }
        }
    }

    /**
     * Unchecks indices from position up to 4, which are the stars after the chosen one; position 5
     * touches none, and stars before it keep their image until they pop.
     */
    private void resetStars(int position) {
        for(int i = position;i < stars.length;i++){
            stars[i].setImageResource(starDrawables[0]);
        }
    }

    /**
     * Keeps the two action buttons mutually exclusive; rate-now slides in only if it is not
     * already visible.
     */
    private void showRateNowButton() {
        if (feedbackButton.getVisibility() != View.GONE) {
            feedbackButton.setVisibility(View.GONE);
        }

        if (rateNowButton.getVisibility() != View.VISIBLE) {
            slideInView(rateNowButton);
        }
    }

    private void slideInView(View view) {
        // Moves from one view-height above the final position down to it over 500 ms at constant
        // speed; setting the animation before making the view visible lets it play on the next
        // draw.
        TranslateAnimation slideInAnim = new TranslateAnimation(0, 0, -view.getHeight(), 0);
        slideInAnim.setInterpolator(new LinearInterpolator());
        slideInAnim.setDuration(500);
        view.setAnimation(slideInAnim);
        view.setVisibility(View.VISIBLE);
    }

    private void showFeedbackButton() {
        if (rateNowButton.getVisibility() != View.GONE) {
            rateNowButton.setVisibility(View.GONE);
        }

        if (feedbackButton.getVisibility() != View.VISIBLE) {
            slideInView(feedbackButton);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 清除Runnable
        if(handler != null){
            handler.removeCallbacks(starRunnable1);
            handler.removeCallbacks(starRunnable2);
            handler.removeCallbacks(starRunnable3);
            handler.removeCallbacks(starRunnable4);
            handler.removeCallbacks(starRunnable5);
        }
    }
}
