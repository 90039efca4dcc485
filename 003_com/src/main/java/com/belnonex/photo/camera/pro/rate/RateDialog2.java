/*
 * A dialog fragment that asks the user to rate the app with five tappable stars. onCreateView
 * inflates the layout and sends every button and star click to onClick. Stars one to four reveal a
 * feedback button, and star five reveals a rate-now button; both panels use the same slide-in, and
 * only one shows at a time. A star tap resets the later stars, fades the chosen ones, then posts
 * staggered runnables on handler that scale each chosen star and switch it to the checked image.
 * Rate-now and feedback write 100 into the preference counter that RateHelper2 reads, then
 * dismiss. onDestroy removes any star runnables still pending.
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
import com.belnonex.photo.camera.pro.R;

import org.obvivex.lib.util.PreferencesUtil;

import java.util.HashMap;

public class RateDialog2 extends DialogFragment implements View.OnClickListener {

    /**
     * Preference group and key shared with RateHelper2. The counter is stored as a string ("0",
     * "1" or "100").
     */
    public static String statPageKey = "pretty_makeup";
    public static String statShareCountKey = "pretty_makeup" + "_share_into_num";


    private ImageView closeButton;
    private View rateTextLayout;
    private TextView rateNowButton;
    private TextView feedbackButton;
    private TextView rateLabel;
    private ImageView icon;
    private ImageView gifIcon;

    /**
     * Filled in onCreateView in order star1 to star5. It is null before the view exists, so the
     * animation methods assume onCreateView has run.
     */
    private ImageView[] stars = new ImageView[5];
    /**
     * Index 0 is the unchecked star image and index 1 is the checked one; resetStars and
     * animateStar depend on that order.
     */
    private int[] starImages = {
            R.drawable.rate_view_dialog_star_unchecked,
            R.drawable.rate_view_dialog_star_checked};

    private Listener listener;
    private int checkedStars = 0;
    /**
     * This Handler is bound to the looper of the thread that constructs the fragment. The star
     * runnables run on it.
     */
    private Handler handler = new Handler();
    /**
     * Each runnable scales one star over 248 ms. They are kept as fields so that onDestroy can
     * remove exactly these callbacks.
     */
    private Runnable animateStar1Runnable = new Runnable() {
        @Override
        public void run() {
            animateStar(stars[0], 248);
        }
    };
    private Runnable animateStar2Runnable = new Runnable() {
        @Override
        public void run() {
            animateStar(stars[1], 248);
        }
    };
    private Runnable animateStar3Runnable = new Runnable() {
        @Override
        public void run() {
            animateStar(stars[2], 248);
        }
    };
    private Runnable animateStar4Runnable = new Runnable() {
        @Override
        public void run() {
            animateStar(stars[3], 248);
        }
    };
    private Runnable animateStar5Runnable = new Runnable() {
        @Override
        public void run() {
            animateStar(stars[4], 248);
        }
    };
    /**
     * This is read in onCreateView, so it must be set before the dialog is shown to take effect.
     */
    private boolean shareMode;

    public interface Listener {
        void onRateNow();

        void onFeedback();

        void onClose();
    }

    public void setShareMode(boolean isShare) {
        this.shareMode = isShare;
    }

    /**
     * The no-title feature is requested before the view is inflated and returned. A window feature
     * has to be set before content is added, or the window throws.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets only the inflated layout's own background show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCanceledOnTouchOutside(false);
        int rateDialogView = R.layout.layout_rate_dialog_callflash;
        View rateView = inflater.inflate(rateDialogView, container, false);
        closeButton = (ImageView) rateView.findViewById(R.id.close);
        rateTextLayout = rateView.findViewById(R.id.rate_text);
        rateNowButton = (TextView) rateView.findViewById(R.id.rate_now);
        feedbackButton = (TextView) rateView.findViewById(R.id.feedback);
        icon = (ImageView) rateView.findViewById(R.id.icon);
        if (shareMode) {
            icon.setImageResource(R.drawable.rate_view_ic_head_rate_share);
        }
        rateLabel = (TextView) rateView.findViewById(R.id.rate);

        stars[0] = (ImageView) rateView.findViewById(R.id.star1);
        stars[1] = (ImageView) rateView.findViewById(R.id.star2);
        stars[2] = (ImageView) rateView.findViewById(R.id.star3);
        stars[3] = (ImageView) rateView.findViewById(R.id.star4);
        stars[4] = (ImageView) rateView.findViewById(R.id.star5);

        closeButton.setOnClickListener(this);
        rateNowButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);

        stars[0].setOnClickListener(this);
        stars[1].setOnClickListener(this);
        stars[2].setOnClickListener(this);
        stars[3].setOnClickListener(this);
        stars[4].setOnClickListener(this);

        gifIcon = (ImageView) rateView.findViewById(R.id.icon_gif);
        // The slide hint is loaded through Glide with this fragment as the lifecycle owner.
        // hideGifIcon removes it on the first click of any control.
        Glide.with(this).load(Integer.valueOf(R.drawable.rate_view_ic_finger_slide)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into((gifIcon));
        return rateView;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Any click, including close, hides the hint before the branch for that control runs.
        hideGifIcon();
        // Close writes nothing to the preferences, so the counter RateHelper2 left at 0 lets the
        // prompt cycle repeat later.
        if (id == R.id.close) {
            dismiss();
            if (listener != null) {
                listener.onClose();
            }

        } else if (id == R.id.feedback) {
            if (listener != null) {
                listener.onFeedback();
            }
            // The finally block stores 100 and dismisses even if sending feedback throws. This
            // stops RateHelper2 from prompting again.
            try {
                new FeedbackMailer(getActivity()).sendFeedback();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                HashMap<String, String> ratePromptMap = new HashMap<String, String>();
                ratePromptMap.put(statShareCountKey, String.valueOf(100));
                PreferencesUtil.putValues(getContext(), statPageKey, ratePromptMap);
                dismiss();
            }

        } else if (id == R.id.rate_now) {
            if (listener != null) {
                listener.onRateNow();
            }
            // openStore handles a missing store app itself; any other exception is caught here,
            // and the finally block still marks the prompt done.
            try {
                RateHelper2.openStore(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                HashMap<String, String> ratePromptMap = new HashMap<String, String>();
                ratePromptMap.put(statShareCountKey, String.valueOf(100));
                PreferencesUtil.putValues(getContext(), statPageKey, ratePromptMap);
                dismiss();
            }

        } else if (id == R.id.star1) {
            feedbackButton.setVisibility(View.VISIBLE);
            feedbackButton.setBackgroundResource(R.drawable.bg_rate_feedback_ground_bule);
            feedbackButton.setTextColor(Color.WHITE);
            showFeedbackPanel();
            selectStars(1);

        } else if (id == R.id.star2) {
            feedbackButton.setVisibility(View.VISIBLE);
            feedbackButton.setBackgroundResource(R.drawable.bg_rate_feedback_ground_bule);
            feedbackButton.setTextColor(Color.WHITE);
            showFeedbackPanel();
            selectStars(2);

        } else if (id == R.id.star3) {
            feedbackButton.setVisibility(View.VISIBLE);
            feedbackButton.setBackgroundResource(R.drawable.bg_rate_feedback_ground_bule);
            feedbackButton.setTextColor(Color.WHITE);
            showFeedbackPanel();
            selectStars(3);

        } else if (id == R.id.star4) {
            feedbackButton.setVisibility(View.VISIBLE);
            feedbackButton.setBackgroundResource(R.drawable.bg_rate_feedback_ground_bule);
            feedbackButton.setTextColor(Color.WHITE);
            showFeedbackPanel();
            selectStars(4);

        } else if (id == R.id.star5) {
            showRateNowPanel();
            selectStars(5);
        }
    }

    private void hideGifIcon() {
        if (gifIcon != null &&
                gifIcon.getVisibility() == View.VISIBLE) {
            gifIcon.setVisibility(View.GONE);
        }
    }

    private void selectStars(final int count) {
        animateStars(count);
    }

    /**
     * Stars after count go back to the unchecked image, and stars up to count fade for 186 ms.
     * Their scale runnables start at 186 ms and follow 62 ms apart. For count 3, stars 4 and 5 are
     * reset, and stars 1 to 3 fade, then scale at 186, 248 and 310 ms. A count outside 1 to 5 does
     * nothing.
     */
    private void animateStars(int count) {
        if (count == 1) {
            resetStars(count);
            fadeStars(186, stars[0]);
            handler.postDelayed(animateStar1Runnable, 186);
        } else if (count == 2) {
            resetStars(count);
            fadeStars(186, stars[0], stars[1]);
            handler.postDelayed(animateStar1Runnable, 186);
            handler.postDelayed(animateStar2Runnable, 248);
        } else if (count == 3) {
            resetStars(count);
            fadeStars(186, stars[0], stars[1], stars[2]);
            handler.postDelayed(animateStar1Runnable, 186);
            handler.postDelayed(animateStar2Runnable, 248);
            handler.postDelayed(animateStar3Runnable, 310);
        } else if (count == 4) {
            resetStars(count);
            fadeStars(186, stars[0], stars[1], stars[2], stars[3]);
            handler.postDelayed(animateStar1Runnable, 186);
            handler.postDelayed(animateStar2Runnable, 248);
            handler.postDelayed(animateStar3Runnable, 310);
            handler.postDelayed(animateStar4Runnable, 372);
        } else if (count == 5) {
            resetStars(count);
            fadeStars(186, stars[0], stars[1], stars[2], stars[3], stars[4]);
            handler.postDelayed(animateStar1Runnable, 186);
            handler.postDelayed(animateStar2Runnable, 248);
            handler.postDelayed(animateStar3Runnable, 310);
            handler.postDelayed(animateStar4Runnable, 372);
            handler.postDelayed(animateStar5Runnable, 434);
        }
    }

    /**
     * The scale runs 0.9 to 1.2 to 1.0. The checked image and full alpha are applied at once,
     * which restores stars that fadeStars left transparent.
     */
    private void animateStar(final ImageView star, final long duration) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(star, "scaleX", 0.9f, 1.2f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(star, "scaleY", 0.9f, 1.2f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(duration);
        animatorSet.start();

        star.setImageResource(starImages[1]);
        star.setAlpha(1.0f);
    }

    /**
     * The parameter hides the stars field, so this.stars[0] is the first star of the dialog. That
     * star fades out and back to opaque; the others end transparent until animateStar resets their
     * alpha.
     */
    private void fadeStars(long duration, ImageView... stars) {
        if (stars == null || stars.length == 0) {
            return;
        }

        for (ImageView star : stars) {
            ObjectAnimator alphaAnimator = null;
            if (star == this.stars[0]) {
                alphaAnimator = ObjectAnimator.ofFloat(star, "alpha", 1.0f, 0.0f, 1.0f);
            } else {
                alphaAnimator = ObjectAnimator.ofFloat(star, "alpha", 1.0f, 0.0f);
            }
            alphaAnimator.setDuration(duration);
            alphaAnimator.start();
        }
    }

    /**
     * Only images are reset; stars before checkedStars keep their image until their runnable sets
     * it to checked.
     */
    private void resetStars(int checkedStars) {
        for (int i = checkedStars; i < stars.length; i++) {
            stars[i].setImageResource(starImages[0]);
        }
    }

    /**
     * Rate-now and feedback are mutually exclusive. The slide plays only when rate-now is not
     * already visible, so repeat taps on star five do not replay it.
     */
    private void showRateNowPanel() {
        if (feedbackButton.getVisibility() != View.GONE) {
            feedbackButton.setVisibility(View.GONE);
        }

        if (rateNowButton.getVisibility() != View.VISIBLE) {
            slideInView(rateNowButton);
        }
    }

    /**
     * The view slides down from one height above its place over 500 ms. A view that has never been
     * laid out has height 0, so it appears without moving.
     */
    private void slideInView(View view) {
        TranslateAnimation slideAnimation = new TranslateAnimation(0, 0, -view.getHeight(), 0);
        slideAnimation.setInterpolator(new LinearInterpolator());
        slideAnimation.setDuration(500);
        view.setAnimation(slideAnimation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors showRateNowPanel: rate-now is hidden and feedback slides in only if it is not
     * already visible.
     */
    private void showFeedbackPanel() {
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
        // Pending star runnables are removed so they cannot animate views after the fragment is
        // destroyed.
        if (handler != null) {
            handler.removeCallbacks(animateStar1Runnable);
            handler.removeCallbacks(animateStar2Runnable);
            handler.removeCallbacks(animateStar3Runnable);
            handler.removeCallbacks(animateStar4Runnable);
            handler.removeCallbacks(animateStar5Runnable);
        }
    }
}
