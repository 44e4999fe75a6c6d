/*
 * Runs a two-step email check inside a dialog used for merging accounts. The verify button
 * validates the typed address and asks the server to send a one-time code for the "merge_email"
 * activity; on success it swaps in the code field and the submit button. Submit checks that a code
 * was entered and passes the address and code to the target MergeAccountFragment. That fragment
 * fetches the account and, on success, is shown it after this dialog closes. The attached context
 * is cast to Activity, HolderActivity and BaseActivity, so it must be all three.
 */
package com.galnevel.user.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.BaseActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.profile.MergeAccountFragment;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;

public class LoginDialogFragment extends DialogFragment {

    private static final String TAG = "a";
    private TextInputLayout userIdLayout, otpLayout;
    private TextView userIdField;
    private AppCompatEditText otpField;
    private AppCompatButton submitButton, verifyButton;
    private ResultCallback callback;
    /**
     * Stored in onAttach and used by every click handler, so the handlers rely on the dialog still
     * being attached.
     */
    private Context context;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
        // The dialog window exists here because onCreateDialog has already run. A dim amount of
        // 0.85 darkens the screen behind the dialog to 85 percent.
        wmlp.windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is created, which is why it runs in onCreate
        // rather than later.
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_frag_user_login, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        userIdLayout = (TextInputLayout) view.findViewById(R.id.login_til_user_id);
        otpLayout = (TextInputLayout) view.findViewById(R.id.til_otp);
        userIdField = (TextView) view.findViewById(R.id.login_et_user_id);
        otpField = (AppCompatEditText) view.findViewById(R.id.etOTP);
        verifyButton = (AppCompatButton) view.findViewById(R.id.btVerify);
        submitButton = (AppCompatButton) view.findViewById(R.id.btSubmit);

        // A one-element array lets both anonymous listeners share the address. Verify writes it
        // and submit reads it. Because the verify button is hidden after a successful request,
        // submit always uses the address that the code was sent to, even if the field has been
        // edited since.
        final String[] email = new String[1];

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isAnyErrorFound = false;
                email[0] = userIdField.getText().toString().trim();
                // An invalid address shows an error on its layout and sends nothing; a valid one
                // clears any earlier error.
                if (!UserController.getInstance(context).isValidEmail(email[0], ((Activity)context))) {
                    isAnyErrorFound = true;
                    userIdLayout.setError(getString(R.string.error_msg_invalid_email));
                } else {
                    userIdLayout.setErrorEnabled(false);
                }
                if (!isAnyErrorFound) {
                    // When offline, only a toast is shown and no request is sent.
                    if(Utility.isOnline(context)) {
                        ApiRequest request = new ApiRequest()
                                .addHeader("mobapp_id", ((HolderActivity) context).app.getMobileAppId());
                        request.addHeader("email", email[0]).setShowProgress(false);
                        request.addHeader("fan_id", ((HolderActivity) context).getFanId2());
                        request.addHeader("activity", "merge_email");
                        BaseAPIController.callWithAccessToken((BaseActivity) context, new ResultCallback() {
                            @Override
                            public void onSuccess(final Object result) {
                                Toast.makeText(context, context.getString(R.string.label_otp_info), Toast.LENGTH_SHORT).show();
                                AppLogger.info(TAG, "onSuccess: " + result);
                                // Success moves to step two: the verify button disappears, so the
                                // address can't be resent, and the code field and submit button
                                // appear.
                                verifyButton.setVisibility(View.GONE);
                                otpLayout.setVisibility(View.VISIBLE);
                                submitButton.setVisibility(View.VISIBLE);
                            }

                            @SuppressWarnings("unchecked")
                            @Override
                            public void onFailure(final Object result) {

                                // On failure only a log line is written, and the verify button
                                // stays visible so the user can try again.
                                AppLogger.info(TAG, "onFailure: " + result);
                            }
                        }, "https://api.appservice.example/v2/fans/send_mobile_email_otp.json", request, true);
                    }else
                        Toast.makeText(context, context.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isAnyErrorFound = false;
                final String otp = otpField.getText().toString().trim();
                // otp is already trimmed, so a code made only of spaces counts as blank and shows
                // the "no blank" error.
                if (otp.trim().isEmpty()) {
                    isAnyErrorFound = true;
                    otpLayout.setErrorEnabled(true);
                    otpLayout.setError(getString(R.string.error_msg_otp_no_blank));
                } else {
                    otpLayout.setErrorEnabled(false);
                }

                if (!isAnyErrorFound) {
                    Fragment targetFrag = getTargetFragment();
                    // Without a MergeAccountFragment as the target, a valid code does nothing and
                    // the dialog stays open.
                    if(targetFrag != null && targetFrag instanceof MergeAccountFragment) {
                        final MergeAccountFragment mergeAccountFragment = (MergeAccountFragment) targetFrag;
                        // Lookup type 3 is sent with the address and code, and the same 3 is passed
                        // to showRetrievedAccount.
                        mergeAccountFragment.retrieveUserData(3, email[0], otp, new ResultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                AppLogger.info(TAG, "onSuccess: " + result);
                                // The dialog is dismissed before showRetrievedAccount runs;
                                // dismissAllowingStateLoss still works if state has already been
                                // saved.
                                dismissAllowingStateLoss();
                                // The result is cast to FanModel, so retrieveUserData must return a
                                // FanModel on success.
                                mergeAccountFragment.showRetrievedAccount((FanModel) result, 3, email[0]);
                            }

                            @Override
                            public void onFailure(Object result) {
                                AppLogger.info(TAG, "onSuccess: " + result);
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new Dialog(getActivity(), getTheme()) {
                @Override
                public void onBackPressed() {
                    // Back clears the callback and then dismisses through the fragment, so the
                    // fragment is removed along with its dialog rather than leaving a fragment
                    // with no dialog.
                    if (callback != null) {
                        callback = null;
                    }
                    LoginDialogFragment.this.dismiss();
                }
            };
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
