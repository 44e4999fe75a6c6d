/*
 * Shows one catalog item as a row and turns taps on the row and on the add and remove icons into
 * cart actions, an image dialog, or the item detail screen. The row shows the price, a
 * struck-through original price, a veg or non-veg marker, the cart count and an optional photo.
 * bind stores the item and a weak reference to the adapter, which the shared click listener reads
 * later. After a successful add or remove, the listener notifies the CartManager and asks the
 * adapter to refresh so the counts are drawn again. setCatalogLayout must be called before bind,
 * because bind switches on that layout to decide whether to load a photo.
 */
package com.galnevel.sections.catalog.viewholder;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.core.widgets.ItemImageDialog;
import com.galnevel.sections.catalog.CartManager;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.entity.CatalogLayout;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.utilities.Utility;

import java.lang.ref.WeakReference;

public class CatalogItemHolder extends AnimatedViewHolder {

    private TextView priceText;
    private TextView originalPriceText;
    private TextView titleText;
    private ImageView typeIcon;
    private ImageView addIcon;
    private ImageView removeIcon;
    private TextView countText;
    private ImageView itemImage;
    private ViewFlipper flipper;

    private HolderActivity activity;
    private Item item;

    private CatalogLayout catalogLayout;

    /**
     * Replaced on every bind and held weakly, so the holder does not keep the adapter reachable.
     */
    private WeakReference<CatalogAdapter> holderRef;

