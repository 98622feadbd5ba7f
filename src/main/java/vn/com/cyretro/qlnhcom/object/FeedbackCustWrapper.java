/*
 * Wraps a single FeedbackCust in one field, which is null until setFeedbackCust is called.
 */
package vn.com.cyretro.qlnhcom.object;

public class FeedbackCustWrapper {
    private FeedbackCust feedbackCust;

    public FeedbackCust getFeedbackCust() {
        return feedbackCust;
    }

    public void setFeedbackCust(FeedbackCust feedbackCust) {
        this.feedbackCust = feedbackCust;
    }


}
