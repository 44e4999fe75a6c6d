/*
 * Binds one catalog item into a list row and turns taps on the row and its plus and minus buttons
 * into cart changes. bind fills in the prices, title, veg marker, availability, quantity and
 * image, and stores the item and a weak reference to the adapter for later clicks. onClick runs
 * the add checks in a fixed order. It then opens the item detail screen, starts the day-and-slot
 * picker flow, or adds or removes one unit through the shared CartManager. After a cart change the
 * adapter is asked to refresh, and the minus button tint is recomputed from the cart quantity.
 */
package com.galnevel.sections.catalog.viewholder;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationPropertyTimingData;
import com.galnevel.sections.catalog.CartManager;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.TimeSlotDialog;
import com.galnevel.sections.catalog.entity.CatalogLayout;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.ItemOrderingDateTimeModel;
import com.galnevel.sections.catalog.entity.SingleCartItemModel;
import com.galnevel.sections.catalog.entity.cataloghelper.CatalogTimingUtility;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Row holder that is reused across items, so bind must reset every view it touches, because a view
 * left alone keeps the previous item's state.
 */
public class ItemViewHolder extends AnimatedViewHolder implements View.OnClickListener {

    private Item item;
    /**
     * Weak, so the row does not keep the adapter alive; every use checks both the reference and
     * get() for null before calling refresh.
     */
    private WeakReference<CatalogAdapter> listenerRef;
    /**
     * Taken from a view's context in the constructor; the row must be inflated with a
     * HolderActivity context, or the cast throws ClassCastException.
     */
    private HolderActivity activity;
    private TextView discountedPriceView, originalPriceView, titleView, customLabelView, quantityView;
    private ImageView plusButton, minusButton, iconView, vegIconView;
    private final TextView descriptionView;
    private static final String LOG_TAG = "";
    private CatalogLayout layout;

    public void setLayout(CatalogLayout layout) {
        this.layout = layout;
    }

    public ItemViewHolder(View v) {
        super(v);

        this.discountedPriceView = v.findViewById(R.id.tv_discountedpricewithcurrency);
        this.originalPriceView = v.findViewById(R.id.tv_originalpricewithcurrency);
        this.titleView = v.findViewById(R.id.tv_title);
        this.descriptionView = v.findViewById(R.id.tv_description);
        this.customLabelView = v.findViewById(R.id.tv_custom_label);
        this.plusButton = v.findViewById(R.id.ib_plus);
        this.minusButton = v.findViewById(R.id.ib_minus);
        quantityView = v.findViewById(R.id.ib_quantity);
        iconView = v.findViewById(R.id.icon_l4_item);
        vegIconView = v.findViewById(R.id.vegView);
        activity = (HolderActivity) discountedPriceView.getContext();

        // ORs the strike-through flag into the existing paint flags, so the other flags on the
        // original price are kept.
        originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // A tap on the whole row arrives in onClick with v == itemView, which is how it is told
        // apart from the plus and minus buttons.
        v.setOnClickListener(this);

    }

