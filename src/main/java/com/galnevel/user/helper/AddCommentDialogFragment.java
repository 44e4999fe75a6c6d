/*
 * Shows a full-screen dialog where the user writes a comment or post, optionally attaches an image
 * from the camera or the gallery, and sends it through SocialUtils. onCreate reads the arguments
 * that choose the request: class name, message type, foreign id and tab id. onCreateView wires the
 * buttons, and the camera button opens a chooser that starts a capture or pick activity.
 * onActivityResult then sets filePath and the preview. filePath is the state these steps share,
 * and the post button reads it to attach the image, so an image must be chosen before posting for
 * it to be sent.
 */
package com.galnevel.user.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.SessionExpiredDialog;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.multipart.MultipartRequest;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.location.LocationTracker;
import com.galnevel.utilities.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AddCommentDialogFragment extends SessionExpiredDialog {

    /**
     * Request codes that tell onActivityResult whether the result came from a gallery pick or a
     * camera capture.
     */
    private static final int REQUEST_CODE_IMAGE_PICK_AND_UPLOAD = 331;
    private static final int REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD = 332;
    private EditText addCommentTextField;
    private ImageView deleteAttachedImage;
    private Button commentPostButton;
    private RelativeLayout commentImagePreviewRootLayout;
    private ImageView commentAttachedImagePreview;
    private TextView commentAttachedImageName;
    /**
     * Path of the attached image, with empty meaning none attached; createImageFile sets it before
     * the camera starts, the gallery result and the compressed copy replace it, and the delete
     * button clears it.
     */
    private String filePath = "";
    /**
     * Holds the class-name argument, sent as the "class" parameter, not the text the user types.
     */
    private String text = "";
    /**
     * Stays -1 when the argument is absent; 2 sends a comment, 1 sends a post, and any other value
     * sends nothing.
     */
    int msgType;
    String foreignID = "";
    View rootLayout;
    String tabID = "";
    private HolderActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a HolderActivity, or this cast throws ClassCastException.
        mActivity = (HolderActivity) getActivity();
        Bundle bundle = getArguments();
        if(bundle != null) {
            text = bundle.getString("PROPERTY_CLASS_NAME");
            msgType = bundle.getInt("POSTED_MESSAGE_TYPE", -1);
            foreignID = bundle.getString("PROPERTY_FOREIGN_ID");

            // tabID keeps its empty default unless the key is present, while the other getString
            // calls return null for missing keys.
            if(bundle.containsKey("PROPERTY_APP_TAB_ID")) {
                tabID = bundle.getString("PROPERTY_APP_TAB_ID");
            }
        }

        ((HolderActivity) getActivity()).navigationController.setTitle(getString(R.string.menu_menus_topbar_text));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the dialog window's size comes from onStart rather than
        // from the root's layout params.
        rootLayout = LayoutInflater.from(getActivity()).inflate(R.layout.add_comment_layout, null, false);
        addCommentTextField = (EditText) rootLayout.findViewById(R.id.addCommentTextField);
        commentPostButton = (Button) rootLayout.findViewById(R.id.commentPostButton);
        commentImagePreviewRootLayout = (RelativeLayout) rootLayout.findViewById(R.id.commentImagePreviewRootLayout);
        commentAttachedImagePreview = (ImageView) rootLayout.findViewById(R.id.commentAttachedImagePreview);
        commentAttachedImageName = (TextView) rootLayout.findViewById(R.id.commentAttachedImageName);

        deleteAttachedImage = (ImageView) rootLayout.findViewById(R.id.deleteAttachedImage);
        deleteAttachedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // INVISIBLE keeps the preview's layout space, and the cleared path names no
                // existing file, so the post branch attaches no photo.
                commentImagePreviewRootLayout.setVisibility(View.INVISIBLE);
                filePath = "";
            }
        });

        Button cameraBtn = (Button) rootLayout.findViewById(R.id.cameraBtn);
        Drawable cameraBtnBackground = cameraBtn.getBackground();

        // SRC_ATOP paints white over the button's opaque background pixels and leaves its
        // transparent areas clear.
        cameraBtnBackground.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageDialog();
            }
        });

        commentPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Hides the keyboard before validation, so it is gone for the toast and the send
                // paths alike.
                imm.hideSoftInputFromWindow(addCommentTextField.getWindowToken(), 0);

                // Only zero-length text is rejected here; text of spaces alone passes.
                if (addCommentTextField.getText().toString().length() > 0) {
                    // Blocks repeat taps while a request runs; only the post success callback
                    // enables it again, while the comment callbacks dismiss the dialog.
                    commentPostButton.setEnabled(false);
                    mActivity.app.storageManager.getSharedPrefs(getActivity());
                    String fanId = mActivity.getFanId2();
                    if (fanId != null) {
                        Location loc = LocationTracker.getInstance().getLocation();
                        // Without a known location both coordinates stay 0, and String.valueOf
                        // sends them as "0.0".
                        double lat = 0.00000000f, lon = 0.00000000f;

                        if(loc != null){
                            lat = loc.getLatitude();
                            lon = loc.getLongitude();
                        }

                        if (msgType != -1) {
                            if (msgType == 2) {
                                // The comment request always carries an "img" part built from
                                // filePath. dismissAllowingStateLoss closes the dialog on success
                                // and on failure, even after the activity has saved its state.
                                SocialUtils.addNewComment(new ApiRequest()
                                        .addParam("mobapp_id", mActivity.app.getMobileAppId())
                                        .addParam("class", text)
                                        .addParam("foreign_id", foreignID)
                                        .addParam("fan_id", fanId)
                                        .addParam("comment", addCommentTextField.getText().toString())
                                        .addParam("latitude", String.valueOf(lat))
                                        .addParam("longitude", String.valueOf(lon))
                                        .addMultipart("img", new MultipartRequest.FilePart("img", Utility.getFileBytes(new File(filePath)), "image/jpeg"))
                                        .setSecure(true), mActivity, new ResultCallback() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        AddCommentDialogFragment.this.dismissAllowingStateLoss();
                                    }

                                    @Override
                                    public void onFailure(Object errorResult) {
                                        AddCommentDialogFragment.this.dismissAllowingStateLoss();
                                    }
                                });
                            } else if(msgType == 1) {
                                // A post carries the tab id and the typed text; the "photo" part
                                // and the secure flag are added only when the attached file
                                // exists.
                                ApiRequest request = new ApiRequest()
                                        .addParam("apptab_id",tabID)
                                        .addParam("post", addCommentTextField.getText().toString());
                                File file = new File(filePath);
                                if(file.exists()) {
                                    request.setSecure(true)
                                    .addMultipart("photo", new MultipartRequest.FilePart("img", Utility.getFileBytes(file), "image/jpeg"));
                                }

                                SocialUtils.addNewPost(request, mActivity, new ResultCallback() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        commentPostButton.setEnabled(true);
                                    }

                                    @Override
                                    public void onFailure(Object errorResult) {
                                    }
                                });
                            }
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.empty_comment, Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootLayout;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be removed before the fragment's view is placed in the window,
        // so this runs here rather than in onStart.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            // The window fills the screen with a transparent background, so the inflated layout
            // supplies all the visible background.
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void showImageDialog() {
        // The order of the options decides the branch: index 0 starts the camera, index 1 opens
        // the gallery.
        final String[] fromCamera = new String[]{getActivity().getString(R.string.from_camera), getActivity().getString(R.string.from_sdcard)};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, fromCamera);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.select_image));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Any index other than 0 goes to the gallery.
                if (item == 0) {
                    dialog.cancel();
                    takePicture();
                } else {
                    dialog.cancel();
                    pictureUploadFromGallery();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void pictureUploadFromGallery() {
        // Picks from the shared external image collection; the chosen item's uri comes back in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_IMAGE_PICK_AND_UPLOAD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave filePath and the preview unchanged, except a cancelled
        // capture with no attachment shown: createImageFile already named the shared file, which
        // may still hold an image the user removed, so nothing is attached.
        if (resultCode != Activity.RESULT_OK && requestCode == REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD
                && commentImagePreviewRootLayout.getVisibility() != View.VISIBLE) {
            filePath = "";
        }
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_CODE_IMAGE_PICK_AND_UPLOAD) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Asks the content resolver for the picked image's DATA column, which holds a file
                // path when the platform fills it in.
                Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
                if (filePath == null) {
                    // Recent platforms leave the data column empty: the picked image is copied
                    // from its uri into the attachment file, and shown and sent from there.
                    File copy = new File(getContext().getExternalFilesDir(null), "fan_comment.jpg");
                    try (InputStream in = getActivity().getContentResolver().openInputStream(selectedImage);
                         FileOutputStream out = new FileOutputStream(copy)) {
                        // Copies in 8 KB chunks until read reports no more bytes, which is -1 at
                        // the end of the stream.
                        byte[] buffer = new byte[8192];
                        for (int read; (read = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, read);
                        }
                        filePath = copy.getPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy clears the path, so the preview that follows has no file
                        // to decode.
                        filePath = "";
                    }
                }
                // Apart from showing the image, this also points filePath at a compressed copy of
                // it.
                showAttachedImagePreview(filePath);
                cursor.close();
            } else if (requestCode == REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD) {
                // The camera wrote its image to the file named in EXTRA_OUTPUT, which is filePath;
                // only the name is set here, and no bitmap is decoded into the preview image.
                commentImagePreviewRootLayout.setVisibility(View.VISIBLE);
                commentAttachedImageName.setText(new File(filePath).getName());
            }else {
                // A result for any other request code clears the attachment.
                filePath = "";
            }
        }
    }

    private File createImageFile() throws IOException {
        // The camera output, the gallery copy and the compressed copy all use this one file name,
        // so each new attachment overwrites the last.
        File image = new File(getContext().getExternalFilesDir(null),"fan_comment.jpg");
        filePath = image.getPath();
        return image;
    }

    public void takePicture() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("android.intent.extra.screenOrientation", 1);
            File photoFile = createImageFile();
            // KitKat and older get a plain file uri; newer releases get a FileProvider content uri
            // whose authority must match a provider declared in the manifest.
            Uri uri = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ? Uri.fromFile(photoFile) : FileProvider.getUriForFile(mActivity, "com.bigfishventures.bigfish", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD);
        } catch (Exception e) {

        }
    }
    private void showAttachedImagePreview(String imagePath) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Starts at full resolution; each OutOfMemoryError retries with a sample size of 2, then
        // 3, then 4. At a size of 4, a 4000x3000 image decodes to 1000x750, a sixteenth of its
        // pixels.
        options.inSampleSize = 1;

        // Retry decoding with a larger sample size on each OutOfMemoryError
        try {
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        } catch (OutOfMemoryError oem) {
            oem.printStackTrace();

            try {
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeFile(imagePath, options);
            } catch (OutOfMemoryError oem2) {
                oem2.printStackTrace();

                try {
                    options.inSampleSize = 3;
                    bitmap = BitmapFactory.decodeFile(imagePath, options);
                } catch (OutOfMemoryError oem3) {
                    oem3.printStackTrace();

                    try {
                        options.inSampleSize = 4;
                        bitmap = BitmapFactory.decodeFile(imagePath, options);
                    } catch (OutOfMemoryError oem4) {
                        oem4.printStackTrace();
                    }
                }
            }
        }

        // When decoding fails at every size, the preview is left as it was.
        if (bitmap != null) {
            commentImagePreviewRootLayout.setVisibility(View.VISIBLE);
            commentAttachedImagePreview.setImageBitmap(bitmap);
            commentAttachedImageName.setText(new File(imagePath).getName());
        }

        // Store a compressed copy of the picked image and upload that one instead
        try {
            // Re-encodes the decoded bitmap as JPEG at quality 50 into the shared attachment file,
            // then switches filePath to it; any exception here leaves filePath as it was on entry.
            File imageFile = new File(getContext().getExternalFilesDir(null),"fan_comment.jpg");
            FileOutputStream out = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.flush();
            out.close();
            filePath = imageFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
