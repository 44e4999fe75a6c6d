/*
 * Fills the row of one catalog section and turns taps on its header area into open or close calls
 * on CatalogAdapter. bind stores the adapter, held through a WeakReference, and the row's
 * position, and onClick later uses both. The adapter keeps which section is open; this holder only
 * mirrors that in its arrow and label, and bind works the state out again on every rebind.
 */
package com.galnevel.sections.catalog.viewholder;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.core.widgets.SpacingItemDecoration;
import com.galnevel.sections.catalog.entity.CatalogLayout;
import com.galnevel.sections.catalog.entity.L2Menu;

import java.lang.ref.WeakReference;

public class SubsectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String TAG = "k";
    private TextView countLabel;
    private TextView expandLabel;
    /**
     * Local copy of the open state, set again in bind from the adapter and flipped by onClick.
     */
    private boolean expanded;
    /**
     * Adapter position from the last bind that passed its checks; onClick hands it to
     * setExpandedIndex.
     */
    private int boundPosition = - 1;
    private WeakReference<CatalogAdapter> adapterRef;

    public SubsectionViewHolder(View itemView) {
        super(itemView);
        countLabel = (TextView) itemView.findViewById(R.id.tv_item_count_label);
        expandLabel = (TextView) itemView.findViewById(R.id.label);
    }

    /**
     * Leaves the row untouched when the adapter has been collected or the position is past its
     * count.
     */
    public void bind(WeakReference<CatalogAdapter> adapterRef, int position) {
        this.adapterRef = adapterRef;
        if (this.adapterRef.get() == null)
            return;

        if (this.adapterRef == null ||
            this.adapterRef.get().getItemCount() <= position) {
            return;
        }

        boundPosition = position;
        L2Menu catItem = (L2Menu) adapterRef.get().getItem2(position);

        itemView.setBackgroundColor(Color.parseColor("#F5F5F5"));

        itemView.findViewById(R.id.rl_group_default).setVisibility(catItem.isHidden() ? View.GONE : View.VISIBLE);
        // Hidden sections lose their header area and always show as open; the others are open when
        // the adapter's expandedIndex, a menuRows index, equals this position, which holds for the
        // open row because no rows before it are shifted.
        setExpanded(catItem.isHidden() ? true : adapterRef.get().getExpandedIndex() == position);

        RecyclerView itemListRV = (RecyclerView) itemView.findViewById(R.id.itemList);
        // The nested list stays hidden; when a section is open, its items are rows of
        // CatalogAdapter itself, spliced in after this one.
        itemListRV.setVisibility(View.GONE);
        itemListRV.setLayoutManager(new LinearLayoutManager(itemListRV.getContext(), LinearLayoutManager.VERTICAL, false));
        itemView.findViewById(R.id.rl_group_default).setOnClickListener(this);
        // A section with 3 items reads 3 items.
        countLabel.setText(String.format("%s items", catItem.getItem().size()));
        CatalogLayout viewLayout = adapterRef.get().getLayout();
        // The decoration is stored as a tag on the row view so a recycled holder, bound many
        // times, adds it only once; otherwise the spacing would pile up.
        if (viewLayout == CatalogLayout.ITEM_LEVEL_IMAGE_WIDE && itemView.getTag(R.id.itemList) == null) {
            SpacingItemDecoration dividerItemDecoration = new SpacingItemDecoration(8);
            itemListRV.addItemDecoration(dividerItemDecoration);
            itemView.setTag(R.id.itemList, dividerItemDecoration);
        }
        switch (viewLayout) {
            case ALL_IMAGES:
            case SECTION_LEVEL_IMAGE:
                try {
                    ImageView thumbnail = (ImageView) itemView.findViewById(R.id.icon);
                    thumbnail.setVisibility(View.VISIBLE);
                    if (catItem.getPhoto().size() > 0) {
                        // Only the first photo is used.
                        String link = catItem.getPhoto().get(0).getLargeImg();
                        // The placeholder shows while the image loads and stays if loading fails.
                        Glide.with(thumbnail.getContext()).load(link).apply(new RequestOptions().placeholder(R.drawable.no_image_logo).error(R.drawable.no_image_logo)).into(thumbnail);
                    } else {
                        thumbnail.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A failure here is printed and ignored, so the title and description below
                    // are still filled.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        TextView tv = (TextView) itemView.findViewById(R.id.tv_title);
        tv.setText(catItem.getCatalog().getName());
        tv = (TextView) itemView.findViewById(R.id.tv_description);
        tv.setText(catItem.getCatalog().getDescription());
    }

    @Override
    public void onClick(View v) {
        // Does nothing once the adapter has been collected.
        if (this.adapterRef.get() == null)
            return;

        setExpanded(!expanded);
        if (expanded) {
            // boundPosition is an adapter position, which setExpandedIndex turns into a menuRows
            // index; closing passes -1 instead.
            adapterRef.get().setExpandedIndex(boundPosition);
        } else {
            adapterRef.get().setExpandedIndex(- 1);
        }
        adapterRef.get().notifyDataSetChanged();
    }

    private void setExpanded(boolean expand) {
        expanded = expand;
        itemView.findViewById(R.id.itemList).setVisibility(expanded ? View.VISIBLE : View.GONE);
        // The arrow points at 270 degrees when open and at 90 when closed.
        itemView.findViewById(R.id.im_expandarrow).setRotation(expanded ? 270f : 90f);
        expandLabel.setText(expanded ? "Tap to collapse" : "Tap to expand");
    }
}
