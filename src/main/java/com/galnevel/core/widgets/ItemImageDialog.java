/*
 * Dialog fragment that shows a name and a Glide-loaded image from a URL, and closes when the image
 * is tapped. Call setNameAndImage before the view is created, because onCreateView reads both
 * fields once.
 */
package com.galnevel.core.widgets;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;

/**
 * Shows an item's large picture with its name above; a tap on the picture closes the dialog.
 */
public class ItemImageDialog extends DialogFragment {

    /**
     * Held only in fields, not in the arguments bundle, so a fragment that the system recreates
     * starts with null here.
     */
    private String name;
    private String imageUrl;

    public void setNameAndImage(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested before the base class sets the dialog's content, which removes the title bar
        // so only the layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_item_image, container, false);
        ((TextView) view.findViewById(R.id.item_image_name)).setText(name);
        ImageView imageView = (ImageView) view.findViewById(R.id.item_image_view);
        // Glide ties the load to the activity's lifecycle and fills the view asynchronously.
        Glide.with(getActivity()).load(imageUrl).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets the tap close the dialog even after the activity has
                // saved its state.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
