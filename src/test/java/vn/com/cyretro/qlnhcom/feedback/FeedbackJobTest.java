/*
 * Sends feedback online from the tablet and checks where it lands on the feedback host. It logs in
 * behind the licence check against OnlineLoginJobTest's online server and opens the dialog from
 * the navigation list. It then fills phone and content and checks the labels and buttons by
 * position. The history link and the support e-mail are tried before sending, because sending
 * closes the dialog. Sending is checked in the host's Feedback rows.
 */
package vn.com.cyretro.qlnhcom.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.dialog.FeedbackDialog;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.OnlineLoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * Online, admin sends feedback from the tablet menu's feedback dialog: the feedback host stores it; the dialog's
 * history link asks the host for the user's feedback page and opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackJobTest {
    /**
     * Supplies the online server; server.get().store() holds what the feedback host received.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(OnlineLoginJobTest::onlineServer);

    @Test
    public void adminSendsFeedbackAndTheHostStoresIt() throws Exception {
        // The activity is built from the login intent, so it opens already logged in as admin.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                OnlineLoginJobTest.onlineLoginBehindTheLicenceCheck("admin", "123456")).setup().get();
        // The feedback item is found by its label in the navigation list and tapped, which shows
        // FeedbackDialog.
        RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_item_feedback);
        FeedbackDialog dialog = find(main.getSupportFragmentManager(), FeedbackDialog.class);
        assertNotNull("the feedback dialog", dialog);
        ((EditText) dialog.getView().findViewById(R.id.et_phone_number)).setText("0912345678");
        ((EditText) dialog.getView().findViewById(R.id.etContentFB)).setText("Xin them bao cao theo gio");
        // Idling applies the typed text and lays out the dialog, so the view positions read below
        // are real.
        ShadowLooper.idleMainLooper();
        AppStart.png(dialog.getView().getRootView(), new File("target/screens/feedback-1-form.png"));
        // name, phone and e-mail each with its label beside the field; Hủy bỏ beside the send button, at the right
        int[][] fields = {{R.id.et_customer_name, R.string.common_customer_name}, {R.id.et_phone_number, R.string.issue_voucher_phone_number},
                {R.id.et_email, R.string.restaurant_info_label_email}};
        for (int[] field : fields) {
            View edit = dialog.getView().findViewById(field[0]);
            // The label is taken as the first child of the field's parent.
            View label = ((ViewGroup) edit.getParent()).getChildAt(0);
            // EditText is itself a TextView, so the label must be a TextView but not an EditText.
            // Its text must match, and its right edge must not pass the field's left edge.
            assertTrue(main.getString(field[1]) + " beside its field", label instanceof TextView && !(label instanceof EditText)
                    && main.getString(field[1]).equals(((TextView) label).getText().toString()) && label.getRight() <= edit.getLeft());
        }
        View cancel = dialog.getView().findViewById(R.id.dialog_key_btnCancel);
        View send = dialog.getView().findViewById(R.id.dialog_key_btnAccept);
        // Same parent and same top put the buttons in one row, and cancel's right edge at or
        // before send's left keeps cancel on the left.
        assertTrue("Hủy bỏ beside Gửi góp ý", cancel.getParent() == send.getParent() && cancel.getTop() == send.getTop() && cancel.getRight() <= send.getLeft());

        // the history link: the host's page of the user's feedback opens
        dialog.getView().findViewById(R.id.dialog_mergo_order_btnTable).performClick();
        // The history link only records a started activity, so waitFor polls for its intent.
        assertTrue("the history page", waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent history = shadowOf(main).getNextStartedActivity();
        // The page's address carries the user name and the company as query parameters.
        assertEquals("https://feedback.example/Feedback/history?username=admin&company=nhahangmau", history.getDataString());
        // the support e-mail offers the mail apps
        dialog.getView().findViewById(R.id.tv_support_email).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        // The mail intent wraps another in EXTRA_INTENT, as a chooser does, and the inner one has
        // the e-mail MIME type, so only mail apps are offered.
        assertEquals("message/rfc822", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        dialog.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
        // Storing is asynchronous, so waitFor polls until a Feedback row appears.
        assertTrue("the feedback is stored", waitFor(() -> !server.get().store().rows("Feedback").isEmpty()));
        List<JsonObject> stored = server.get().store().rows("Feedback");
        // The stored row keeps the content and the phone exactly as typed.
        assertEquals("Xin them bao cao theo gio", stored.get(0).get("FeedbackDetail").getAsString());
        assertEquals("0912345678", stored.get(0).get("CustomerTel").getAsString());
        // The dialog is removed only after a successful send, so isAdded turning false marks the
        // end of the flow.
        assertTrue("the dialog closes", waitFor(() -> !dialog.isAdded()));
        ShadowLooper.idleMainLooper();
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/feedback-2-sent.png"));
    }
}
