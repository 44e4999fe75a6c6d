package com.galnevel.sections.home;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;

/**
 * One section button of the home call-to-action list (an action item with link id -1): the
 * linked tab's name and selected logo in the theme colours. The caller sets the click listener on
 * {@link #getClickView()}.
 */
public class CtaSectionButtonView extends RelativeLayout {

    private final View clickView;

    /**
     * The context must be a HolderActivity, or the casts below throw. A null tabName shows as
     * empty text.
     */
    public CtaSectionButtonView(Context context, boolean inverted, String tabName, String tabIcon) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_cta_section_button, this);
        clickView = view.findViewById(R.id.cta_click_view);
        ImageView icon = (ImageView) view.findViewById(R.id.cta_image);
        TextView title = (TextView) view.findViewById(R.id.cta_title);

        // Same colour pair as the grid cell: non-inverted shows the text colour on the background
        // colour.
        int backgroundColor = ((HolderActivity) context).getBackgroundColor();
        int textColor = ((HolderActivity) context).getTextColor();
        title.setTextColor(inverted ? backgroundColor : textColor);
        clickView.setBackgroundColor(inverted ? textColor : backgroundColor);

        // Tab names may hold HTML entities such as "&amp;".
        title.setText(tabName == null ? "" : Html.fromHtml(tabName));
        // With no logo the icon view is hidden instead of showing an empty slot.
        if (TextUtils.isEmpty(tabIcon)) {
            icon.setVisibility(View.GONE);
        } else {
            // The logo is tinted to the title colour so it matches the text in both colour modes.
            icon.setColorFilter(inverted ? backgroundColor : textColor);
            Glide.with(icon).load(tabIcon).apply(new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)).into(icon);
        }
    }

    public View getClickView() {
        return clickView;
    }
}
