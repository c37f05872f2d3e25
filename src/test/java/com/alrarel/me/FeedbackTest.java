/*
 * Drives the feedback screen, reached from MainActivity's menu, through one successful submission
 * and through each refusal. Taps go through ScreenTest.tap so the click's work runs before the
 * asserts. The posted feedback is read back from the test server's recorded bodies, picked out by
 * their "email" field, and the result dialog from Robolectric's latest AlertDialog.
 */
package com.alrarel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alrarel.me.module.activity.FeedbackActivity;

/** Feedback. */
public class FeedbackTest extends ScreenTest {

    @Test
    public void reasonsAndEmailArePostedAndTheSuccessDialogShows() throws Exception {
        FeedbackActivity screen = openFeedback();
        // Box 2 is tapped twice, checking then unchecking it, so only reasons 1 and 3 should reach
        // the post.
        tap(screen.checkBox1);
        tap(screen.checkBox2);
        tap(screen.checkBox3);
        tap(screen.checkBox2);
        screen.mEtEmail.setText("user@example.com");
        screen.mEtRemarks.setText("drops at night");
        screen.mEtFeatures.setText("more servers");
        tap(screen.findViewById(R.id.bt_submit));

        AlertDialog dialog = awaitDialog();
        String event = feedbackEvents().get(0);
        // Each checked box is posted under its own problemN key with its label text; an unchecked
        // box leaves its key out entirely, as the next assertion checks.
        assertTrue(event, event.contains("\"problem1\":\"Too many ads\"") && event.contains("\"problem3\":\"Slow speed\"")
                && event.contains("\"email\":\"user@example.com\"") && event.contains("\"remarks\":\"drops at night\"")
                && event.contains("\"features\":\"more servers\""));
        assertFalse(event, event.contains("\"problem2\""));
        // The progress bar is hidden again once the answer has arrived.
        assertEquals(View.GONE, screen.mProgressBar.getVisibility());

        // The dialog's negative button finishes the feedback screen.
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noReasonABadEmailAndARepeatedSubmitAreRefused() throws Exception {
        FeedbackActivity screen = openFeedback();
        View submit = screen.findViewById(R.id.bt_submit);
        screen.mEtEmail.setText("user@example.com");
        // With a valid email but no reason checked, the submit is refused with the no-questions
        // toast.
        tap(submit);
        assertEquals(app.getString(R.string.you_did_not_select_any_questions), ShadowToast.getTextOfLatestToast());

        tap(screen.checkBox7);
        screen.mEtEmail.setText("");
        tap(submit);
        assertEquals(app.getString(R.string.email_is_empty_or_incorrect), ShadowToast.getTextOfLatestToast());
        // Resetting the toast record makes the next assertion see a fresh toast for the address
        // with no top-level domain, not the one left from the empty email.
        ShadowToast.reset();
        screen.mEtEmail.setText("user@example");
        tap(submit);
        assertEquals(app.getString(R.string.email_is_empty_or_incorrect), ShadowToast.getTextOfLatestToast());

        screen.mEtEmail.setText("user@example.com");
        // performClick without idling starts the post and leaves its answer queued on the main
        // looper, so the submission is still in flight.
        submit.performClick();
        // A second tap within the same frame never gets past the click debouncer; this one comes
        // later, while the first is still in flight (its answer waits for the main thread).
        screen.onClickView(submit);
        assertEquals(app.getString(R.string.do_not_submit_repeatedly), ShadowToast.getTextOfLatestToast());

        awaitDialog();
        // The pause gives any second post time to reach the server, so a count of one shows the
        // repeat was never sent.
        Thread.sleep(500);
        assertEquals(1, feedbackEvents().size());
    }

    private FeedbackActivity openFeedback() {
        // Choosing the single_7 menu item makes MainActivity ask for the feedback screen;
        // openStarted then checks and launches that recorded intent.
        openMain().get().navigationview.getMenu().performIdentifierAction(R.id.single_7, 0);
        return openStarted(FeedbackActivity.class).get();
    }

    private AlertDialog awaitDialog() throws InterruptedException {
        // Both checks are needed: the latest dialog may exist without showing yet.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 15000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private List<String> feedbackEvents() {
        // Bodies are picked out by an "email" key; other events posted meanwhile without that key
        // are ignored.
        return server.events().stream().filter(e -> e.contains("\"email\"")).collect(Collectors.toList());
    }
}
