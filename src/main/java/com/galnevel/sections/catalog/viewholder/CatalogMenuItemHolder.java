/*
 * Shows one catalog item as a menu row with title, description, prices, a veg marker, a favourite
 * button, a photo and add/plus/minus cart controls, and turns taps into cart changes or
 * navigation. bind reads cart quantity and favourite state from CartManager and CatalogFacade,
 * tints the add button from the checkout theme, and chooses between the add button, the quantity
 * controls or an "available" label. The constructor attaches one click listener to the row and all
 * three buttons. That listener acts on the item and the weak adapter reference stored by the
 * latest bind, and refreshes the adapter after each cart change. Greyscaling of unavailable items
 * is built into the Glide request options before the photo is loaded.
 */
package com.galnevel.sections.catalog.viewholder;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.like.LikeButton;
import com.like.OnLikeListener;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.sections.catalog.CartManager;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.entity.CatalogLayout;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.utilities.Utility;

import java.lang.ref.WeakReference;

public class CatalogMenuItemHolder extends AnimatedViewHolder {

    private TextView discountedPriceText;
    private TextView originalPriceText;
    private TextView titleText;
    private TextView descriptionText;
    private ImageView typeIcon;
    private LinearLayout controlsLayout;
    private TextView customLabel;
    private ImageView plusButton;
    private ImageView minusButton;
    private AppCompatButton addButton;
    private TextView quantityText;
    private TextView availableText;
    private LikeButton favButton;

    private ImageView itemImage;
    private ViewFlipper buttonFlipper;

    private HolderActivity activity;
    private Item item;

    private CatalogLayout catalogLayout;

    /**
     * Replaced on every bind and held weakly. refresh is called only after checking that the
     * adapter is still reachable.
     */
    private WeakReference<CatalogAdapter> holderRef;

