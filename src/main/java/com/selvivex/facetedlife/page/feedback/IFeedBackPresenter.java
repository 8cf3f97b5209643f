/*
 * Lets FeedbackView ask for a fragment switch without reaching the activity directly.
 */
package com.selvivex.facetedlife.page.feedback;

import androidx.fragment.app.Fragment;

public interface IFeedBackPresenter {
    void changeFrag(int id, Fragment fragment);
}
