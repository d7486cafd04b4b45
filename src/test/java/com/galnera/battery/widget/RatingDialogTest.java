/*
 * Shows RatingDialog over a plain activity and walks its paths by clicking its views. One click
 * sequence ends in a feedback mail. A five-star rating opens the store listing. A third path opens
 * FeedbackActivity, whose send button mails the typed text. Started activities are read from the
 * activity's shadow, and the rated flag is read from preferences.
 */
package com.galnera.battery.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galnera.battery.activity.feedback.FeedbackActivity;
import com.galnera.battery.engine.config2.PrefStore;
import com.tool.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The rating dialog's panels, star rating, feedback mail, feedback screen and store listing. */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    /**
     * JUnit makes a new test instance per test, so each test has its own activity and its own
     * queue of started activities.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private RatingDialog show() {
        // The dialog is built on the platform's light dialog theme and shown at once, so its views
        // can be found and clicked.
        RatingDialog dialog = new RatingDialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        dialog.show();
        return dialog;
    }

    private void settle() {
        // Advances the main looper's clock by 2 seconds so that work the dialog posts with a delay
        // runs. The checks after each call rely on that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private boolean rated() {
        // Reads the rate flag from the sp_go_user store; it reads false when never written.
        return PrefStore.getInstance().open("sp_go_user").getBoolean("sp_key_have_rate", false);
    }

    @Test
    public void goodThenRateThenLowStarsSendsFeedbackMail() {
        RatingDialog dialog = show();
        assertFalse(rated());
        dialog.findViewById(R.id.kp).performClick();
        settle();
        assertTrue(rated());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ki).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.k2).getVisibility());

        // The in-app rating switch is on by default: the star panel, not the store.
        dialog.findViewById(R.id.km).performClick();
        settle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.kd).getVisibility());

        ((RatingBar) dialog.findViewById(R.id.kf)).setRating(3);
        assertEquals(activity.getString(R.string.cw), ((TextView) dialog.findViewById(R.id.ke)).getText().toString());
        ((EditText) dialog.findViewById(R.id.kg)).setText("slow");
        dialog.findViewById(R.id.kh).performClick();
        // The mail intent is started at once on the send click, with no settle.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@app.example", mail.getData().toString());
        // The mail text is the string resource ic followed directly by the typed text, with
        // nothing between them.
        assertEquals(activity.getString(R.string.ic) + "slow", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fiveStarsOpensStoreListing() {
        RatingDialog dialog = show();
        ((RatingBar) dialog.findViewById(R.id.kf)).setRating(5);
        // Five stars hide kh at once, before any settle. The store listing starts only after the
        // delayed work runs, and it must end with id= and the app's own package name.
        assertEquals(View.GONE, dialog.findViewById(R.id.kh).getVisibility());
        settle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().endsWith("id=" + activity.getPackageName()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void notReallyOpensFeedbackScreenWhichMailsTheText() {
        RatingDialog dialog = show();
        dialog.findViewById(R.id.ko).performClick();
        // Unlike the star paths, this activity start needs no settle.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(rated());
        assertFalse(dialog.isShowing());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_input)).setText("idea");
        // The feedback screen's send button starts a mail with the same ic prefix and then
        // finishes the screen.
        feedback.findViewById(R.id.feedback_send).performClick();
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(activity.getString(R.string.ic) + "idea", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }
}
