/*
 * Collects a newly verified user's profile details and submits them to complete the account. The
 * details are first name, optional or required last name, an optional referral code and an
 * optional profile photo. onCreate reads the arguments, the app settings and the login settings
 * stored in the local database, and onCreateView binds, colours and fills the views. A referral
 * code is checked with the server as soon as it reaches six characters; only a confirmed code is
 * later sent. The photo path is options dialog, then camera or gallery, then the crop activity,
 * then loadCroppedPhoto, which builds the multipart upload; Get Started runs validateInputs and
 * then completeAccount.
 */
package com.galnevel.user.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.multipart.MultipartRequest;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.UserSignUpData;
import com.galnevel.user.helper.completeaccount.PojoCompleteAccount;
import com.galnevel.user.helper.validatereferralcode.DataValidateReferralCode;
import com.galnevel.user.helper.validatereferralcode.PojoValidateReferralCode;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.DialogWithImageAndText;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import org.json.JSONObject;

public class SignUpDetailsFragment extends TopBarScreen implements View.OnClickListener{

    /**
     * Comes from the arguments; it keys the login-settings lookup and is passed on to the
     * merge-account flow.
     */
    private HomeTabData homeTabData;
    private GalneVelDatabase localStore;
    /**
     * Stays null when the lookup or parsing fails, and every use then treats the last name as
     * optional.
     */
    private LoginSettingDataModel loginSettings;

    private LinearLayout referralCodeContainer;
    private AppCompatEditText firstNameEditText, lastNameEditText;
    private TextInputLayout firstNameLayout, lastNameLayout;

    private AppCompatEditText referralCodeEditText;
    private TextInputLayout referralCodeInputLayout;

    private Button getStartedButton;
    private FrameLayout profilePictureLayout;
    private RoundImageView profileImageView;
    private ImageView circleImageView, cameraImageView;
    private TextView loginIdText, verifiedText, referralNameText;
    private ProgressBar progressBar;
    private View dividerView;

    private String firstName, lastName, referralCode;
    /**
     * Chosen once from the app settings: true sends phone and country code, false sends email.
     */
    private boolean isPhone;
    /**
     * Set to true only by a successful server check, and reset whenever the field's length moves
     * away from six.
     */
    private boolean isReferralValid = false;
    /**
     * The initial true is always replaced in onCreate.
     */
    private boolean isReferralEnabled = true;

    private UserSignUpData signUpData;

