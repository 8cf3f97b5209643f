/*
 * Lets FeedbackMePresenter show a message through the fragment without depending on the fragment's
 * class.
 */
package com.selvivex.facetedlife.page.feedback.mefeedback;

public interface IFragmentFeedbackMeHold {
    void showToast(String reason);
}
