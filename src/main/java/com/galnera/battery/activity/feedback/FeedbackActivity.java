/*
 * Sends the typed feedback through EmailUtils.sendEmail, with the R.string.ic text placed in front
 * of it. The screen finishes only when sendEmail returns true.
 */
package com.galnera.battery.activity.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galnera.battery.activity.BaseActivity;
import com.galnera.battery.util.EmailUtils;
import com.tool.business.R;

/**
 * The feedback screen RatingDialog opens: the typed text goes out as a mail, as the dialog's own
 * feedback panel sends it.
 */
public class FeedbackActivity extends BaseActivity {

    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // The text is read only when send is pressed. An empty field still goes out as the prefix
        // alone.
        input = (EditText) findViewById(R.id.feedback_input);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen stays open when no mail app can take the mail.
                if (EmailUtils.sendEmail(FeedbackActivity.this,
                        getString(R.string.ic) + input.getText().toString(),
                        "feedback@app.example")) {
                    finish();
                }
            }
        });
    }
}
