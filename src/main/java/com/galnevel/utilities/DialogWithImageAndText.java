/*
 * Shows a modal dialog with an optional image, an HTML-formatted message and one or two buttons,
 * themed from the hosting activity's accent colors. The constructor stores its arguments and then
 * calls show() itself, so creating the object is enough to display it. Showing triggers onCreate,
 * which inflates the layout and has initViews fill it from the stored fields. Each button reports
 * to the supplied OnButtonClickListener first and then dismisses the dialog.
 */
package com.galnevel.utilities;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;

public class DialogWithImageAndText extends Dialog {

    private String message, imageURL, labelPositive, labelNegative;
    private OnButtonClickListener onButtonClickListener;
    private HolderActivity activity;
    MyGalneVelApplication app;
    public DialogWithImageAndText(HolderActivity activity, String message, String imageURL, String labelPositive,
                                  String labelNegative, OnButtonClickListener onButtonClickListener) {
        super(activity, R.style.Transparent);
        this.activity = activity;
        this.message = message;
        this.imageURL = imageURL;
        this.labelPositive = labelPositive;
        this.labelNegative = labelNegative;
        this.onButtonClickListener = onButtonClickListener;
        // show() leads into onCreate and initViews, which read every field, so all assignments
        // above must come before this call.
        show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_with_image_text);
        // Back presses and outside touches do not close the dialog, so the user has to use one of
        // the buttons.
        setCancelable(false);
        initViews();
    }
    @SuppressWarnings("ConstantConditions")
    private void initViews(){
        // The button backgrounds below are cast to GradientDrawable, so the layout must give both
        // buttons shape drawables or the casts throw ClassCastException.
        ImageView imageView = (ImageView) findViewById(R.id.ivImage);
        Button btnOkay = (Button) findViewById(R.id.btnOkay);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        TextView textView = (TextView)findViewById(R.id.tvMessage);
        ((GradientDrawable) btnOkay.getBackground()).setColor(activity.getAccentColor2());
        ((GradientDrawable) btnOkay.getBackground()).setStroke(2,activity.getAccentColor2());
        btnOkay.setTextColor(activity.getAccentTextColor2());
        ((GradientDrawable) btnCancel.getBackground()).setColor(ContextCompat.getColor(activity, R.color.grey_400));
        ((GradientDrawable) btnCancel.getBackground()).setStroke(1, ContextCompat.getColor(activity, R.color.grey_400));
        // With a null message the text view keeps whatever text the layout gives it.
        if (message != null) {
            try {
                // From API 24 (N) fromHtml takes flags, and COMPACT mode separates block elements
                // with single line breaks. Older devices use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textView.setText(Html.fromHtml(message,Html.FROM_HTML_MODE_COMPACT));
                } else {
                    textView.setText(Html.fromHtml(message));
                }
            } catch (Exception e) {
                // If parsing fails for any reason, the raw string is shown, with any tags
                // appearing as literal text.
                e.printStackTrace();
                textView.setText(message);
            }
        }
        // The image is shown only for a non-null, non-empty URL. Glide fetches it asynchronously,
        // so the view can stay blank until the load finishes.
        if (imageURL != null && !imageURL.isEmpty()) {
            Glide.with(activity).load(imageURL).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // Unlike the other strings, labelPositive is dereferenced without a null check, so callers
        // must pass a non-null value. An empty label keeps the layout's default button text.
        if (!labelPositive.isEmpty()) {
            btnOkay.setText(labelPositive);
        }
        // A null or empty negative label hides the cancel button, which leaves a single-button
        // dialog.
        if (labelNegative != null && !labelNegative.isEmpty()) {
            btnCancel.setText(labelNegative);
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
        // The listener runs before dismiss(), so it still sees the dialog as showing.
        btnOkay.setOnClickListener(v -> {
            onButtonClickListener.onOkayButtonClicked();
            dismiss();
        });
        btnCancel.setOnClickListener(v -> {
            onButtonClickListener.onCancelButtonClicked();
            dismiss();
        });
    }

    public interface OnButtonClickListener {
        void onOkayButtonClicked();
        void onCancelButtonClicked();
    }
}