    /**
     * One listener serves the row itself and both icons; it reads item and holderRef as left by
     * the latest bind.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // On a plain item with no large image, the row tap falls through to the switch below,
            // which acts only on the add and remove icon ids.
            if (view == itemView) {
                if (item.getOption().size() > 0 || item.getAddon().size() > 0) {
                    CatalogFacade.openItemDetail(item, false, null);
                    return;
                } else if (item.getPhoto().size() > 0 && !TextUtils.isEmpty(item.getPhoto().get(0).getLargeImg())) {
                    ItemImageDialog dialog = new ItemImageDialog();
                    dialog.setNameAndImage(item.getName(), item.getPhoto().get(0).getLargeImg());
                    // The dialog uses the tapped view's context as a HolderActivity and its
                    // framework fragment manager, under the tag "img_dialog".
                    dialog.show(((HolderActivity) view.getContext()).getFragmentManager(), "img_dialog");
                    return;
                }
            }
            switch (view.getId()) {

                case R.id.row_retail_cat_item_add:
                    // Plain items (no options, no add-ons) are added straight to the cart;
                    // customisable ones go through openItemDetail so a variant can be chosen.
                    if (item.getOption().size() <= 0 && item.getAddon().size() <= 0) {
                        int day = CartManager.getInstance(activity).getSelectedDay();
                        // The selected-day checks apply only when BMI is enabled;
                        // without it the item skips to the slot check.
                        if (CatalogFacade.isBmiEnabled()) {
                            if (day == 0) {//No day is selected.

                                ToastUtils.showLongToast(activity, R.string.error_msg_catalog_needs_bmi);
                                return;
                            } else if (item.hasParentAnyRestrictions()) {
                                if (item.getParentBmiRange() != day) {//Day mismatch.

                                    String dayString = CatalogFacade.getBmiCategory(item.getParentBmiRange());
                                    ToastUtils.showLongToast(activity, activity.getString(R.string.error_msg_catalog_bmi_mismatch, dayString));
                                    return;
                                }
                            } else if (!item.hasParentAnyRestrictions() && item.getBmiRange() != 0 && item.getBmiRange() != day) {
                                String dayString = CatalogFacade.getBmiCategory(item.getBmiRange());
                                ToastUtils.showLongToast(activity, activity.getString(R.string.error_msg_catalog_bmi_mismatch, dayString));
                                return;
                            }
                        }
                        // When slot booking is on, the item must also pass the ordering-time check
                        // for its section, subsection and unavailable-time data.
                        if(CartManager.getInstance(activity).getSlotBooking()){
                            if (!CatalogFacade.isOrderingAvailable(activity, item.getSectionId(), item.getSubsectionId(), item.getUnavailableTimeData())) {
                                ToastUtils.showLongToast(activity, activity.getString(R.string.error_msg_catalog_preorder_mismatch));
                                return;
                            }
                        }
                        // The cart entry is built from the item, then listeners are notified
                        // before the toast and the adapter refresh, so other views see the new
                        // count first.
                        CartManager.getInstance(activity).addCartItem(CatalogFacade.buildCartItem(item));
                        CartManager.getInstance(activity).notifyCartChanged();
                        ToastUtils.showShortToast(activity, "1 item added!");

                        if (holderRef != null && holderRef.get() != null)
                            holderRef.get().refresh();
                    } else {
                        CatalogFacade.openItemDetail(item, false, null);
                    }
                    break;

                case R.id.row_retail_cat_item_remove:
                    // The quantity is looked up by the id of the built cart item and parsed, so a
                    // non-numeric quantity string throws NumberFormatException here.
                    int count = Integer.parseInt(CartManager.getInstance(activity).getItemQuantity(CatalogFacade.buildCartItem(item).getItem_id()));
                    // Customisable items may sit in the cart as several variants, so the remove
                    // icon only offers to open the cart screen; Cancel does nothing.
                    if (item.getOption().size() > 0 || item.getAddon().size() > 0) {
                        Utility.showOKAndCancelDialogWithCallback(activity, "Oops !! Multiple combinations of this Item found in your cart. Please click ‘OK' to edit this item.", new ActionListener() {
                            @Override
                            public void onConfirm() {
                                CatalogFacade.openCartScreen();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else if (count >= 1) {
                        // decreaseItemQuantity reports success. On false, the cart is not notified
                        // and only a failure toast is shown.
                        if (CartManager.getInstance(activity).decreaseItemQuantity(item.getId())) {
                            CartManager.getInstance(activity).notifyCartChanged();
                            ToastUtils.showShortToast(activity, "1 item removed!");

                            if (holderRef != null && holderRef.get() != null)
                                holderRef.get().refresh();
                        } else {
                            ToastUtils.showShortToast(activity, "removing item failed!");
                        }
                    } else {
                        // With a count below 1, nothing is removed; the adapter is only refreshed
                        // so that the row's count is drawn again.
                        holderRef.get().refresh();
                    }
                    break;
            }
        }
    };

    /**
     * Ticking adds the item id to the favourites and unticking removes it; both paths
     * then notify that the favourites changed.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                CatalogFacade.addToFavourites(item.getId());
            } else {
                CatalogFacade.removeFromFavourites(item.getId());
            }
            CatalogFacade.notifyFavouriteChanged();
        }
    };

    /**
     * Looks up the row's child views once. The add and remove listeners are attached later in
     * bind, while the row listener is attached here.
     */
    public CatalogItemHolder(View itemView) {
        super(itemView);
        priceText = (TextView) itemView.findViewById(R.id.row_retail_cat_item_price);
        originalPriceText = (TextView) itemView.findViewById(R.id.row_retail_cat_item_price_orign);
        titleText = (TextView) itemView.findViewById(R.id.row_retail_cat_item_title);
        typeIcon = (ImageView) itemView.findViewById(R.id.row_retail_cat_item_type);
        addIcon = (ImageView) itemView.findViewById(R.id.row_retail_cat_item_add);
        removeIcon = (ImageView) itemView.findViewById(R.id.row_retail_cat_item_remove);
        countText = (TextView) itemView.findViewById(R.id.row_retail_cat_item_count);

        itemView.setOnClickListener(clickListener);
        itemImage = (ImageView) itemView.findViewById(R.id.row_retail_cat_item_icn);
        flipper = (ViewFlipper) itemView.findViewById(R.id.row_retail_cat_item_flipper);

        // The row must be inflated with a HolderActivity context, otherwise this cast throws
        // ClassCastException.
        activity = (HolderActivity) countText.getContext();

        originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    void bind(WeakReference<CatalogAdapter> holderRef, Item item) {
        this.item = item;
        this.holderRef = holderRef;

        // The discounted price is turned into text and parsed, so any numeric type works. A string
        // that is not a number throws NumberFormatException.
        double price = Double.parseDouble("" + item.getDiscountedPrice());
        if (price != 0) {
            priceText.setVisibility(View.VISIBLE);
            priceText.setText(CatalogFacade.getPriceHtml("" + item.getDiscountedPrice()));
            originalPriceText.setText(CatalogFacade.getPriceHtml("" + item.getPrice()));
            // The original price is shown only when the app settings allow it and the item has a
            // non-zero discount. INVISIBLE keeps its space so the layout does not shift.
            originalPriceText.setVisibility(activity.getMobAppSettings().isOriginalPriceVisible() && this.item.getDiscount() != 0 ? View.VISIBLE : View.INVISIBLE);
        } else {
            // With a zero discounted price, price is 0.0, so getPriceHtml receives "0.0" and the
            // zero is still displayed.
            originalPriceText.setVisibility(View.INVISIBLE);
            priceText.setText(CatalogFacade.getPriceHtml(price + ""));
        }
        titleText.setText(item.getName());
        // Only "1" (veg) and "0" (non-veg) show a marker, compared ignoring case; any other value
        // hides the icon but keeps its space.
        if (item.getIsVeg().equalsIgnoreCase("1")) {
            typeIcon.setVisibility(View.VISIBLE);
            typeIcon.setImageResource(R.drawable.ic_veg);
        } else if (item.getIsVeg().equalsIgnoreCase("0")) {
            typeIcon.setVisibility(View.VISIBLE);
            typeIcon.setImageResource(R.drawable.ic_nonveg);
        } else {
            typeIcon.setVisibility(View.INVISIBLE);
        }
        addIcon.setOnClickListener(clickListener);
        removeIcon.setOnClickListener(clickListener);

        // The count is read by the item's own id.
        String itemQuantity = CartManager.getInstance(activity).getItemQuantity(item.getId());
        countText.setText(itemQuantity);

        // Switching on catalogLayout dereferences it, so a layout that was never set throws
        // NullPointerException here.
        switch (catalogLayout) {
            case ALL_IMAGES:
            case ITEM_LEVEL_IMAGE:
            case ITEM_LEVEL_IMAGE_WIDE:
                try {
                    itemImage.setVisibility(View.VISIBLE);
                    if (item.getPhoto().size() > 0) {
                        String photoUrl = item.getPhoto().get(0).getLargeImg();
                        // A thumbnail at 10% of the size is shown while the full image loads. The
                        // same logo serves as placeholder and error image, and
                        // DiskCacheStrategy.ALL caches both the source and the resized result.
                        Glide.with(activity)
                                .load(photoUrl)
                                .thumbnail(0.1f)
                                .apply(new RequestOptions().error(R.drawable.no_image_logo)
                                        .placeholder(R.drawable.no_image_logo)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                                .into(itemImage);
                        itemImage.setVisibility(View.VISIBLE);
                    } else {
                        itemImage.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    // Image failures are only printed, and the row keeps whatever image visibility
                    // it already had.
                    ex.printStackTrace();
                }
                break;


            case SECTION_LEVEL_IMAGE:
            case NO_IMAGE:
                itemImage.setVisibility(View.GONE);
                break;
        }

        if (!item.isAvailable()) {
            // Child 1 of the flipper is used for unavailable items and child 0 for available ones.
            // The child is set on every bind because holders are recycled.
            flipper.setDisplayedChild(1);
        } else {
            flipper.setDisplayedChild(0);
        }
    }

    /**
     * Read only in bind, so it must be set before the first bind and again whenever the layout
     * changes.
     */
    public void setCatalogLayout(CatalogLayout layout) {
        catalogLayout = layout;
    }
}
