/*
 * Declares a presenter class with no members; FeedbackInfoActivity creates one instance.
 */
package com.selvivex.facetedlife.page.feedback;

public class FeedbackInfoActPresenter {
}
