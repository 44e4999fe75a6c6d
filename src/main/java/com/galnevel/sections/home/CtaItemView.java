package com.galnevel.sections.home;

import android.content.Context;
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
import com.galnevel.datamodel.entities.AppTabActionItem;

/**
 * One link button of the home call-to-action list (an action item whose link id is not -1):
 * the item's icon and name on a bar in the theme colours. The caller sets the click listener on
 * {@link #getClickView()}.
 */
public class CtaItemView extends RelativeLayout {

    /**
     * The click target is the inflated bar, not this layout, so listeners must go on
     * getClickView().
     */
    private final View clickView;

    /**
     * context must be a HolderActivity, or the colour lookups below fail on the cast.
     */
    public CtaItemView(Context context, boolean inverted, AppTabActionItem item) {
        super(context);
        // Inflating with this as root attaches the layout to this view, so view is this view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_cta_item, this);
        clickView = view.findViewById(R.id.cta_click_view);
        ImageView icon = (ImageView) view.findViewById(R.id.cta_image);
        TextView title = (TextView) view.findViewById(R.id.cta_title);

        // Same colour pair as the full-width grid row: non-inverted shows the background colour
        // as text on the text colour.
        int backgroundColor = ((HolderActivity) context).getBackgroundColor();
        int textColor = ((HolderActivity) context).getTextColor();
        title.setTextColor(inverted ? textColor : backgroundColor);
        clickView.setBackgroundColor(inverted ? backgroundColor : textColor);

        title.setText(item.getName());
        // The icon is preferred; the item's image stands in when no icon is set.
        String imageUrl = !TextUtils.isEmpty(item.getIcon()) ? item.getIcon() : item.getImage();
        // With neither an icon nor an image, only the name shows.
        if (TextUtils.isEmpty(imageUrl)) {
            icon.setVisibility(View.GONE);
        } else {
            Glide.with(icon).load(imageUrl).apply(new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)).into(icon);
        }
    }

    public View getClickView() {
        return clickView;
    }
}