    @Override
    public void bind(WeakReference<CatalogAdapter> listenerRef, Item item) {
        this.item = item;
        this.listenerRef = listenerRef;

        // Minus tint shows whether anything can be removed: gray when the cart holds at least one
        // unit, light gray when it holds none.
        if (Integer.parseInt(CartManager.getInstance(activity).getItemQuantity(CatalogFacade.buildCartItem(item).getItem_id())) > 0) {
            minusButton.setColorFilter(ContextCompat.getColor(activity, R.color.gray));
        } else {
            minusButton.setColorFilter(Color.LTGRAY);
        }

        // Reset on every bind because the view is recycled.
        customLabelView.setVisibility(View.GONE);


        // A discounted price of zero hides both price views. With discounted 80, price 100 and
        // discount 20, both are shown and 100 is struck through, but only if the app setting
        // allows it.
        if (Double.parseDouble(item.getDiscountedPrice() + "") != 0) {
            originalPriceView.setVisibility(View.VISIBLE);
            discountedPriceView.setVisibility(View.VISIBLE);
            discountedPriceView.setText(CatalogFacade.getPriceHtml(item.getDiscountedPrice() + ""));
            originalPriceView.setText(CatalogFacade.getPriceHtml(item.getPrice() + ""));
            if (activity.getMobAppSettings().isOriginalPriceVisible() && item.getDiscount() != 0) {
                originalPriceView.setVisibility(View.VISIBLE);
            } else {
                originalPriceView.setVisibility(View.GONE);
            }
        } else {
            discountedPriceView.setVisibility(View.GONE);
            originalPriceView.setVisibility(View.GONE);
        }


        titleView.setText(item.getName());

        descriptionView.setText(item.getDescription());
        descriptionView.setVisibility(View.GONE);


        // "1" shows the veg icon and "0" the non-veg icon, compared without case. Any other value
        // hides the marker, and INVISIBLE keeps its space in the layout.
        if (item.getIsVeg().equalsIgnoreCase("1")) {
            vegIconView.setVisibility(View.VISIBLE);
            vegIconView.setImageResource(R.drawable.vegicon_menu);
        } else if (item.getIsVeg().equalsIgnoreCase("0")) {
            vegIconView.setImageResource(R.drawable.nonvegicon_menu);
            vegIconView.setVisibility(View.VISIBLE);

        } else {
            vegIconView.setVisibility(View.INVISIBLE);
            vegIconView.setBackgroundColor(Color.TRANSPARENT);
        }

        // An unavailable item shows the tv_available label in place of the btParent view.
        if (!item.isAvailable()) {
            itemView.findViewById(R.id.tv_available).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.btParent).setVisibility(View.GONE);
        } else {
            itemView.findViewById(R.id.tv_available).setVisibility(View.GONE);
            itemView.findViewById(R.id.btParent).setVisibility(View.VISIBLE);
        }

        // Listeners are set again on each bind, and onClick reads the item stored above, so a
        // click always acts on the item most recently bound.
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        int quantity = 0;
        // A quantity that fails to parse leaves the display at 0 without an error.
        try {
            quantity = Integer.parseInt(CartManager.getInstance(activity).getItemQuantity(item.getId()));
        } catch (Exception ignored) {

        }
        quantityView.setText(String.valueOf(quantity));
        iconView.setVisibility(View.VISIBLE);

        // Only the first photo's large image is loaded; an empty photo list clears any pending or
        // shown Glide load.
        if (item.getPhoto().size() > 0) {
            String imgUrl = item.getPhoto().get(0).getLargeImg();

            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
            // The same drawable serves as the placeholder while loading and as the image on load
            // failure.
            options.
                    error(R.drawable.no_image_logo).
                    diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC).
                    placeholder(R.drawable.no_image_logo);

