/*
 * Lets a user request a password reset for an email address. onCreate pre-fills the field from an
 * optional "email" extra. sendResetClick takes a View so it can serve as a click handler. It
 * rejects an empty field, shows progress and calls LaundrieClient.resetPassword. On success it
 * logs an analytics event and shows the server's message, closing the screen once that dialog's
 * button is pressed. An error response or network failure shows a fixed message and keeps the
 * screen open for another try.
 */
package ie.dratania.laundrie.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.analytics.FirebaseAnalytics;

import ie.dratania.laundrie.R;
import ie.dratania.laundrie.api.LaundrieClient;
import ie.dratania.laundrie.api.models.Reset;
import ie.dratania.laundrie.ui.BaseActivity;
import ie.dratania.laundrie.utils.DialogUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        displayHomeAsUp();

        // The extra is optional. When present, the cursor moves to the end of the text; for
        // example, an 18-character address puts the selection at 18.
        String forgotEmail = getIntent().getStringExtra("email");
        if (forgotEmail != null) {
            EditText emailEditText = findViewById(R.id.forgot_email_edit_text);
            emailEditText.setText(forgotEmail);
            emailEditText.setSelection(forgotEmail.length());
        }

    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_activity_forgot_password);
    }

    public void sendResetClick(View view) {
        String email = ((EditText) findViewById(R.id.forgot_email_edit_text)).getText().toString();

        // Only emptiness is checked. Any other text, including spaces alone, is sent as entered.
        if (email.isEmpty()) {
            DialogUtils.dialogBuilder(this)
                    .setTitle(R.string.title_activity_forgot_password)
                    .setMessage("Please enter a valid email address")
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
                    .show();
        } else {

            // Every callback path dismisses this progress dialog before showing its own dialog.
            showProgress("Sending reset...", "");
            LaundrieClient.resetPassword(email, new Callback<Reset>() {
                @Override
                public void onResponse(Call<Reset> call, Response<Reset> response) {
                    dismissProgress();
                    if (response.isSuccessful()) {

                        HashMap<String, String> params = new HashMap<>();
                        params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "User_Actions");
                        params.put(FirebaseAnalytics.Param.ITEM_ID, "Password_reset_success");
                        MainActivity.logGoogleEvent(params, "password_reset_success");

                        // The dialog text comes from the Reset body returned by the server.
                        String message = response.body().getMessage();
                        showBasicDialog("Password Reset", message, android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The screen closes only after the user dismisses the dialog, so
                                // the message is seen first.
                                finish();
                            }
                        });
                    } else {

                        HashMap<String, String> params = new HashMap<>();
                        params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "User_Actions");
                        params.put(FirebaseAnalytics.Param.ITEM_ID, "Password_reset_failure");
                        MainActivity.logGoogleEvent(params, "password_reset_failure");

                        // A fixed message is used for any unsuccessful response; the server's
                        // error body is not read.
                        String errorMessage = "Unable to complete your request. Please check the entered details and try again.";
                        showBasicDialog("Error", errorMessage, android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<Reset> call, Throwable t) {
                    // The network-failure text differs from the error-response text, so the user
                    // can tell a connection problem from a rejected request.
                    t.printStackTrace();
                    dismissProgress();
                    String errorMessage = "Unable to send your request. Please check your connection and try again.";
                    showBasicDialog("Error", errorMessage, android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
    }
}