    @Override
    void bind(WeakReference<CatalogAdapter> holderRef, Item item) {
        this.item = item;
        this.holderRef = holderRef;
        // Favourite lookups take the id as a string, while adding and removing take it
        // unconverted.
        boolean isFavourite = CatalogFacade.isFavourite(item.getId() + "");

        // Parsing the quantity throws NumberFormatException if the cart returns a non-numeric
        // string. The later quantity read, by contrast, is wrapped in a try block.
        int quantity = Integer.parseInt(CartManager.getInstance(activity).getItemQuantity(CatalogFacade.buildCartItem(item).getItem_id()));
        minusButton.setColorFilter(ContextCompat.getColor(activity, R.color.white));
        plusButton.setColorFilter(ContextCompat.getColor(activity, R.color.white));
        quantityText.setTextColor(ContextCompat.getColor(activity, R.color.white));
        favButton.setLiked(isFavourite);
        // A new listener is set on each bind and captures this bind's item, so a recycled row
        // never changes the favourite of the item it showed before.
        favButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                CatalogFacade.addToFavourites(item.getId());
                CatalogFacade.notifyFavouriteChanged();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                CatalogFacade.removeFromFavourites(item.getId());
                CatalogFacade.notifyFavouriteChanged();
            }
        });

        // Unlike the compact row, a zero discounted price hides both price views instead of
        // showing a zero.
        double price = Double.parseDouble("" + item.getDiscountedPrice());
        if (price != 0) {
            originalPriceText.setVisibility(View.VISIBLE);
            discountedPriceText.setVisibility(View.VISIBLE);
            discountedPriceText.setText(CatalogFacade.getPriceHtml("" + item.getDiscountedPrice()));
            originalPriceText.setText(CatalogFacade.getPriceHtml(item.getPrice() + ""));
            // This overrides the VISIBLE set above. The original price stays only when settings
            // allow it and the discount is non-zero, and GONE frees its space.
            originalPriceText.setVisibility(activity.getMobAppSettings().isOriginalPriceVisible() && this.item.getDiscount() != 0 ? View.VISIBLE : View.GONE);
        } else {
            originalPriceText.setVisibility(View.GONE);
            discountedPriceText.setVisibility(View.GONE);
        }
        titleText.setText(item.getName());
        descriptionText.setText(item.getDescription());
        // Only "1" and "0" get a marker, compared ignoring case. Other values hide the icon but
        // keep its space.
        if (item.getIsVeg().equalsIgnoreCase("1")) {
            typeIcon.setVisibility(View.VISIBLE);
            typeIcon.setImageResource(R.drawable.vegicon_menu);
        } else if (item.getIsVeg().equalsIgnoreCase("0")) {
            typeIcon.setVisibility(View.VISIBLE);
            typeIcon.setImageResource(R.drawable.nonvegicon_menu);
        } else {
            typeIcon.setVisibility(View.INVISIBLE);
        }
        // Both colours come from the checkout theme strings. Color.parseColor throws
        // IllegalArgumentException if a string is not a valid colour.
        int backgroundColor =
                Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonColor());
        int textColor =
                Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor());
        ViewCompat.setBackgroundTintList(addButton, ColorStateList.valueOf(backgroundColor));
        addButton.setTextColor(textColor);
        // The options are built before the availability check so that the unavailable branch can
        // add a greyscale transform, which is applied when the photo loads below.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.no_image_logo);

        // Unavailable items show the label, hide all cart buttons, and skip quantity handling
        // entirely.
        if (!item.isAvailable()) {
            availableText.setVisibility(View.VISIBLE);
            buttonFlipper.setVisibility(View.GONE);
            options.transform(new GrayscaleTransformation());
        } else {
            buttonFlipper.setVisibility(View.VISIBLE);
            availableText.setVisibility(View.GONE);
            int qty = 0;
            // A quantity that cannot be parsed is treated as 0, which shows the add button.
            try {
                qty = Integer.parseInt(CartManager.getInstance(activity).getItemQuantity(item.getId()));
            } catch (Exception ex) {

            }
            // For example, qty 2 shows the plus/minus controls with "2", while qty 0 shows only
            // the add button.
            if (qty > 0) {
                controlsLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            } else {
                controlsLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            }
            quantityText.setText(String.valueOf(qty));
        }
        try {
            if (item.getPhoto().size() > 0) {
                // A missing photo collapses the image view.
                String photoUrl = item.getPhoto().get(0).getLargeImg();
                Glide.with(activity)
                        .load(photoUrl)
                        .apply(options)
                        .into(itemImage);
                itemImage.setVisibility(View.VISIBLE);
            } else {
                itemImage.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The label marks items with options or add-ons, which open the detail screen instead of
        // being added directly. INVISIBLE keeps its space.
        if (this.item.getOption().size() > 0 || this.item.getAddon().size() > 0) {
            customLabel.setVisibility(View.VISIBLE);
        } else {
            customLabel.setVisibility(View.INVISIBLE);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Any row tap opens the item detail screen, whatever options the item has.
            if (view == itemView) {
                CatalogFacade.openItemDetail(item, false, null);
                return;
            }
            switch (view.getId()) {

                // The add button swaps in the quantity controls and then reuses the plus button's
                // logic by performing its click.
                case R.id.btnAdd:
                    controlsLayout.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                    plusButton.performClick();
                    break;
                case R.id.ib_plus:
                    // Customisable items go to the detail screen so that a variant can be chosen,
                    // instead of being added directly.
                    if (item.getOption().size() > 0 || item.getAddon().size() > 0) {
                        CatalogFacade.openItemDetail(item, false, null);
                    } else {
                        int day = CartManager.getInstance(activity).getSelectedDay();
                        // The selected-day checks run only when BMI is enabled. A parent
                        // restriction needs the parent range to equal the day, and otherwise a
                        // non-zero item range must equal it. For example, day 1 with item range 2
                        // shows a toast naming getBmiCategory(2).
                        if (CatalogFacade.isBmiEnabled()) {
                            if (day == 0) {//No day is selected.

                                ToastUtils.showLongToast(activity, R.string.error_msg_catalog_needs_bmi);
                                return;
                            } else if (item.hasParentAnyRestrictions()) {
                                if (item.getParentBmiRange() != day) {//Day mismatch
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
                        // The buttons flip to child 1 and the quantity slides before the cart is
                        // changed. The add itself, the notification and the refresh follow in that
                        // order.
                        buttonFlipper.setDisplayedChild(1);
                        animateSlide(quantityText, true);
                        CartManager.getInstance(activity).addCartItem(CatalogFacade.buildCartItem(item));
                        CartManager.getInstance(activity).notifyCartChanged();
                        ToastUtils.showShortToast(activity, "1 item added!");
                        if (holderRef != null && holderRef.get() != null)
                            holderRef.get().refresh();
                    }
                    break;
                case R.id.ib_minus:
                    // The quantity is read by the built cart item's id. A zero count returns
                    // before the customisation check, so no dialog appears when nothing is in the
                    // cart.
                    int count = Integer.parseInt(CartManager.getInstance(activity).getItemQuantity(CatalogFacade.buildCartItem(item).getItem_id()));
                    if (count == 0)
                        return;

                    // Several variants of a customisable item may be in the cart, so the minus
                    // button only offers to open the cart screen; Cancel does nothing.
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
                            animateSlide(quantityText, false);
                            CartManager.getInstance(activity).notifyCartChanged();
                            ToastUtils.showShortToast(activity, "1 item removed!");

                            if (holderRef != null && holderRef.get() != null)
                                holderRef.get().refresh();
                            // The count was read before the decrement, so 1 here means the cart
                            // now holds none. For example, 1 to 0 swaps the controls back to the
                            // add button.
                            if (count == 1) {
                                controlsLayout.setVisibility(View.GONE);
                                addButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtils.showShortToast(activity, "removing item failed!");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Looks up the views and attaches the shared listener once to the row and to the add, plus and
     * minus buttons, so bind does not reattach them. The itemView context must be a
     * HolderActivity.
     */
    public CatalogMenuItemHolder(View itemView) {
        super(itemView);

        activity = (HolderActivity) itemView.getContext();
        availableText = (TextView) itemView.findViewById(R.id.tv_available);
        customLabel = (TextView) itemView.findViewById(R.id.tv_custom_label);
        discountedPriceText = (TextView) itemView.findViewById(R.id.cat_item_disc_price);
        originalPriceText = (TextView) itemView.findViewById(R.id.cat_item_orig_price);
        titleText = (TextView) itemView.findViewById(R.id.cat_item_title);
        descriptionText = (TextView) itemView.findViewById(R.id.cat_item_description);
        typeIcon = (ImageView) itemView.findViewById(R.id.cat_item_type);
        addButton = (AppCompatButton) itemView.findViewById(R.id.btnAdd);
        controlsLayout = (LinearLayout) itemView.findViewById(R.id.btParent);
        plusButton = (ImageView) itemView.findViewById(R.id.ib_plus);
        minusButton = (ImageView) itemView.findViewById(R.id.ib_minus);
        quantityText = (TextView) itemView.findViewById(R.id.ib_quantity);

        favButton = (LikeButton) itemView.findViewById(R.id.cat_item_fav);
        itemView.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        plusButton.setOnClickListener(clickListener);
        minusButton.setOnClickListener(clickListener);

        itemImage = (ImageView) itemView.findViewById(R.id.cat_item_image);
        buttonFlipper = (ViewFlipper) itemView.findViewById(R.id.cat_item_btns_flipper);

        // Adds strike-through to the original price, keeping whatever paint flags are already set.
        originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void setCatalogLayout(CatalogLayout layout) {
        catalogLayout = layout;
    }
}
