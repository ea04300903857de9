/*
 * Loading view contract with one callback for a completed feedback submission.
 */
package com.renvovan.soeasypay.business.feedback.view;

import com.renvovan.startup.common.ui.activity.LoadingView;

public interface FeedbackView extends LoadingView {

    void onFeedbackSubmitted();

}
