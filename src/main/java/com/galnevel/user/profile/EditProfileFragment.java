/*
 * Runs the profile editing screen. It fills a form from the signed-in fan's stored model and lets
 * the fan change names, birthday, anniversary and gender, then sends the changed fields with
 * identifying headers to the backend. A separate panel, swapped in by setEditMode, takes a new
 * email or phone number, validates it and requests a one-time code before opening the verification
 * screen. A new photo comes from the camera or gallery, is cropped to a square and is uploaded as
 * multipart, and the result reaches a Handler that updates the picture. The order of calls
 * matters: onCreate loads login settings, onCreateView binds views, onViewStateRestored fills
 * them, and the action button takes one press to unlock editing and a second to save.
 */
package com.galnevel.user.profile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.api.multipart.MultipartRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.core.widgets.DatePickerFragment;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.user.helper.AddressInfo;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.OTPHelper;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.login.OTPVerificationFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;
import com.galnevel.utilities.widgets.CustomTextInputLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the inherited fields app, mActivity and rootView throughout. Acts as the click listener for
 * most of its own controls, and onClick dispatches on the view id. The boolean fields below carry
 * state between the form, the contact panels and the save request.
 */
public class EditProfileFragment extends TopBarScreen implements View.OnClickListener {

    private final static String TAG = EditProfileFragment.class.getSimpleName();
    private RoundImageView profileImage;
    private TextInputLayout firstNameLayout, lastNameLayout, newEmailLayout,
            verifyEmailLayout, newPhoneLayout, verifyPhoneLayout, addressLayout, telCodeLayout, newTelCodeLayout;
    private CustomTextInputLayout emailLayout, phoneLayout;
    private AppCompatEditText firstNameInput, lastNameInput, emailInput, phoneInput, telCodeInput,
            anniversaryInput, dobInput, newEmailInput,
            verifyEmailInput, newPhoneInput, verifyPhoneInput, addressInput, newTelCodeInput;
    private ImageView emailEditIcon, phoneEditIcon;
    private TextView userNameText, loginTypeText, smLabel;
    private AppCompatButton actionButton, primaryOkButton, primaryCancelButton;
    private RadioGroup genderGroup;
    private LinearLayout newEmailContainer, newPhoneContainer, normalLayout;
    private RelativeLayout headerLayout, actionsLayout;
    /**
     * Each flag is set to true by hasChanges when the typed value differs from the stored one.
     * submitProfileUpdate reads the flags to decide which profile headers to send.
     */
    private boolean emailChanged = false, firstNameChanged = false, lastNameChanged = false, phoneChanged = false, addressChanged = false, genderChanged = false, dobChanged = false, anniversaryChanged = false;
    /**
     * isSaveMode is read from the action button's label on each press. isVerifyingContact is true
     * while the new-email or new-phone panel is shown, and it sends onActionClicked down the
     * one-time-code path instead of the profile save.
     */
    private boolean isSocialLogin, isSaveMode, isVerifyingContact = false, isEditingEmail = false, isEditingPhone = false;
    private TextInputLayout dobLayout, anniversaryLayout;
    /**
     * Null means no date is known: the stored value was missing or unparseable, or the fan
     * cancelled the picker. A value holds a 1-based month.
     */
    private DateSelection birthDate, anniversaryDate;
    /**
     * Decoded from the cropped image in loadBitmap and shown by photoHandler only after the upload
     * succeeds.
     */
    private Bitmap photoBitmap;
    /**
     * Keeps the camera's output location between launching the capture intent and
     * onActivityResult, because the result for request code 1000 is read from this field and not
     * from the returned intent.
     */
    private Uri photoUri;
    /**
     * Stays null when the settings cannot be loaded in onCreate; validateOptionalFields then
     * passes and the last name is not required.
     */
    private LoginSettingDataModel loginSettings;
    /**
     * "M", "F" or null, refreshed by readGender from the radio group before validation and change
     * detection.
     */
    private String selectedGender;
    private HomeTabData homeTabData;
    private GalneVelDatabase database;
    /**
     * Copied in by setEditMode from its argument; it picks phone (true) or email (false) for
     * validation and the code request while a contact panel is open.
     */
    private boolean isPhoneEdit;
    /**
     * Chooses which optional contact field of the main form validateInput checks: the email on
     * phone apps, the phone number otherwise.
     */
    private boolean isPhoneApp;

    /**
     * Holds a calendar date as year, 1-based month and day, and turns it into the "yyyy-MM-dd"
     * text the stored profile and the save request use.
     */
    public static class DateSelection {
        private int year, month, day;