            com.bumptech.glide.Glide.with(activity)
                    .load(imgUrl)
                    .apply(options)
                    .into(iconView);
            iconView.setVisibility(View.VISIBLE);
        } else {
            // A recycled row drops the previous item's picture.
            com.bumptech.glide.Glide.with(activity).clear(iconView);
        }
    }

    @Override
    public void onClick(View v) {

        // A customizable item opens the detail screen with no cart entry. Otherwise the detail
        // screen gets true and this item's existing cart entry from findCartItem.
        if (v == itemView) {
            if (item.isCustomizable()) {
                CatalogFacade.openItemDetail(item, false, null);
            } else {
                CatalogFacade.openItemDetail(item, true, CartManager.getInstance(activity).findCartItem(item.getId() + ""));
            }
            return;
        }
        // Each early return below skips the minus-tint update at the end of this method.
        switch (v.getId()) {
            case R.id.ib_plus:
                int bmi = CartManager.getInstance(activity).getSelectedDay();

                // When the BMI check is on, a selected value of 0 blocks adding. Otherwise the
                // value must match the parent's range if the parent has restrictions, or the
                // item's own range. An item range of 0 accepts any value: with bmi 2, range 0 or 2
                // passes and range 3 fails.
                if (CatalogFacade.isBmiEnabled()){
                    if (bmi == 0) {
                        ToastUtils.showLongToast(activity, R.string.error_msg_catalog_needs_bmi);
                        return;
                    }
                    if (item.hasParentAnyRestrictions()) {
                        if (item.getParentBmiRange() != bmi) {
                            ToastUtils.showLongToast(activity,
                                    activity.getString(R.string.error_msg_catalog_bmi_mismatch,
                                            CatalogFacade.getBmiCategory(item.getParentBmiRange())));
                            return;
                        }
                    } else {
                        if (!(item.getBmiRange() == 0 || item.getBmiRange() == bmi)) {
                            ToastUtils.showLongToast(activity,
                                    activity.getString(R.string.error_msg_catalog_bmi_mismatch,
                                            CatalogFacade.getBmiCategory(item.getBmiRange())));
                            return;
                        }
                    }
                }

                // Checked after the BMI rules, so a BMI mismatch message wins over the
                // out-of-stock message.
                if (!item.isAvailable()) {
                    ToastUtils.showShortToast(activity, R.string.msg_item_out_of_stock);
                    return;
                }

                // The ordering-window check applies only when WIPERR is off and slot booking is on
                // in the cart.
                if (!AppConstants.WIPERR && CartManager.getInstance(activity).getSlotBooking()) {
                    if (!CatalogFacade.isOrderingAvailable(activity, item.getSectionId(), item.getSubsectionId(),
                            item.getUnavailableTimeData())) {
                        ToastUtils.showLongToast(activity, activity.getString(R.string.error_msg_catalog_preorder_mismatch));
                        return;
                    }
                }

                // Items with options or add-ons cannot be added straight from the row; the detail
                // screen collects the choices.
                if (item.getOption().size() > 0 || item.getAddon().size() > 0) {
                    CatalogFacade.openItemDetail(item, false, null);
                } else {
                    // With WIPERR on, the unit is added only after the user picks a day and a
                    // slot; otherwise it is added at once with no slot data.
                    if (AppConstants.WIPERR) {
                        showSlotPickerThenAdd();
                    } else {
                        addToCart(null, null);
                    }
                }
                break;
            case R.id.ib_minus:
                // Nothing to remove at zero, so the tap is ignored.
                int quantity = Integer.parseInt(CartManager.getInstance(activity).getItemQuantity(CatalogFacade.buildCartItem(item).getItem_id()));
                if (quantity == 0) {
                    return;
                }
                final String serviceName = AppConstants.WIPERR ? "" : "";
                // With options or add-ons the row cannot tell which cart entry to reduce, so it
                // only offers to open the cart screen. Cancel does nothing.
                if (item.getOption().size() > 0 || item.getAddon().size() > 0) {
                    final String message = activity.getString(R.string.error_msg_cata_remove_item_multiple_options);
                    Utility.showOKAndCancelDialogWithCallback(activity, message, new ActionListener() {
                        @Override

                        public void onConfirm() {
                            CatalogFacade.openCartScreen();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else if (quantity > 0) {
                    // The cart reports whether the decrease happened. Only on success does the row
                    // animate, notify cart listeners and refresh the adapter.
                    if (CartManager.getInstance(activity).decreaseItemQuantity(item.getId())) {
                        animateSlide(quantityView, false);
                        CartManager.getInstance(activity).notifyCartChanged();
                        Toast.makeText(activity, String.format("1 %s removed!", serviceName), Toast.LENGTH_SHORT).show();
                        if (listenerRef != null && listenerRef.get() != null) {
                            listenerRef.get().refresh();
                        }
                    } else {
                        Toast.makeText(activity, String.format("removing %s failed!", serviceName), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }


        // Recomputed after a plus or minus action that reached a break, so the tint follows the
        // new quantity.
        if (Integer.parseInt(CartManager.getInstance(activity).getItemQuantity(CatalogFacade.buildCartItem(item).getItem_id())) > 0) {
            minusButton.setColorFilter(ContextCompat.getColor(activity, R.color.gray));
        } else {
            minusButton.setColorFilter(Color.LTGRAY);
        }

    }

    /**
     * Lets the user pick a day and a time slot, then adds the item to the cart.
     */
    private void showSlotPickerThenAdd() {
        // Gets the picked day as a Calendar, then opens the time slot dialog for that day.
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                Calendar calendar = (Calendar) result;
                final long timeInMillis = calendar.getTimeInMillis();
                final LocationDataModel location = CatalogFacade.getSelectedLocation();
                ArrayList<LocationPropertyTimingData> timingData = location.getLocationPropertyDataModel().getLocationPropertyTimingData();
                int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
                // The weekday of the picked date is checked against the location's hours. A closed
                // day shows a message and reopens the date picker, and this repeats until an open
                // day is picked or the picker is dismissed.
                if (CatalogTimingUtility.isStoreClosedToday(location, currentDay)) {
                    ToastUtils.showLongToast(activity,
                            activity.getString(R.string.label_store_will_be_closed,
                                    new SimpleDateFormat("EEEE, MMMM d, yyyy").format(calendar.getTime())));
                    showSlotPickerThenAdd();
                    return;
                }
                // Without timing data there are no slots to offer, so the flow stops silently and
                // nothing is added.
                if (timingData == null || timingData.size() <= 0) {
                    return;
                }
                // Passes the dialog the chosen day in epoch milliseconds, asks for a start time
                // rather than an end time, and sets the dialog title.
                Bundle bundle = new Bundle();
                bundle.putLong("chosen_day", timeInMillis);
                bundle.putBoolean("end_time", false);
                bundle.putString("title", "Choose a Slot");
                TimeSlotDialog.presentTimeSlots(activity.getSupportFragmentManager(), bundle, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // A null result means no slot was chosen, so nothing is added.
                        if (result == null) {
                            return;
                        }
                        ItemOrderingDateTimeModel timeModel = (ItemOrderingDateTimeModel) result;
                        AppLogger.info(LOG_TAG, "onSuccess: " + timeModel.getSlotStartTimeText() + "\nStarItMillis");

                        Date date = calendar.getTime();
                        // Builds the slot text stored on the cart item: the formatted date, an
                        // HTML line break, then the slot start time.
                        String dd = new SimpleDateFormat("EEEE, MMM d, yyyy").format(date);
                        String msg = "";
                        msg += dd + "<br/>Booking slot : " + timeModel.getSlotStartTimeText();

                        addToCart(timeModel, msg);

                    }

                    @Override
                    public void onFailure(Object result) {

                    }
                });

            }

            @Override
            public void onFailure(Object result) {

            }
        };
        // The date picker opens at the current date and time.
        Calendar c = Calendar.getInstance();
        CartManager.getInstance(activity).presentDatePicker(callback, c);

    }

    /**
     * Adding the item to the cart.
     *
     * @param model    chosen time slot, or null
     * @param slotInfo date related information
     */
    private void addToCart(ItemOrderingDateTimeModel model, String slotInfo) {
        // Only used for the toast text, as "1 Service Added!" or "1 Item Added!".
        final String serviceName = AppConstants.WIPERR ? "Service" : "Item";
        animateSlide(quantityView, true);
        SingleCartItemModel mSingleCartItemModel = CatalogFacade.buildCartItem(item);
        // Slot model and slot text are set only when present, so the direct add path builds a cart
        // item with no slot data.
        if (model != null) {
            mSingleCartItemModel.setItemOrderingDateTimeModel(model);
        }

        if (!TextUtils.isEmpty(slotInfo)) {
            mSingleCartItemModel.setSlot_info(slotInfo);
        }
        // Notify follows add so cart listeners see the new entry.
        CartManager.getInstance(activity).addCartItem(mSingleCartItemModel);
        CartManager.getInstance(activity).notifyCartChanged();
        Toast.makeText(activity, String.format("1 %s Added!", serviceName), Toast.LENGTH_SHORT).show();
        // The adapter may already be collected, in which case the refresh is skipped.
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().refresh();
        }
    }
}
