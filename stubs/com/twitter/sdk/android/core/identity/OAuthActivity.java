// Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.OAuthActivity (library not served): the sign-in screen TwitterAuthClient.authorize opens. The fan types the account (its user ID and screen name); Sign in hands back a new OAuth token and secret with them, Cancel (or back) cancels.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.UUID;

public class OAuthActivity extends Activity {

    private EditText userId;
    private EditText screenName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        userId = field(form, android.R.id.text1, "User ID", InputType.TYPE_CLASS_NUMBER);
        screenName = field(form, android.R.id.text2, "Screen name", InputType.TYPE_CLASS_TEXT);
        button(form, "Sign in").setOnClickListener(v -> signIn());
        button(form, "Cancel").setOnClickListener(v -> finish());
        setContentView(form);
        setResult(RESULT_CANCELED);
    }

    /** The session TwitterAuthClient reads: extras "tk" and "ts" (token and secret), "user_id" and "screen_name". */
    private void signIn() {
        String id = userId.getText().toString().trim();
        String name = screenName.getText().toString().trim();
        if (!id.matches("[0-9]{1,18}")) {
            userId.setError("Enter the account's user ID");
        } else if (name.isEmpty()) {
            screenName.setError("Enter the account's screen name");
        } else {
            // The token and secret are random UUIDs that Twitter never issued, unlike those from
            // the library's web sign-in.
            setResult(RESULT_OK, new Intent().putExtra("tk", UUID.randomUUID().toString()).putExtra("ts", UUID.randomUUID().toString())
                    .putExtra("user_id", Long.parseLong(id)).putExtra("screen_name", name));
            finish();
        }
    }

    private EditText field(LinearLayout form, int id, String hint, int type) {
        EditText field = new EditText(this);
        field.setId(id);
        field.setHint(hint);
        field.setInputType(type);
        form.addView(field);
        return field;
    }

    private Button button(LinearLayout form, String label) {
        Button button = new Button(this);
        button.setText(label);
        form.addView(button);
        return button;
    }
}
