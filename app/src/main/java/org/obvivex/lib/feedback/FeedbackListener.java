package org.obvivex.lib.feedback;

/** Told when the user chose to send feedback from the rate prompt. */
public interface FeedbackListener {
    void onFeedback();
}