        public DateSelection(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * Calendar months start at 0, so 1 is added to keep the same 1-based month as the picker
         * path.
         */
        public DateSelection(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            this.year = calendar.get(Calendar.YEAR);
            this.month = calendar.get(Calendar.MONTH) + 1;
            this.day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        public int getYear() {
            return year;
        }

        public String format() {
            // Pads month and day to two digits but leaves the year as it is; for example (2005, 3,
            // 7) gives "2005-03-07" and (2005, 11, 25) gives "2005-11-25".
            return String.format("%s-%s-%s", year, month < 10 ? "0" + month : month, day < 10 ? "0" + day : day);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tab data comes from the fragment arguments; without it homeTabData stays null, and
        // the settings lookup below throws and is caught.
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
        }

        // The shared database is opened before the tab's stored settings are read from it.
        database = GalneVelDatabase.getInstance();
        database.open();

        try {
            // Reads the JSON stored for this tab's id and parses it into login settings, which
            // state whether last name, birthday, anniversary and gender are required. Any
            // exception, including a missing tab, leaves loginSettings null.
            loginSettings = app.getJsonParsingData().setLoginSettingData(new JSONObject(database.getTableSections().getTabLogoUnselected(homeTabData.get_id())));
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onCreate(savedInstanceState);
        AnalyticsTracker.getInstance(mActivity.getApplicationContext()).addUserEvent(getString(R.string.segment_screen_forgot_pass), null);
        Utility.enableWindowResizing(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_user_update_profile, container, false);
        // Read once per view creation; validateInput uses it to decide whether the main form's
        // email or its phone number gets checked.
        isPhoneApp = app.getJsonParsingData().getMobappAppSettingDataModel(mActivity).isPhone();
        // Only the main form is bound here; the contact-change panel views are bound later by
        // bindNewContactViews, which populateFields calls.
        bindViews();
        return rootView;
    }

    /**
     * Looks up every main-form view in the inflated layout; later methods assume these fields are
     * set, so it must run before populateFields or any listener fires.
     */
    private void bindViews() {
        normalLayout = rootView.findViewById(R.id.update_profile_normal_layout);
        profileImage = rootView.findViewById(R.id.update_profile_img);
        userNameText = rootView.findViewById(R.id.update_profile_user_name);
        smLabel = rootView.findViewById(R.id.update_profile_sm_label);
        loginTypeText = rootView.findViewById(R.id.update_profile_login_type);
        headerLayout = rootView.findViewById(R.id.update_profile_header);
        firstNameInput = rootView.findViewById(R.id.update_profile_et_fname);
        lastNameInput = rootView.findViewById(R.id.update_profile_et_lname);
        emailInput = rootView.findViewById(R.id.update_profile_et_email);
        phoneInput = rootView.findViewById(R.id.update_profile_et_phone);
        addressInput = rootView.findViewById(R.id.update_profile_et_address);
        telCodeInput = rootView.findViewById(R.id.update_profile_et_tel_code);
        firstNameLayout = rootView.findViewById(R.id.update_profile_til_fname);
        lastNameLayout = rootView.findViewById(R.id.update_profile_til_lname);
        emailLayout = rootView.findViewById(R.id.update_profile_til_email);
        phoneLayout = rootView.findViewById(R.id.update_profile_til_phone);
        addressLayout = rootView.findViewById(R.id.update_profile_til_address);
        telCodeLayout = rootView.findViewById(R.id.update_profile_til_tel_code);
        actionButton = rootView.findViewById(R.id.update_profile_btn_action);
        emailEditIcon = rootView.findViewById(R.id.update_profile_btn_email_edit);
        phoneEditIcon = rootView.findViewById(R.id.update_profile_btn_phn_edit);
        anniversaryLayout = rootView.findViewById(R.id.update_til_anniversary);
        anniversaryInput = rootView.findViewById(R.id.update_et_anniversary);
        dobInput = rootView.findViewById(R.id.update_et_dob);
        dobLayout = rootView.findViewById(R.id.update_til_dob);
        genderGroup = rootView.findViewById(R.id.update_rg_gender);
    }

    /**
     * Fills the form from the fan model held by the activity and sets the screen up as read-only
     * in normal mode. It also binds the contact panels and attaches the date and address
     * listeners, so it has to run after the views are bound.
     */
    private void populateFields() {
        // The current email, phone, country code and address can never be typed into here. Email
        // and phone change only through the contact panels, and the address only through the
        // address editor.
        phoneInput.setEnabled(false);
        emailLayout.setEnabled(false);
        addressLayout.setEnabled(false);
        emailInput.setEnabled(false);
        telCodeInput.setEnabled(false);
        // The optional sign-up fields are hidden entirely when the app does not collect them, so
        // the fan cannot fill them in.
        if (!AppConstants.showSignUpOptionalData) {
            anniversaryLayout.setVisibility(View.GONE);
            dobLayout.setVisibility(View.GONE);
            genderGroup.setVisibility(View.GONE);
        }

        if (AppConstants.SHOW_USER_ADDRESS_IN_PROFILE) {
            addressLayout.setVisibility(View.VISIBLE);
        } else {
            addressLayout.setVisibility(View.GONE);
        }
        // Values are read from the activity's copy of the fan model; hasChanges later compares
        // against the model returned by UserController.
        final String fName = mActivity.getFanModel2().getFirstName();
        final String lName = mActivity.getFanModel2().getLastName();
        final String email = mActivity.getFanModel2().getEmail();
        final String phnNumber = mActivity.getFanModel2().getMobileNumber();
        final String userPic = mActivity.getFanModel2().getPhoto();
        final String gender = mActivity.getFanModel2().getGender();
        final String birthday = mActivity.getFanModel2().getBirthday();
        final String anniversary = mActivity.getFanModel2().getAnniversary();

        // Turns the stored "yyyy-MM-dd" strings into selections so the pickers and hasChanges
        // start from the saved dates; unparseable text gives null.
        birthDate = parseDate(birthday);
        anniversaryDate = parseDate(anniversary);

        headerLayout.setBackgroundColor(mActivity.getBackgroundColor());

        // Facebook, Twitter and Google sign-ins mark the session as social, which limits
        // validateInput to the contact-change and optional-field checks. Every other method is
        // handled as an app account with full name validation.
        if (mActivity.getLoginMethod() == UserController.LoginMethod.FB) {
            isSocialLogin = true;
            loginTypeText.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_badge_fb));
            loginTypeText.setText(R.string.sm_name_facebook);
            smLabel.setText(getString(R.string.label_edit_profile_sm_info, getString(R.string.sm_name_facebook)));
            telCodeLayout.setErrorEnabled(false);
            phoneLayout.setErrorEnabled(false);
        } else if (mActivity.getLoginMethod() == UserController.LoginMethod.TWITTER) {
            isSocialLogin = true;
            loginTypeText.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_badge_twitter));
            loginTypeText.setText(R.string.sm_name_twitter);
            smLabel.setText(getString(R.string.label_edit_profile_sm_info, getString(R.string.sm_name_twitter)));
            telCodeLayout.setErrorEnabled(false);
            phoneLayout.setErrorEnabled(false);
        } else if (mActivity.getLoginMethod() == UserController.LoginMethod.GOOGLE) {
            isSocialLogin = true;
            loginTypeText.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_badge_google));
            loginTypeText.setText(R.string.sm_name_google);
            smLabel.setText(getString(R.string.label_edit_profile_sm_info, getString(R.string.sm_name_google)));
            telCodeLayout.setErrorEnabled(false);
            phoneLayout.setErrorEnabled(false);
        } else {
            isSocialLogin = false;
            loginTypeText.setVisibility(View.GONE);
            lastNameLayout.setVisibility(View.VISIBLE);
            firstNameLayout.setVisibility(View.VISIBLE);
            smLabel.setText(getString(R.string.label_edit_profile_app_info));
            phoneLayout.setErrorEnabled(false);
            telCodeLayout.setErrorEnabled(true);
            phoneLayout.setErrorEnabled(false);
            telCodeLayout.setErrorEnabled(false);
            emailLayout.setErrorEnabled(false);
        }

        // Binds the contact panels before the country-code prefix is set up on the main form,
        // because setEditMode at the end needs those panel views.
        bindNewContactViews();
        setupCountryCodePrefix(telCodeInput);

        firstNameInput.setText(fName);
        lastNameInput.setText(lName);
        userNameText.setText(MessageFormat.format("{0} {1}", fName, lName));
        phoneInput.setText(phnNumber);

        AddressInfo addressInfo = mActivity.getFanModel2().getAddressInfo();
        if (addressInfo != null) {
            // Joins the six address parts with single spaces; the result is trimmed so that an
            // all-blank address leaves the field empty instead of filling it with spaces.
            String address = MessageFormat.format("{0} {1} {2} {3} {4} {5}", addressInfo.address_line_1, addressInfo.address_line_2, addressInfo.address_line_3, addressInfo.city, addressInfo.country, addressInfo.pincode);
            if (address.trim().length() > 0) {
                addressInput.setText(address.trim());
            }
        } else {
            // Without any address info the input itself is hidden, even when the address layout is
            // shown.
            addressInput.setVisibility(View.GONE);
        }

        emailInput.setText(email);
        // Dates are shown in the system format; formatDisplayDate returns an empty string for
        // missing, unparseable or out-of-range values.
        anniversaryInput.setText(formatDisplayDate(anniversary));
        dobInput.setText(formatDisplayDate(birthday));
        // Gender is matched on "M" or "F" in any case; any other stored value leaves both radio
        // buttons unchecked, and readGender then reports null.
        if (!TextUtils.isEmpty(gender)) {
            if (gender.equalsIgnoreCase("M")) {
                genderGroup.check(R.id.update_rd_male);
            } else if (gender.equalsIgnoreCase("F")) {
                genderGroup.check(R.id.update_rd_female);
            }
        }
        // Loads the stored photo URL with a thumbnail at a tenth of full size while the full image
        // arrives, and shows the placeholder until then or if the load fails.
        Glide.with(this)
                .load(userPic)
                .thumbnail(0.1f)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.no_image_logo)).into(profileImage);

        // The form starts read-only; onActionClicked unlocks it on the first press of the action
        // button.
        setFieldsEnabled(false);
        applyThemeColors();

        anniversaryInput.setOnClickListener(this);
        dobInput.setOnClickListener(this);
        addressInput.setOnClickListener(this);

        addressInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddressEditor();
            }
        });

        addressInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    openAddressEditor();
                }
            }
        });

        // Opening the picker on focus as well as on click means moving into the date field by
        // keyboard also brings up the picker.
        anniversaryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker(false);
                }
            }
        });
        dobInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker(true);
                }
            }
        });

        // Starts in normal mode, which hides both contact panels and clears any text left in them.
        setEditMode(true, false);
    }

    /**
     * Binds the contact-change panels and their confirm and cancel buttons, and routes the edit
     * icons and buttons to onClick.
     */
    private void bindNewContactViews() {

        newEmailContainer = rootView.findViewById(R.id.update_profile_new_email_layout);
        newPhoneContainer = rootView.findViewById(R.id.update_profile_new_phn_layout);
        actionsLayout = rootView.findViewById(R.id.update_profile_actions_layout);
        newEmailInput = rootView.findViewById(R.id.update_profile_et_new_email);
        verifyEmailInput = rootView.findViewById(R.id.update_profile_et_verify_email);
        newPhoneInput = rootView.findViewById(R.id.update_profile_et_new_phone);
        verifyPhoneInput = rootView.findViewById(R.id.update_profile_et_verify_phone);
        newEmailLayout = rootView.findViewById(R.id.update_profile_til_new_email);
        verifyEmailLayout = rootView.findViewById(R.id.update_profile_til_verify_email);
        newPhoneLayout = rootView.findViewById(R.id.update_profile_til_new_phone);
        verifyPhoneLayout = rootView.findViewById(R.id.update_profile_til_verify_phone);
        newTelCodeInput = rootView.findViewById(R.id.update_profile_et_new_tel_code);
        newTelCodeLayout = rootView.findViewById(R.id.update_profile_til_new_tel_code);
        primaryOkButton = rootView.findViewById(R.id.update_profile_action_primary_ok);
        primaryCancelButton = rootView.findViewById(R.id.update_profile_action_primary_cancel);
        setupCountryCodePrefix(newTelCodeInput);

        phoneEditIcon.setOnClickListener(this);
        emailEditIcon.setOnClickListener(this);
        primaryOkButton.setOnClickListener(this);
        primaryCancelButton.setOnClickListener(this);
    }

    /**
     * Fills the field with "+" and the device's country code, and keeps a leading "+" on whatever
     * the fan types.
     */
    private void setupCountryCodePrefix(final AppCompatEditText editText) {
        editText.setText("+" + Utility.getCountryCode(mActivity));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Calling setText here runs the watcher again, but the new text then starts with
                // "+", so only one extra pass happens. For example, deleting the "+" from "+91"
                // leaves "91", which becomes "+91".
                if (!editText.getText().toString().trim().startsWith("+")) {
                    editText.setText("+" + editText.getText().toString().trim());
                }
                // Moves the cursor to the end after a rewrite, since setText would otherwise leave
                // it at the start.
                editText.setSelection(editText.getText().toString().trim().length());
            }
        });

    }

    /**
     * Shows a date picker for the birthday (true) or the anniversary (false) within the allowed
     * range. A picked date is stored in the matching field, and cancelling clears it.
     */
    public void showDatePicker(final boolean isDob) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        // earliest date is about 100 years back; a birthday must be at least about 3 years ago
        if (isDob) {
            datePickerFragment.setDateRange(System.currentTimeMillis() - 3144960000000L, System.currentTimeMillis() - 94348800000L);
        } else {
            datePickerFragment.setDateRange(System.currentTimeMillis() - 3144960000000L, System.currentTimeMillis());
        }
        datePickerFragment.setListeners(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months start at 0, so 1 is added. Picking 7 March 2005 arrives as
                // (2005, 2, 7) and is stored as (2005, 3, 7), which formats as "2005-03-07".
                DateSelection dateSelection = new DateSelection(year, month + 1, day);
                if (isDob) {
                    birthDate = dateSelection;
                    dobInput.setText(formatDisplayDate(birthDate.format()));
                } else {
                    anniversaryDate = dateSelection;
                    anniversaryInput.setText(formatDisplayDate(anniversaryDate.format()));
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Clear previous selection
                if (isDob) {
                    // A cleared date fails validateOptionalFields when the date is required. If a
                    // date was stored, hasChanges counts the clear as a change, and the save then
                    // sends an empty value.
                    birthDate = null;
                    dobInput.setText("");
                } else {
                    anniversaryDate = null;
                    anniversaryInput.setText("");
                }
            }
        });

        datePickerFragment.show(mActivity.getSupportFragmentManager(), "datePicker");
    }

    /**
     * Colours the action button, header, photo border, name and panel buttons from the activity's
     * theme values.
     */
    private void applyThemeColors() {
        actionButton.setBackground(Utility.getGradientDrawableWithFixedSelector(mActivity.getAccentColor2()));
        actionButton.setTextColor(mActivity.getAccentTextColor2());

        RelativeLayout header = rootView.findViewById(R.id.update_profile_header);
        header.setBackgroundColor(mActivity.getBackgroundColor());
        profileImage.setBorderColor(mActivity.getTextColor());
        userNameText.setTextColor(mActivity.getTextColor());
        primaryOkButton.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        primaryCancelButton.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
    }

    /**
     * Switches the editable profile controls on or off and shows or hides the contact edit icons.
     * The address layout follows isSaveMode, not the argument.
     */
    private void setFieldsEnabled(boolean enabled) {
        firstNameInput.setEnabled(enabled);
        lastNameInput.setEnabled(enabled);
        addressLayout.setEnabled(isSaveMode);
        phoneEditIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);
        emailEditIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.update_rd_female).setEnabled(enabled);
        rootView.findViewById(R.id.update_rd_male).setEnabled(enabled);
        anniversaryInput.setEnabled(enabled);
        dobInput.setEnabled(enabled);
    }

    /**
     * Attaches the action button and photo listeners; removeObservers detaches the same two, so
     * the pair must stay in step.
     */
    @Override
    public void addObservers() {
        actionButton.setOnClickListener(this);
        rootView.findViewById(R.id.update_profile_img).setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        actionButton.setOnClickListener(null);
        rootView.findViewById(R.id.update_profile_img).setOnClickListener(null);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.update_et_anniversary:
                showDatePicker(false);
                break;
            case R.id.update_et_dob:
                showDatePicker(true);
                break;
            case R.id.update_profile_til_address:
                openAddressEditor();
                break;
            case R.id.update_profile_btn_action:
                onActionClicked();
                break;
            // Opening the email panel sets isEditingEmail, which the social-login branch of
            // validateInput uses to check only the email change.
            case R.id.update_profile_btn_email_edit:
                setFieldsEnabled(true);
                isEditingEmail = true;
                setEditMode(false, false);
                break;
            // Opening the phone panel sets isEditingPhone, and setEditMode records isPhoneEdit, so
            // validation and the code request use the phone fields.
            case R.id.update_profile_btn_phn_edit:
                setFieldsEnabled(false);
                isEditingPhone = true;
                setEditMode(false, true);
                break;
            // A contact panel is open at this point, so isVerifyingContact is true and
            // onActionClicked validates the new contact and requests a one-time code.
            case R.id.update_profile_action_primary_ok:
                setFieldsEnabled(false);
                onActionClicked();
                break;
            // Cancel clears both editing flags and returns to normal mode, which also empties the
            // panel inputs.
            case R.id.update_profile_action_primary_cancel:
                setFieldsEnabled(true);
                isEditingEmail = false;
                isEditingPhone = false;
                setEditMode(true, false);
                break;

            case R.id.update_profile_img:
                showPhotoOptions();
                break;
        }
    }

    /**
     * Opens the address editor as a child screen by posting a message to the activity's handler,
     * passing the fan's current address.
     */
    private void openAddressEditor() {
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        HomeTabData tabData = null;
        try {
            // The tab data is cloned so the child screen can carry its own title without renaming
            // this screen's tab. If cloning fails, the child gets null tab data.
            tabData = homeTabData.clone();
            tabData.setTabCustomName("Edit Address");

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        Bundle bundle = new UiCommandBuilder().setHomeTabData(tabData).setPropertyFragmentName(EditAddressFragment.class.getName()).putParcelable("data", mActivity.getFanModel2().getAddressInfo()).getBundle();

        message.obj = bundle;
        mActivity.handler.sendMessage(message);
    }

    /**
     * Drives the action button and the panel OK button. It needs a network connection, then either
     * unlocks the form, saves the profile, or validates a new contact and requests a code.
     */
    private void onActionClicked() {
        // The mode is inferred from the button's current label, so changing that label or its
        // string resource changes which branch runs.
        isSaveMode = actionButton.getText().toString().equalsIgnoreCase(getString(R.string.label_text_save_changes));
        if (Utility.isOnline(mActivity)) {
            if (!isVerifyingContact) {
                if (isSaveMode) {
                    if (hasChanges()) {
                        if (validateInput()) {
                            submitProfileUpdate();
                        }
                    } else {
                        // With nothing changed, no request is sent and the user controller moves
                        // on to the next section.
                        ToastUtils.showShortToast(mActivity, "No changes made!");
                        mActivity.getUserController().openNextSectionAfterLogin(mActivity);
                    }
                } else {
                    // First press: enables the same controls as setFieldsEnabled(true) plus the
                    // address layout, and relabels the button so the next press saves.
                    firstNameInput.setEnabled(true);
                    lastNameInput.setEnabled(true);
                    addressLayout.setEnabled(true);
                    phoneEditIcon.setVisibility(View.VISIBLE);
                    emailEditIcon.setVisibility(View.VISIBLE);
                    anniversaryInput.setEnabled(true);
                    dobInput.setEnabled(true);
                    rootView.findViewById(R.id.update_rd_female).setEnabled(true);
                    rootView.findViewById(R.id.update_rd_male).setEnabled(true);

                    actionButton.setText(getString(R.string.label_text_save_changes));
                }

            } else {
                // Contact-change path: the new email or phone is validated and a one-time code is
                // requested; the profile itself is not saved here.
                if (validateInput()) {
                    requestOtpForContactChange();
                }
            }
        } else {
            SnackbarUtils.showLong(rootView, getString(R.string.msg_no_network));
        }
    }

    /**
     * Returns true when the current mode's inputs are acceptable, and sets error text on the first
     * failing field it finds. App accounts check names, contact fields and optional fields, while
     * social accounts check only the panel being edited or the optional fields.
     */
    private boolean validateInput() {
        // Refreshes selectedGender first, so the gender rule in validateOptionalFields sees the
        // current radio choice.
        readGender();
        if (isSocialLogin == false) {
            // With a panel open, only the new phone or new email is checked, chosen by
            // isPhoneEdit; the names and optional fields are skipped.
            if (isVerifyingContact) {
                if (isPhoneEdit) {
                    if (!validatePhoneChange()) return validatePhoneChange();
                } else {
                    if (!validateEmailChange()) return validateEmailChange();
                }
            } else {
                // An empty or all-space first name is rejected before any other check runs.
                if (firstNameInput.getText().toString().trim().length() == 0) {
                    firstNameLayout.setError(getString(R.string.error_msg_invalid_name));
                    return false;
                } else {
                    firstNameLayout.setErrorEnabled(false);
                }
                String lastName=lastNameInput.getText().toString().trim();
                String firstName = firstNameInput.getText().toString().trim();
                // The last name is required only when the loaded settings say so; with no settings
                // it may be empty.
                if(loginSettings!=null&&loginSettings.isLastNameRequired()) {
                    if(lastName.length() == 0 ) {
                        lastNameLayout.setErrorEnabled(true);
                        lastNameLayout.setError(getString(R.string.error_msg_invalid_last_name));
                        return false;
                    }
                }
                if(lastName.length()>0) {
                    // The names are compared as plain text, ignoring case.
                    if (firstName.equalsIgnoreCase(lastName)) {
                        lastNameLayout.setErrorEnabled(true);
                        lastNameLayout.setError("Last name cannot be same as your first name");
                        lastNameInput.requestFocus();
                        return false;
                    }
                }
                lastNameLayout.setErrorEnabled(false);
                lastNameLayout.setError("");
                // Only one of the form's contact fields is checked, and only when it is not empty,
                // so a blank email or phone passes.
                if (isPhoneApp) {
                    String email = emailInput.getText().toString();
                    if(email.length()>0) {
                        if (!mActivity.getUserController().isValidEmail(email, mActivity)) {
                            emailLayout.setError(getString(R.string.error_msg_invalid_email));
                            return false;
                        } else {
                            emailLayout.setErrorEnabled(false);
                        }
                    }else {
                        emailLayout.setErrorEnabled(false);
                    }
                } else {
                    String phone = phoneInput.getText().toString();

                    if(phone.length()>0) {
                        if (!mActivity.getUserController().isValidPhone(phone, mActivity)) {
                            phoneLayout.setError(getString(R.string.error_msg_invalid_phone));
                            return false;
                        } else {
                            phoneLayout.setError(null);
                        }
                    }else{
                        phoneLayout.setError(null);
                    }
                }

                // Birthday, anniversary and gender rules apply only on the normal save path for
                // app accounts.
                if(!validateOptionalFields()) return  false;
            }
            // This country-code check runs on both paths for app accounts, after the panel check
            // or the form checks.
            if (telCodeInput.getText().toString().trim().length() == 0) {
                phoneLayout.setError(getString(R.string.error_msg_invalid_country_code));
                return false;
            } else {
                phoneLayout.setError(null);
            }

        } else {
            // Social login
            // Only phone / email change option is allowed

            if (isEditingPhone && !isEditingEmail) {
                // Social accounts validate the panel that is open; when neither or both editing
                // flags are set, only the optional fields are checked.
                if (!validatePhoneChange()) return validatePhoneChange();
            } else if (isEditingEmail && !isEditingPhone) {
                if (!validateEmailChange()) return validateEmailChange();
            } else {
                if (!validateOptionalFields()) return false;
            }
        }
        return true;
    }

    private boolean validateEmailChange() {
        String newEmail = newEmailInput.getText().toString();
        String currentEmail = emailInput.getText().toString();
        String newEmailVerify = verifyEmailInput.getText().toString();

        if (!mActivity.getUserController().isValidEmail(newEmail, mActivity)) {
            newEmailLayout.setError(getString(R.string.error_msg_invalid_email));
            return false;
        } else {
            newEmailLayout.setErrorEnabled(false);
        }

        // The comparison is case-sensitive, so changing only the letter case counts as a new
        // email.
        if (currentEmail.equals(newEmail)) {
            newEmailLayout.setError(getString(R.string.error_msg_email_no_change));
            return false;
        } else {
            newEmailLayout.setErrorEnabled(false);
        }

        if (!newEmail.equals(newEmailVerify)) {
            newEmailLayout.setError(getString(R.string.error_msg_email_mismatch));
            verifyEmailLayout.setError(getString(R.string.error_msg_email_mismatch));
            return false;
        } else {
            newEmailLayout.setErrorEnabled(false);
            verifyEmailLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Checks the new phone in order: a valid country code, a valid number, a number different from
     * the current one, and a match with the confirmation. It stops at the first failure.
     */
    private boolean validatePhoneChange() {
        String currentPhone = phoneInput.getText().toString();
        String newPhone = newPhoneInput.getText().toString();
        String newPhoneVerify = verifyPhoneInput.getText().toString();

        // An invalid country code gets both a short field error and a toast with the longer
        // message.
        if (!Utility.isValidCountryCode(newTelCodeInput.getText().toString())) {
            newTelCodeLayout.setErrorEnabled(true);
            newTelCodeLayout.setError(getString(R.string.error_msg_invalid_country_code_short));
            ToastUtils.showShortToast(mActivity, R.string.error_msg_invalid_country_code);
            return false;
        } else {
            newTelCodeLayout.setErrorEnabled(false);
            newTelCodeLayout.setError(null);
        }

        if (!mActivity.getUserController().isValidPhone(newPhone, mActivity)) {
            newPhoneLayout.setError(getString(R.string.error_msg_invalid_phone));
            return false;
        } else {
            newPhoneLayout.setError(null);
        }

        if (currentPhone.equals(newPhone)) {
            newPhoneLayout.setError(getString(R.string.error_msg_phone_no_change));
            return false;
        } else {
            newPhoneLayout.setErrorEnabled(false);
        }

        // The confirmation match ignores case, unlike the email check.
        if (!newPhone.equalsIgnoreCase(newPhoneVerify)) {
            newPhoneLayout.setError(getString(R.string.error_msg_phone_mismatch));
            verifyPhoneLayout.setError(getString(R.string.error_msg_phone_mismatch));
            return false;
        } else {
            newPhoneLayout.setError(null);
            verifyPhoneLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Applies the birthday, anniversary and gender requirements from the login settings. It passes
     * when no settings were loaded and stops at the first missing required value.
     */
    public boolean validateOptionalFields() {


        if (loginSettings == null) return true;
        if (loginSettings.isDobRequired()) {
            if (birthDate == null || birthDate.getYear() == 0) { // date is null if the user cancelled the picker
                dobLayout.setErrorEnabled(true);
                dobLayout.setError("Please Select your birthday");
                return false;
            } else {
                dobLayout.setErrorEnabled(false);
                dobLayout.setError("");
            }
        }

        if (loginSettings.isAnniversaryRequired()) {
            if (anniversaryDate == null || anniversaryDate.getYear() == 0) {
                anniversaryLayout.setErrorEnabled(true);
                anniversaryLayout.setError("Please Select your anniversary date");
                return false;
            } else {
                anniversaryLayout.setErrorEnabled(false);
                anniversaryLayout.setError("");
            }
        }
        // The gender error label is hidden whenever gender is not required, so an error left from
        // an earlier check does not stay on screen.
        if (loginSettings.isGenderRequired()) {
            if (selectedGender == null) {
                rootView.findViewById(R.id.update_tv_gender_error).setVisibility(View.VISIBLE);
                return false;
            } else {
                rootView.findViewById(R.id.update_tv_gender_error).setVisibility(View.GONE);
            }
        } else {
            rootView.findViewById(R.id.update_tv_gender_error).setVisibility(View.GONE);
        }

        return true;

    }

    /**
     * Compares each editable value with the fan model from UserController and sets the matching
     * change flag for every difference; returns true if at least one differs. A null stored value
     * counts as changed only when the typed text is not empty. For example, a stored first name
     * "Ann" and a typed " Ann " match after trimming.
     */
    private boolean hasChanges() {
        // If 'readGender' is not called before here, selectedGender
        // will be null when there's no change in selection
        readGender();

        String fName = UserController.getInstance(mActivity).getFanModel(mActivity).getFirstName();
        String lName = UserController.getInstance(mActivity).getFanModel(mActivity).getLastName();
        String email = UserController.getInstance(mActivity).getFanModel(mActivity).getEmail();
        String phnNumber = UserController.getInstance(mActivity).getFanModel(mActivity).getMobileNumber();
        String birthday = UserController.getInstance(mActivity).getFanModel(mActivity).getBirthday();
        String anniversary = UserController.getInstance(mActivity).getFanModel(mActivity).getAnniversary();
        String gender = UserController.getInstance(mActivity).getFanModel(mActivity).getGender();

        // Typed text is trimmed before comparing, so leading or trailing spaces alone never count
        // as a change.
        String emailTyped = emailInput.getText().toString().trim();
        String phnNoTyped = phoneInput.getText().toString().trim();
        String fNameTyped = firstNameInput.getText().toString().trim();
        String lNameTyped = lastNameInput.getText().toString().trim();
        String typedGender = selectedGender;
        String birthdayTyped = birthDate != null ? birthDate.format() : null;
        String anniversaryTyped = anniversaryDate != null ? anniversaryDate.format() : null;

        int changesCount = 0;

        if (email != null) {
            if (email.equals(emailTyped)) {

            } else {
                changesCount++;
                emailChanged = true;
            }
        } else {
            if (emailTyped.length() > 0) {
                changesCount++;
                emailChanged = true;
            }
        }
        if (fName != null) {
            if (fName.equals(fNameTyped)) {

            } else {
                changesCount++;
                firstNameChanged = true;
            }
        } else {
            if (fNameTyped.length() > 0) {
                changesCount++;
                firstNameChanged = true;
            }
        }
        if (lName != null) {
            if (lName.equals(lNameTyped)) {

            } else {
                changesCount++;
                lastNameChanged = true;
            }
        } else {
            if (lNameTyped.length() > 0) {
                changesCount++;
                lastNameChanged = true;
            }
        }

        if (phnNumber != null) {
            if (phnNumber.equals(phnNoTyped)) {

            } else {
                changesCount++;
                phoneChanged = true;
            }
        } else {
            if (phnNoTyped.length() > 0) {
                changesCount++;
                phoneChanged = true;
            }
        }
        // Dates are compared as "yyyy-MM-dd" strings. A stored "1990-05-01" with no selection (the
        // picker was cancelled) counts as a change, while null against an empty stored value does
        // not.
        if (birthdayTyped != null) {
            if (birthdayTyped.equals(birthday)) {

            } else {
                changesCount++;
                dobChanged = true;
            }
        } else {
            if (!TextUtils.isEmpty(birthday)) {
                changesCount++;
                dobChanged = true;
            }
        }
        if (anniversaryTyped != null) {
            if (anniversaryTyped.equals(anniversary)) {

            } else {
                changesCount++;
                anniversaryChanged = true;
            }
        } else {
            if (!TextUtils.isEmpty(anniversary)) {
                changesCount++;
                anniversaryChanged = true;
            }
        }

        // Gender compares its letters in any case, so a stored "m" matches a selected "M".
        if (typedGender != null) {
            if (typedGender.equalsIgnoreCase(gender)) {

            } else {
                changesCount++;
                genderChanged = true;
            }
        } else {
            if (!TextUtils.isEmpty(gender)) {
                changesCount++;
                genderChanged = true;
            }
        }

        if (changesCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * Maps the checked radio button to "M" or "F", or to null when neither is checked.
     */
    private void readGender() {
        int id = genderGroup.getCheckedRadioButtonId();
        if (id == R.id.update_rd_male) {
            selectedGender = "M";
        } else if (id == R.id.update_rd_female) {
            selectedGender = "F";
        } else {
            selectedGender = null;
        }
    }

    /**
     * Builds the profile update request, with each changed field sent as a header, and calls the
     * update endpoint with the access token. On success it stores the returned fan data and leaves
     * the screen.
     */
    private void submitProfileUpdate() {
        String fNameTyped = firstNameInput.getText().toString().trim();
        String lName = lastNameInput.getText().toString().trim();

        // fan_id always goes with the request; the profile fields added below depend on the flags
        // that hasChanges set.
        ApiRequest apiRequest = new ApiRequest()
                .addHeader("fan_id", UserController.getInstance(mActivity).getFanModel(mActivity).getFanId());

        if (firstNameChanged) {
            apiRequest.addHeader("firstName", fNameTyped);
        }

        if (lastNameChanged) {
            apiRequest.addHeader("lastName", lName);
        }
        if (dobChanged) {
            // A date cleared through the picker's cancel is sent as an empty string.
            apiRequest.addHeader("dob", birthDate != null ? birthDate.format() : "");
        }
        if (anniversaryChanged) {
            apiRequest.addHeader("anniversary", anniversaryDate != null ? anniversaryDate.format() : "");
        }
        if (genderChanged) {
            apiRequest.addHeader("gender", selectedGender);
        }

        // Device id and app id are added on every request, whatever changed.
        apiRequest
                .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                .addHeader("mobapp_id", app.getMobileAppId());

        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                Gson gson = new Gson();
                // The response is taken as a JSON string and parsed with Gson; the updated fan
                // record is read from the "fan_data" object in the result data.
                ResponseObjectData responseObjectData = gson.fromJson((String) response, ResponseObjectData.class);
                String message = responseObjectData.getResult().getMessage();
                FanModel fanModel = gson.fromJson(responseObjectData.getResult().getData().getAsJsonObject("fan_data"), FanModel.class);
                SnackbarUtils.showLong(rootView, message);
                // The returned model is saved as the current fan before the screen closes, so the
                // previous screen reads the updated profile.
                mActivity.getUserController().saveFanData(fanModel, mActivity);
                EditProfileFragment.this.mActivity.onBackPressed();
            }

            @Override
            public void onFailure(Object response) {
                Gson gson = new Gson();
                try {
                    ResponseObjectData responseObjectData = gson.fromJson((String) response, ResponseObjectData.class);
                    String message = responseObjectData.getResult().getMessage();
                    // A 403 status is broadcast locally as an expired session instead of showing
                    // the server message. Any parse error in this handler is only logged.
                    if (responseObjectData != null && responseObjectData.getResult().getStatus() == 403) {
                        Intent intent = new Intent();
                        intent.setAction("BCAST_FAN_SESSSION_EXPIRED");
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                    } else {
                        SnackbarUtils.showLong(rootView, message);
                    }
                } catch (Exception e) {
                    AppLogger.error(TAG, "onFailure: " + e);
                }
            }
        };

        BaseAPIController.callWithAccessToken(mActivity, resultCallback, "https://api.fanbackend.example/v2/fans/account_key_update.json", apiRequest, true);

    }

    /**
     * Sends a one-time-code request for the new phone (with its country code) or the new email,
     * depending on isPhoneEdit. When the server accepts it, the verification screen opens.
     */
    private void requestOtpForContactChange() {
        String newEmail = newEmailInput.getText().toString().trim();
        String newPhone = newPhoneInput.getText().toString().trim();
        // The code request takes the country code without "+"; for example "+44" is sent as "44".
        String countryCode = newTelCodeInput.getText().toString().trim().replace("+", "");

        FanModel fanModel = UserController.getInstance(mActivity).getFanModel(mActivity);
        String fanId = fanModel.getFanId();

        OTPHelper.OTPRequestDataModel requestDataModel = new OTPHelper.OTPRequestDataModel(OTPAction.UPDATE_KEY);
        requestDataModel.activity = mActivity;
        if(isPhoneEdit) {
            requestDataModel.mobile = newPhone;
            requestDataModel.countryCode = countryCode;
        } else {
            requestDataModel.email = newEmail;
        }
        requestDataModel.fanID = fanId;
        requestDataModel.callback = new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                Gson gson = new Gson();
                ResponseObjectData responseObjectData = gson.fromJson((String) response, ResponseObjectData.class);
                String message = responseObjectData.getResult().getMessage();
                SnackbarUtils.showLong(rootView, message);
                // The verification screen opens only after the server accepts the code request; on
                // failure only the server's message is shown.
                openOtpVerification(isPhoneEdit);
            }

            @Override
            public void onFailure(Object response) {
                Gson gson = new Gson();
                ResponseObjectData responseObjectData = gson.fromJson((String) response, ResponseObjectData.class);
                String message = responseObjectData.getResult().getMessage();
                SnackbarUtils.showLong(rootView, message);
            }
        };
        OTPHelper.sendOtpRequestForAction(requestDataModel, false);
    }

    /**
     * Opens the verification screen as a child fragment and passes it the action, info id and new
     * contact value. The verification type is 1 for phone and 2 for email.
     */
    private void openOtpVerification(boolean isPhone) {
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle bundle = new Bundle();

        String newEmail = newEmailInput.getText().toString().trim();
        String newPhone = newPhoneInput.getText().toString().trim();
        // Unlike the code request, the country code passed to the verification screen keeps its
        // "+".
        String countryCode = newTelCodeInput.getText().toString().trim();
        FanModel fanModel = UserController.getInstance(mActivity).getFanModel(mActivity);

        // The action is passed as its enum ordinal, so the receiving screen must read it back by
        // the same ordinal.
        bundle.putInt("KEY_OTP_ACTION", OTPAction.UPDATE_KEY.ordinal());
        bundle.putString("info_id", fanModel.getInfoId());

        if(isPhone) {
            bundle.putInt("VERIFICATION_TYPE", 1);
            bundle.putString("mobile", newPhone);
            bundle.putString("country_code", countryCode);
        } else {
            bundle.putString("email", newEmail);
            bundle.putInt("VERIFICATION_TYPE", 2);
        }

        HomeTabData newTabData = null;
        try {
            // A cloned tab gets the verification title so this screen's tab keeps its own name; if
            // cloning fails, the screen receives null tab data.
            newTabData = homeTabData.clone();
            if(isPhone) {
                newTabData.setTabCustomName("Verify Mobile Number");
            } else {
                newTabData.setTabCustomName("Verify Email Address");
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        bundle.putString("PROPERTY_FRAGMENT_NAME", OTPVerificationFragment.class.getName());
        bundle.putParcelable("HOME_TAB_DATA", newTabData);

        message.obj = bundle;
        mActivity.handler.sendMessage(message);
    }

    /**
     * Switches between the normal form (isNormal true) and a contact panel, and keeps
     * isVerifyingContact and isPhoneEdit in step with what is shown.
     */
    private void setEditMode(boolean isNormal, boolean isPhoneEdit) {
        if (isNormal) {
            isVerifyingContact = false;
            normalLayout.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            newPhoneContainer.setVisibility(View.GONE);
            newEmailContainer.setVisibility(View.GONE);
            actionsLayout.setVisibility(View.GONE);

            // Returning to the form clears the panel errors and inputs, so a later panel opens
            // empty.
            newEmailLayout.setErrorEnabled(false);
            verifyEmailLayout.setErrorEnabled(false);
            newPhoneLayout.setError(null);
            verifyPhoneLayout.setErrorEnabled(false);
            newEmailInput.setText("");
            verifyEmailInput.setText("");
            newPhoneInput.setText("");
            verifyPhoneInput.setText("");
        } else {
            isVerifyingContact = true;
            // isPhoneEdit is recorded only on entering a panel; normal mode leaves the last value
            // in place.
            this.isPhoneEdit = isPhoneEdit;
            if (isPhoneEdit) {
                newPhoneContainer.setVisibility(View.VISIBLE);
                actionsLayout.setVisibility(View.VISIBLE);
                newEmailContainer.setVisibility(View.GONE);
            } else {
                newEmailContainer.setVisibility(View.VISIBLE);
                actionsLayout.setVisibility(View.VISIBLE);
                newPhoneContainer.setVisibility(View.GONE);
            }
            normalLayout.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // While a contact panel is open, back returns to the form as Cancel does, instead of
        // leaving the screen.
        if (normalLayout.getVisibility() == View.GONE) {
            setFieldsEnabled(true);
            isEditingEmail = false;
            isEditingPhone = false;
            setEditMode(true, false);
        } else {
            super.onBackPressed();
        }
    }
    /**
     * The photo file always has the same name in the app's external files directory, so each
     * capture replaces the previous one.
     */
    private File getProfileImageFile() throws IOException {
        File f = new File(app.getExternalFilesDir(null), "Profile.jpg");
        return f;
    }

    /**
     * Launches the camera to write the photo into the profile image file, with request code 1000.
     * The URI is kept in photoUri for onActivityResult.
     */
    void openCamera() {
        File photoFile = null;
        try {
            photoFile = getProfileImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


        photoUri = Uri.fromFile(photoFile);
        if (Build.VERSION.SDK_INT <= 19) {
            photoUri = Uri.fromFile(photoFile);
        } else {
            photoUri = FileProvider.getUriForFile(mActivity, "com.example.fanapp", photoFile);
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        try {
            // If no app can take the picture, the exception is swallowed and no result arrives.
            startActivityForResult(takePictureIntent, 1000);

        } catch (ActivityNotFoundException anfe) {

        }
    }

    /**
     * Camera (1000) and gallery (2000) results are sent on to the cropper. A result for request
     * 203 is read as the crop result, and a successful crop is decoded and uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && (requestCode == 1000 || requestCode == 2000)) {
            Uri imageUri;
            if (requestCode == 1000) {
                imageUri = photoUri;
            } else {
                // The gallery result carries the chosen image's URI in the intent, unlike the
                // camera, which wrote to photoUri.
                imageUri = data.getData();
            }
            // The crop is fixed to a square (200 by 200 ratio) with guidelines on and auto zoom
            // off.
            CropImage.activity(imageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(200, 200)
                    .setAutoZoomEnabled(false)
                    .setBorderLineColor(Color.BLACK)
                    .setFixAspectRatio(true)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setActivityTitle("Crop Your Image")
                    .setActivityMenuIconColor(Color.BLUE)
                    .start(mActivity, this);
        } else if (requestCode == 203) {
            // Read with CropImage.getActivityResult. On success the cropped file's URI goes to
            // loadBitmap, and on result code 204 the crop error is printed.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                loadBitmap(resultUri);
            } else if (resultCode == 204) {
                Exception error = result.getError();
                error.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Offers camera, gallery or nothing. The camera choice goes through a permission request
     * first, and the gallery choice starts a picker with request code 2000.
     */
    private void showPhotoOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(app.getString(R.string.update_photo));
        builder.setItems(new CharSequence[]{app.getString(R.string.take_a_pic), app.getString(R.string.pick_from_gallery), app.getString(R.string.no_thanks)}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    CameraPermissionHelper.requestCameraPermission(EditProfileFragment.this);
                    dialog.dismiss();
                } else if (which == 1) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2000);
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * Decodes the cropped image into photoBitmap for display and always closes the stream. The
     * upload runs even when decoding fails.
     */
    private void loadBitmap(Uri uri) {

        InputStream inputStream = null;
        try {
            inputStream = mActivity.getContentResolver().openInputStream(uri);
            photoBitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        }
        uploadPhoto(uri);
    }
    void uploadPhoto(Uri imageUri) {
        MultipartRequest.FilePart filePart = new MultipartRequest.FilePart();
        try {
            // The cropped image's path is compressed into a file, and its bytes become the
            // multipart part sent as a JPEG named "mypic".
            File file = Utility.getCompressedFile(mActivity, imageUri.getPath());
            byte[] fileBytes = Utility.getFileBytes(file);
            filePart.setData(fileBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        filePart.setContentType("image/jpeg");
        filePart.setFileName("mypic");
        String _fanID = mActivity.getFanId2();

        ApiRequest request = new ApiRequest()
                .setResponseType(ApiRequest.BodyType.JSON).addHeader("fan_id", _fanID)
                .addMultipart("photo", filePart)
                .setSecure(true);
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                AppLogger.error("multipart", "**" + response);
                if (response != null) {
                    try {
                        Message message = new Message();
                        JSONObject result = ((JSONObject) response).getJSONObject("result");
                        // A status of "0" is a failure: the server's message appears in a dialog
                        // and the handler shows the failure toast. Any other status carries the
                        // new photo URL.
                        if (result.getString("status").equalsIgnoreCase("0")) {
                            message.what = 0;
                            Utility.showDialog(mActivity, getString(R.string.info), result.getString("msg"));
                        } else {
                            message.what = -1;
                            String photoURL = result.getString("url");
                            app.storageManager.getSharedPrefs(mActivity);
                            // The new URL is stored in the fan model and saved at once, so the
                            // profile shows the new photo after this screen closes.
                            UserController.getInstance(mActivity).getFanModel(mActivity).setPhoto(photoURL);
                            UserController.getInstance(mActivity).saveCurrentUser(mActivity);
                            AppLogger.warn("UPAT", " photourl upd " + photoURL);
                        }
                        // The result is posted only while the fragment is attached, because the
                        // handler uses mActivity, resources and profileImage.
                        if (photoHandler != null && isAdded()) {
                            photoHandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Object response) {
                AppLogger.error("multipart", "**" + response);
            }
        };
        app.executeWithProgress((ProgressHandler) mActivity, "https://api.fanbackend.example/fans/aws_upload.json", resultCallback, request);
    }
    /**
     * Created when the fragment is constructed, so it runs on that thread's looper. A what of -1
     * means success and shows the decoded bitmap with rounded corners; any other value shows the
     * failure toast.
     */
    private Handler photoHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message message) {
            if (message.what == -1) {
                Toast.makeText(
                        mActivity,
                        getString(R.string.photo_uploaded_successfully),
                        Toast.LENGTH_SHORT).show();
                profileImage.setImageBitmap(Utility.getRoundedCornerBitmap(photoBitmap));
            } else {
                Toast.makeText(
                        mActivity,
                        getString(R.string.photo_uploading_failed),
                        Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    });

    /**
     * Parses a "yyyy-MM-dd" string and returns it in the system's date format. It returns an empty
     * string when the text does not parse or the date is out of range.
     */
    private String formatDisplayDate(String dateString) { // expects yyyy-MM-dd
        Date date = Utility.getDate(dateString, "yyyy-MM-dd");
        if (date != null) {
            // dates older than about 200 years or in the future are not shown
            boolean isOlder = date.before(new Date(System.currentTimeMillis() - 6289920000000L));
            boolean isFuture = date.after(new Date());
            AppLogger.info(TAG, "getValidDisplayableDate: olderDate" + isOlder);
            AppLogger.info(TAG, "getValidDisplayableDate: futureDate" + isFuture);
            if (!isOlder && !isFuture) {
                return Utility.getSystemDateFormatter(mActivity).format(date);
            }

        }
        return "";
    }

    /**
     * Returns null for missing or unparseable text; otherwise a selection with a 1-based month.
     */
    private DateSelection parseDate(String dateString) {
        Date date = Utility.getDate(dateString, "yyyy-MM-dd");
        if (date == null) return null;
        return new DateSelection(date);
    }

    /**
     * Filling the form after super means the fan model's values replace any text the framework
     * restored into the inputs. It runs each time the view state is restored.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        populateFields();
    }
}