    /**
     * Preview bitmap and upload part, both built from the cropped image in loadCroppedPhoto; a
     * null photoPart means no photo is uploaded.
     */
    private Bitmap selectedBitmap;
    private MultipartRequest.FilePart photoPart;
    /**
     * Kept between launchCamera and onActivityResult because the capture result is read from this
     * saved URI.
     */
    private Uri cameraImageUri;
    public static final String TAG = "com.galnevel.user.a.e";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            signUpData = bundle.getParcelable("data");
        }
        isPhone = mActivity.getMobAppSettings().isPhone();
        // The referral UI is active only when both settings are true; if either is false the
        // section is hidden.
        isReferralEnabled = mActivity.getMobAppSettings().is_referral_required() && mActivity.getMobAppSettings().isSignUpReferralEnabled();

        localStore = GalneVelDatabase.getInstance();
        // The store is opened before the sections table is queried on the next lines.
        localStore.open();
        try {
            // Any exception here, such as missing tab data or malformed JSON, is only logged and
            // leaves loginSettings null.
            String sectionResponse = localStore.getTableSections().getTabLogoUnselected(homeTabData.get_id());
            loginSettings = app.getJsonParsingData().setLoginSettingData(new JSONObject(sectionResponse));
        }catch (Exception e){
            e.printStackTrace();
        }

        Utility.enableWindowResizing(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_user_primary_details, container, false);

        // Restores a stored referral code, which is removed from preferences once the account is
        // completed; on first creation the default passed is the still-null field.
        referralCode = app.getAppPreferences().getString("referral_code", referralCode);

        // bindViews must run first because applyThemeColors and setupViews use the fields it
        // assigns.
        bindViews();
        applyThemeColors();
        setupViews();

        return rootView;
    }

    private void bindViews(){
        firstNameEditText = (AppCompatEditText) rootView.findViewById(R.id.etFName);
        firstNameLayout = (TextInputLayout) rootView.findViewById(R.id.tilFName);
        lastNameLayout = (TextInputLayout) rootView.findViewById(R.id.tilLName);
        lastNameEditText = (AppCompatEditText) rootView.findViewById(R.id.etLName);
        dividerView = rootView.findViewById(R.id.viewLine);

        referralCodeInputLayout = rootView.findViewById(R.id.tilReferralCode);
        referralCodeEditText = rootView.findViewById(R.id.etReferralCode);
        getStartedButton = rootView.findViewById(R.id.btGetStarted);

        profilePictureLayout = (FrameLayout) rootView.findViewById(R.id.flProfilePicture);
        referralCodeContainer = rootView.findViewById(R.id.llReferralCode);
        profileImageView = (RoundImageView) rootView.findViewById(R.id.ivProfilePicture);
        circleImageView = (ImageView) rootView.findViewById(R.id.ivCircle);
        cameraImageView = (ImageView) rootView.findViewById(R.id.ivCamera);

        loginIdText = (TextView) rootView.findViewById(R.id.tvLoginID);
        verifiedText = (TextView) rootView.findViewById(R.id.tvVerifiedText);
        referralNameText = (TextView) rootView.findViewById(R.id.tvReferralName);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        // Appends AllCaps to the filters already set on the field instead of replacing them, so
        // any layout limits still apply; with two existing filters the new array has three and
        // AllCaps sits at index 2.
        InputFilter[] inputFilters = referralCodeEditText.getFilters();
        InputFilter[] input = new InputFilter[inputFilters.length + 1];
        System.arraycopy(inputFilters, 0, input, 0, inputFilters.length);
        input[inputFilters.length] = new InputFilter.AllCaps();
        referralCodeEditText.setFilters(input);
    }

    private void setupViews(){
        if(isPhone){
            // For example, country code "1" and phone "5550100" show as "+1-5550100".
            loginIdText.setText(MessageFormat.format("+{0}-{1}", signUpData.countryCode, signUpData.phone));
            verifiedText.setText("Your phone number has been verified.");
        } else {
            loginIdText.setText(signUpData.email);
            verifiedText.setText("Your email has been verified.");
        }
        if(isReferralEnabled){
            // The watcher is added before the stored code is set, so a six-character stored code
            // triggers validation right away.
            addReferralCodeWatcher();
            if(referralCode!=null && !referralCode.isEmpty()){
                referralCodeEditText.setText(referralCode);
                // A prefilled code is locked against editing, so the user can only submit the
                // stored one.
                referralCodeEditText.setFocusableInTouchMode(false);
                referralCodeEditText.setFocusable(false);
            }
        } else {
            referralCodeContainer.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        firstNameLayout.setHint("First Name *");
        // The asterisk shows only when settings exist and demand a last name, matching the check
        // in validateInputs.
        if(loginSettings != null && loginSettings.isLastNameRequired()){
            lastNameLayout.setHint("Last Name *");
        } else {
            lastNameLayout.setHint("Last Name");
        }
    }

    private void addReferralCodeWatcher(){
        referralCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // a complete referral code has 6 characters
                if (s.length() == 6) {
                    referralCode = referralCodeEditText.getText().toString().trim();

                    // Six spaces trim to an empty string, so no request is sent for them.
                    if(!referralCode.trim().isEmpty()){
                        Utility.hideKeyBoard(mActivity);
                        validateReferralCode();
                    }
                }
                else {
                    // Any length other than six hides the referrer's name and drops validity, so
                    // an edited code must be checked again before completeAccount will send it.
                    referralNameText.setVisibility(View.GONE);
                    isReferralValid = false;
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

    /**
     * The casts require the button background to be a GradientDrawable; any other drawable throws
     * ClassCastException.
     */
    private void applyThemeColors(){
        ((GradientDrawable) getStartedButton.getBackground()).setColor(mActivity.getBackgroundColor());
        ((GradientDrawable) getStartedButton.getBackground()).setStroke(2, mActivity.getBackgroundColor());
        getStartedButton.setTextColor(mActivity.getTextColor());

        circleImageView.setImageDrawable(Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.bg_circle), mActivity.getBackgroundColor()));
        cameraImageView.setImageDrawable(Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.ic_photo_camera_white_24dp), mActivity.getTextColor()));
    }

    /**
     * Copies the trimmed fields into the values that completeAccount sends, and runs the checks in
     * order: first name, last name, referral code. It stops at the first failure, showing that
     * field's error and focusing it.
     */
    private boolean validateInputs(){
        firstName = firstNameEditText.getText().toString().trim();
        lastName = lastNameEditText.getText().toString().trim();
        referralCode = referralCodeEditText.getText().toString().trim();

        // A name of only spaces trims to length 0 and is rejected.
        if(firstName.length() == 0){
            firstNameLayout.setError(getString(R.string.error_msg_invalid_name));
            firstNameEditText.requestFocus();
            return false;
        }
        else {

            firstNameLayout.setErrorEnabled(false);

            signUpData.firstName = firstName;

            // When settings require a last name and it is blank, the error is shown here.
            if(loginSettings!=null && loginSettings.isLastNameRequired() && lastName.length() == 0){
                if(lastName.length() == 0){
                    lastNameLayout.setErrorEnabled(true);
                    lastNameLayout.setError(getString(R.string.error_msg_invalid_last_name));
                    lastNameEditText.requestFocus();
                    return false;
                }
                else if(firstName.toLowerCase().matches(lastName.toLowerCase())){
                    lastNameLayout.setErrorEnabled(true);
                    lastNameLayout.setError("Last name cannot be same as your first name");
                    lastNameEditText.requestFocus();
                    return false;
                } else {
                    lastNameLayout.setErrorEnabled(false);
                    lastNameLayout.setError("");
                }
            }
            else if(lastName.length() > 0){
                // The comparison ignores case, so "Ann" and "ann" are rejected together.
                if(firstName.toLowerCase().equals(lastName.toLowerCase())){
                    lastNameLayout.setErrorEnabled(true);
                    lastNameLayout.setError("Last name cannot be same as your first name");
                    lastNameEditText.requestFocus();
                    return false;
                } else {
                    lastNameLayout.setErrorEnabled(false);
                    lastNameLayout.setError("");
                }
            }

            if(isReferralEnabled){
                if(!isReferralValid){
                    // Only 1 to 5 characters are rejected; an empty code passes, and so does an
                    // unconfirmed six-character one. completeAccount then leaves that code out
                    // because isReferralValid is false.
                    if(referralCode.length() > 0 && referralCode.length()< 6){
                        referralCodeInputLayout.setErrorEnabled(true);
                        referralCodeInputLayout.setError( "Please enter a valid referral code");
                        referralCodeEditText.requestFocus();
                        // Clearing the text fires the watcher's else branch, which resets the
                        // referral state.
                        referralCodeEditText.setText("");
                        return false;
                    }
                }
            }

            signUpData.firstName = firstName;
            signUpData.lastName = lastName;

        }
        return true;
    }

    /**
     * Sends the code as a request header in an asynchronous call; the callbacks update the
     * referrer label, isReferralValid and the field.
     */
    private void validateReferralCode(){
        if(Utility.isOnline(mActivity)){
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.addHeader("mobapp_id", app.getMobileAppId());
            apiRequest.addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            apiRequest.addHeader("reference_code", referralCode);

            apiRequest.setAsync(true);

            ResultCallback resultCallback = new ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    progressBar.setVisibility(View.GONE);
                    PojoValidateReferralCode pojoValidateReferralCode = new Gson().fromJson((String) object, PojoValidateReferralCode.class);
                    DataValidateReferralCode dataValidateReferralCode = pojoValidateReferralCode.result.data;
                    // is_valid equal to 1 is the only value accepted; any other value clears the
                    // field and shows the server's message.
                    if(dataValidateReferralCode.is_valid == 1){
                        referralNameText.setVisibility(View.VISIBLE);
                        // The doubled quote in MessageFormat gives a single apostrophe, so a first
                        // name "Sam" shows "Sam's  Referral Code", keeping the pattern's two
                        // spaces.
                        referralNameText.setText(MessageFormat.format("{0}''s  Referral Code", dataValidateReferralCode.referenceDetail.firstName));
                        isReferralValid = true;
                    }
                    else {
                        // Clearing the field fires the watcher's else branch, so the referral
                        // state is reset before the toast appears.
                        referralCodeEditText.setText("");
                        referralCodeEditText.requestFocus();
                        Toast.makeText(mActivity, pojoValidateReferralCode.result.message , Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onFailure(Object object) {
                    progressBar.setVisibility(View.GONE);
                    // Tries to read the message from the standard error envelope; if the body
                    // doesn't parse that way, the raw response string is shown instead.
                    try {
                        String message = new Gson().fromJson((String)object, ResponseObjectData.class).getResult().getMessage();
                        SnackbarUtils.showLong(rootView ,message);
                    }
                    catch (Exception e){
                        SnackbarUtils.showLong(rootView ,(String)object);
                    }
                }
            };
            BaseAPIController.callWithAccessToken(mActivity,resultCallback
                    , "https://api.backend.example/v3/fans/validate_referral.json",apiRequest,true);
        }
        else {
            Toast.makeText(mActivity,mActivity.getString(R.string.internet_not_available),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        // All three fields lose focus before handling any click.
        firstNameEditText.clearFocus();
        lastNameEditText.clearFocus();
        referralCodeEditText.clearFocus();
        switch (view.getId()) {
            case R.id.flProfilePicture:
                showPhotoOptions();
                break;

            case R.id.btGetStarted:
                Utility.hideKeyBoard(mActivity);
                // The request is sent only when every check in validateInputs passes.
                if(validateInputs()){
                    completeAccount();
                }
                break;
        }
    }

    @Override
    public void addObservers() {
        // Clicks reach onClick only while these listeners are attached; removeObservers detaches
        // the same two.
        profilePictureLayout.setOnClickListener(this);
        getStartedButton.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        profilePictureLayout.setOnClickListener(null);
        getStartedButton.setOnClickListener(null);
    }

    /**
     * Builds a request with every value as a header, adds the photo as a multipart part if one
     * exists, and posts it. On success it shows the server message and hands the returned fan to
     * onAccountCompleted.
     */
    private void completeAccount(){
        if(Utility.isOnline(mActivity)){
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.addHeader("mobapp_id", app.getMobileAppId());
            // The referral code is sent only when the feature is on and the server confirmed the
            // current code.
            if(isReferralEnabled && isReferralValid)
                apiRequest.addHeader("reference_code", referralCode);

            apiRequest.addHeader("firstName", firstName);
            if(!TextUtils.isEmpty(lastName))
                apiRequest.addHeader("lastName", lastName);

            if(photoPart != null){
                apiRequest.addMultipart("photo", photoPart);
                // The request is marked secure only when a photo part is attached.
                apiRequest.setSecure(true);
            }
            // request_via carries 4 with the phone and country code, or 3 with the email, matching
            // the login type chosen in onCreate.
            if(isPhone){
                apiRequest.addHeader("request_via", "4");
                apiRequest.addHeader("mobile_no", signUpData.phone);
                apiRequest.addHeader("countrycode", signUpData.countryCode);
            }
            else {
                apiRequest.addHeader("request_via", "3");
                apiRequest.addHeader("email", signUpData.email);
            }

            ResultCallback resultCallback = new ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    PojoCompleteAccount pojoCompleteAccount = new Gson().fromJson((String)object, PojoCompleteAccount.class);
                    // The dialog's buttons do nothing, so navigation in onAccountCompleted goes
                    // ahead while it is still showing.
                    showMessageDialog(pojoCompleteAccount.result.message);
                    onAccountCompleted(pojoCompleteAccount.result.dataCompleteAccount.fanModel);
                }
                @Override
                public void onFailure(Object object) {
                    try {
                        String message = new Gson().fromJson((String)object, ResponseObjectData.class).getResult().getMessage();
                        SnackbarUtils.showLong(rootView ,message);
                    }
                    catch (Exception e){
                        SnackbarUtils.showLong(rootView ,(String)object);
                    }
                }
            };
            BaseAPIController.callWithAccessToken(mActivity,resultCallback
                    , "https://api.backend.example/v3/fans/complete_account.json",apiRequest,true);
        }
        else {
            Toast.makeText(mActivity,mActivity.getString(R.string.internet_not_available),Toast.LENGTH_SHORT).show();
        }
    }

    private void showMessageDialog(String message){
        new DialogWithImageAndText(mActivity, message,
                "",
                "Ok",
                "", new DialogWithImageAndText.OnButtonClickListener()
        {
            @Override
            public void onCancelButtonClicked() {}

            @Override
            public void onOkayButtonClicked() {
            }
        });
    }

    private void onAccountCompleted(FanModel fanModel){
        // Removes the stored code so a later sign-up isn't prefilled with it.
        app.getAppPreferences().edit().remove("referral_code").apply();

        // A missing fan model skips saving the fan and setting the id, but navigation still
        // happens.
        if(fanModel!=null){
            UserController.getInstance(mActivity).saveFanData(fanModel, mActivity);
            app.setFanId(fanModel.getFanId());
        }

        if(UserController.doAllowAutoMergeAction(mActivity)){
            // This screen is popped before the merge screen opens, so going back from the merge
            // screen doesn't return here.
            mActivity.onBackPressed();
            UserController.openMergeAccount(mActivity, homeTabData, false);
        }
        else {
            UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
        }
    }

    private void showPhotoOptions(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(app.getString(R.string.update_photo));
        // Item 0 starts the camera, item 1 opens the gallery, and any other item, here "no
        // thanks", only closes the dialog.
        builder.setItems(new CharSequence[]{app.getString(R.string.take_a_pic), app.getString(R.string.pick_from_gallery), app.getString(R.string.no_thanks)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // The helper launches the camera at once when permission is already granted;
                    // otherwise it asks for permission with request code 9.
                    CameraPermissionHelper.requestCameraPermission(SignUpDetailsFragment.this);
                    dialog.dismiss();
                } else if (item == 1) {
                    Intent galleryIntent = new Intent();
                    galleryIntent.setType("image/*");
                    galleryIntent.setAction(Intent.ACTION_PICK);
                    // 2000: gallery request
                    SignUpDetailsFragment.this.startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), 2000);
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Decodes the cropped image into a preview bitmap, then builds the upload part from a
     * compressed copy of the same image. It passes the URI's path to getCompressedFile as a file
     * path.
     */
    private void loadCroppedPhoto(Uri imageUri){
        InputStream inputStream = null;
        // Read or decode errors are logged; the stream is closed in finally either way.
        try {
            inputStream = mActivity.getContentResolver().openInputStream(imageUri);
            selectedBitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The part is created before its bytes are read, so an IOException still leaves a part
        // with its content type and name set.
        photoPart = new MultipartRequest.FilePart();
        try {
            File file = Utility.getCompressedFile(mActivity, imageUri.getPath());
            photoPart.setData(Utility.getFileBytes(file));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        photoPart.setContentType("image/jpeg");
        photoPart.setFileName("mypic");
        // The preview shows the bitmap decoded above with rounded corners.
        profileImageView.setImageBitmap(Utility.getRoundedCornerBitmap(selectedBitmap));
    }

    private File createProfileImageFile() throws IOException {
        // Always the same name in the app's external files directory, so each capture overwrites
        // the previous one; constructing the File creates nothing on disk.
        return new File(app.getExternalFilesDir(null), "Profile.jpg");
    }

    void launchCamera() {
        File photoFile;
        try {
            photoFile = createProfileImageFile();
        } catch (IOException ex) {
            ex.printStackTrace();
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // KitKat and older get a plain file URI; newer versions get a content URI from the
        // FileProvider with this authority, for the camera app to write to.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            cameraImageUri = Uri.fromFile(photoFile);
        } else {
            cameraImageUri = FileProvider.getUriForFile(mActivity,
                    "com.bigfishventures.bigfish",
                    photoFile);
        }
        // With EXTRA_OUTPUT set, the photo is written to cameraImageUri, which onActivityResult
        // reads.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

        // If no app handles the capture intent, the exception is caught and the screen stays as it
        // is.
        try {
            // 1000: camera request
            startActivityForResult(intent, 1000);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000: camera capture, 2000: gallery pick
        if (resultCode == Activity.RESULT_OK && (requestCode == 1000 || requestCode == 2000)) {
            // A camera result takes the URI saved by launchCamera; a gallery result takes the URI
            // from the returned intent.
            boolean isCamera = requestCode == 1000;
            Uri uri = isCamera ? cameraImageUri : data.getData();
            // Opens a square crop fixed at a 200:200 ratio. It is started through this fragment,
            // so the result comes back here under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity(uri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(200, 200)
                    .setAutoZoomEnabled(false)
                    .setBorderLineColor(Color.BLACK)
                    .setFixAspectRatio(true)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setActivityTitle("Crop Your Image")
                    .setActivityMenuIconColor(0xff0000ff)
                    .start(mActivity, this);
        }
        else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // A successful crop loads the photo; a crop error only logs its exception, and any
            // other result is ignored.
            if (resultCode == Activity.RESULT_OK) {
                loadCroppedPhoto(result.getUri());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                error.printStackTrace();
            }
        }
        // The superclass receives every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
