/*
 * Shows the fan's referral code and a reward sentence, and sends an invitation that carries the
 * code. The share button passes the message to Utility.shareTextContent. The contact button opens
 * the phone-number picker; onActivityResult then reads the picked number and opens an SMS
 * addressed to it with the same message as its body. Both paths build their text with
 * buildInviteMessage. Clicks reach onClick only after addObservers has attached the listeners, and
 * stop once removeObservers detaches them.
 */
package com.galnevel.user;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.user.helper.FanModel;
import com.galnevel.utilities.Utility;

import java.text.MessageFormat;

/**
 * Refer & Earn sharing screen: shows the fan's referral code and what a referral is worth, in
 * money or in points as "BUNDLE_REFER_EARN_FOR_MONEY" says, and sends an invitation with the code,
 * either through any app that shares text or as an SMS to a contact picked from the phone book.
 */
public class ContactInviteFragment extends TopBarScreen implements View.OnClickListener {

    /**
     * Ties the picker's result back to this screen; onActivityResult ignores results that carry
     * any other request code.
     */
    private static final int REQUEST_CODE_PICK_CONTACT = 4101;

    /**
     * Set once in onCreate; it stays false, meaning points mode, when no arguments are given.
     */
    private boolean referEarnForMoney;
    private AppCompatButton shareButton;
    private AppCompatButton inviteContactButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            referEarnForMoney = getArguments().getBoolean("BUNDLE_REFER_EARN_FOR_MONEY", false);
        }
        // The contact pick result has to reach this fragment.
        setForceOnActivityResult(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_user_contact_invite, container, false);
        shareButton = rootView.findViewById(R.id.btShareInvite);
        inviteContactButton = rootView.findViewById(R.id.btInviteContact);

        // The fan model is used without a null check, so a fan must be available from the activity
        // when the view is created.
        FanModel fanModel = mActivity.getFanModel2();
        ((TextView) rootView.findViewById(R.id.tvInviteReferralCode)).setText(fanModel.getReferralCode());
        ((TextView) rootView.findViewById(R.id.tvInviteReward)).setText(buildRewardText(fanModel));
        return rootView;
    }

    /**
     * Example in points mode with label "Points": "You earn 50 Points for every friend who signs
     * up with your code, and your friend gets 20 Points."
     */
    private String buildRewardText(FanModel fanModel) {
        // Both modes fall back to a fixed label when the app setting is empty. Example in money
        // mode with no label, referral money "100" and no reference money: "You earn 100 Money for
        // every friend who signs up with your code."
        String label;
        String yours;
        String friends;
        if (referEarnForMoney) {
            label = mActivity.getMobAppSettings().getWalletMoneyLabel();
            if (TextUtils.isEmpty(label)) label = "Money";
            yours = fanModel.getReferralMoney();
            friends = fanModel.getReferenceMoney();
        } else {
            label = mActivity.getMobAppSettings().getWalletPointsLabel();
            if (TextUtils.isEmpty(label)) label = "Points";
            yours = fanModel.getReferralPoints();
            friends = fanModel.getReferencePoints();
        }
        // Without the fan's own amount, only the plain invitation is shown, even when the friend's
        // amount is set.
        if (TextUtils.isEmpty(yours)) {
            return "Invite your friends to join with your code.";
        }
        String text = MessageFormat.format("You earn {0} {1} for every friend who signs up with your code", yours, label);
        // The friend's part is added only when its amount is present, and the full stop is added
        // in both cases.
        if (!TextUtils.isEmpty(friends)) {
            text += MessageFormat.format(", and your friend gets {0} {1}", friends, label);
        }
        return text + ".";
    }

    /**
     * The invitation names the app and the code, followed by the app's download link when one is
     * set.
     */
    private String buildInviteMessage() {
        String message = MessageFormat.format("Join me on {0}! Use my referral code {1} when you sign up.",
                getString(R.string.app_name), mActivity.getFanModel2().getReferralCode());
        String appUrl = Utility.getAppUrl(mActivity);
        // The link follows after one space. When getAppUrl returns null or empty, the message ends
        // with the code.
        return TextUtils.isEmpty(appUrl) ? message : message + " " + appUrl;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btShareInvite:
                Utility.shareTextContent(mActivity, buildInviteMessage());
                break;
            case R.id.btInviteContact:
                // Picking from the phone-number table returns a URI to one number row rather than
                // a whole contact, so the query below can read NUMBER directly.
                Intent pick = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                try {
                    startActivityForResult(pick, REQUEST_CODE_PICK_CONTACT);
                } catch (ActivityNotFoundException e) {
                    SnackbarUtils.showLong(rootView, "No contacts app found");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for this request that carries a URI goes on; cancelling the
        // picker returns without a message.
        if (requestCode != REQUEST_CODE_PICK_CONTACT || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String number = null;
        // Only the NUMBER column is requested, which is why index 0 is read below. A null cursor
        // leaves number null.
        Cursor cursor = mActivity.getContentResolver().query(data.getData(),
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    number = cursor.getString(0);
                }
            } finally {
                // Closing in finally releases the cursor even if reading the row throws.
                cursor.close();
            }
        }
        // This also covers an empty cursor or a null cursor, since both leave number null.
        if (TextUtils.isEmpty(number)) {
            SnackbarUtils.showLong(rootView, "The contact has no phone number");
            return;
        }
        // Uri.encode keeps characters such as "+" or spaces from breaking the smsto address. The
        // "sms_body" extra pre-fills the message text.
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number)));
        sms.putExtra("sms_body", buildInviteMessage());
        try {
            startActivity(sms);
        } catch (ActivityNotFoundException e) {
            SnackbarUtils.showLong(rootView, "No messaging app found");
        }
    }

    @Override
    public void addObservers() {
        // Listeners are attached here instead of in onCreateView, so the buttons only react
        // between addObservers and removeObservers.
        shareButton.setOnClickListener(this);
        inviteContactButton.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        shareButton.setOnClickListener(null);
        inviteContactButton.setOnClickListener(null);
    }
}
