package com.ralrovex.android.nissan_NCI.Review;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * Shows the Play in-app review prompt over the current screen and closes once the review flow has
 * ended, or at once when the review information cannot be had.
 */
public class ReviewActivity extends Activity {

    private ReviewManager reviewManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reviewManager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> onReviewInfoComplete(task));
    }

    private void onReviewInfoComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful() && !isFinishing()) {
            Task<Void> flow = reviewManager.launchReviewFlow(this, task.getResult());
            // The flow reports no outcome; the screen closes whatever the user did.
            flow.addOnCompleteListener(flowTask -> finish());
        } else {
            finish();
        }
    }
}
