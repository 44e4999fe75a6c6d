/*
 * Binds one catalog item to a list row and turns taps on that row into cart actions. bind fills
 * the prices, badges, veg icon, subscription link, image and quantity controls from the Item, the
 * singleton CartManager and the activity's settings and theme. onClick routes each tap by view:
 * the row opens the item detail, the add button shows the stepper and replays the plus tap, plus
 * runs BMI, stock and slot checks before adding, minus decrements or offers the cart screen, and
 * the subscription link checks login before fetching plans. setLayout must run before bind, and
 * after a cart change the adapter is refreshed through a weak reference.
 */
package com.galnevel.sections.catalog.viewholder;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galnevel.client.HolderActivity;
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
import com.galnevel.sections.catalog.entity.subscriptionmodel.Plan;
import com.galnevel.sections.catalog.entity.subscriptionmodel.PojoSubscriptionPlans;
import com.galnevel.sections.catalog.subscription.SubscriptionDialog;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One listener serves the row, add, plus, minus and subscription views; onClick tells them apart
 * by identity with itemView first, then by view id.
 */
public class CatalogItemViewHolder extends AnimatedViewHolder implements View.OnClickListener {
    private static final String TAG = "";

    private TextView discountedPriceView, originalPriceView, titleView, discription, customLabelView;
    private TextView subscriptionView;
    private AppCompatButton addButton;

    private LinearLayout quantityLayout;
    private ImageView plusButton, minusButton;
    private TextView quantityView;
    private ImageView itemImageView;
    private ImageView vegIconView;

    /**
     * Set by bind and read by every click path, so clicks act on whichever item was bound last.
     */
    private Item currentItem;
    private CatalogLayout layout;

    private HolderActivity activity;
    /**
     * Held weakly so this holder does not keep the adapter reachable; every use checks both the
     * reference and its target for null.
     */
    private WeakReference<CatalogAdapter> callbackRef;

    /**
     * Chooses the image mode used by the switch at the end of bind; a switch on a null enum
     * throws, so this must be called before the first bind.
     */
    public void setLayout(CatalogLayout layout) {
        this.layout = layout;
    }

    public CatalogItemViewHolder(View itemView) {
        super(itemView);

        discountedPriceView = (TextView) itemView.findViewById(R.id.tv_discountedpricewithcurrency);
        subscriptionView = (TextView) itemView.findViewById(R.id.tvSubscription);
        originalPriceView = (TextView) itemView.findViewById(R.id.tv_originalpricewithcurrency);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        discription = (TextView) itemView.findViewById(R.id.tv_description);
        customLabelView = (TextView) itemView.findViewById(R.id.tv_custom_label);

        addButton = (AppCompatButton) itemView.findViewById(R.id.btnAdd);

        quantityLayout = (LinearLayout) itemView.findViewById(R.id.btParent);

        plusButton = (ImageView) itemView.findViewById(R.id.ib_plus);
        minusButton = (ImageView) itemView.findViewById(R.id.ib_minus);

        quantityView = (TextView) itemView.findViewById(R.id.ib_quantity);
        itemImageView = (ImageView) itemView.findViewById(R.id.icon_l4_item);
        vegIconView = (ImageView) itemView.findViewById(R.id.vegView);

        // Requires the row to be inflated with a HolderActivity context, otherwise this cast
        // throws ClassCastException.
        activity = (HolderActivity) discountedPriceView.getContext();

        // OR-ing keeps the view's existing paint flags and adds the strike-through once, since
        // holders are reused rather than rebuilt.
        originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        itemView.setOnClickListener(this);
        // Plus, minus and subscription listeners are attached in bind instead, on every bind.
        addButton.setOnClickListener(this);
    }

    @Override
    public void bind(WeakReference<CatalogAdapter> adapterWeakReference, Item item) {
        this.currentItem = item;
        this.callbackRef = adapterWeakReference;
        //Quantity
        if (Integer.parseInt(CartManager.getInstance(activity).getItemQuantity(CatalogFacade.buildCartItem(item).getItem_id())) > 0) {
            minusButton.setColorFilter(ContextCompat.getColor(activity, R.color.gray));
        } else {
            minusButton.setColorFilter(Color.LTGRAY);
        }

        //show Customisable

        if (currentItem.getOption().size() > 0 || currentItem.getAddon().size() > 0) {
            // The label uses the same test as the plus handler: any option or addon sends the user
            // to the detail screen instead of adding directly.
            customLabelView.setVisibility(View.VISIBLE);
        } else {
            customLabelView.setVisibility(View.GONE);
        }

        //Pricing
        if (Double.parseDouble(item.getDiscountedPrice() + "") != 0) {
            originalPriceView.setVisibility(View.VISIBLE);
            discountedPriceView.setVisibility(View.VISIBLE);
            discountedPriceView.setText(CatalogFacade.
                    getPriceHtml(String.valueOf(item.getDiscountedPrice())));

            originalPriceView.setText(CatalogFacade.
                    getPriceHtml(String.valueOf(item.getPrice())));

            // Overrides the VISIBLE set above, so the struck-through price needs both the app
            // setting and a non-zero discount.
            if (activity.getMobAppSettings().isOriginalPriceVisible() && item.getDiscount() != 0) {
                originalPriceView.setVisibility(View.VISIBLE);
            } else
                originalPriceView.setVisibility(View.GONE);

        } else {
            discountedPriceView.setVisibility(View.GONE);
            originalPriceView.setVisibility(View.GONE);
        }
        //Title and Description
        titleView.setText(item.getName());
        discription.setText(item.getDescription());

        // Theme colors are parsed on every bind; Color.parseColor throws IllegalArgumentException
        // for a string it cannot read.
        int primary_color = Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonColor());
        int primary_text_color = Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor());

        // based on delivery selected and isSubscribable flag display the subscribe button
        if (CartManager.getInstance(activity).getOrderTypeEnum() == CatalogFacade.OrderType.DELIVERY && item.isSubscribable().equals("1") && CatalogFacade.getSelectedLocation().isSubscriptionAvailable()) {
            // Shown only for delivery orders, when isSubscribable is exactly "1" and the selected
            // location offers subscriptions.
            subscriptionView.setVisibility(View.VISIBLE);
            // Assumes the link's background is a GradientDrawable; setStroke paints a 2 pixel
            // border in the primary button color.
            GradientDrawable background = (GradientDrawable) subscriptionView.getBackground();
            background.setStroke(2, primary_color);
            subscriptionView.setTextColor(primary_color);
        } else {
            subscriptionView.setVisibility(View.GONE);
        }

        //Button color as dynamic

        ViewCompat.setBackgroundTintList(this.addButton, ColorStateList.valueOf(primary_color));
        // The add button takes its tint and text color from the checkout theme, not from
        // resources.
        this.addButton.setTextColor(primary_text_color);

        // "1" selects the veg icon and "0" the non-veg icon, ignoring case; any other value makes
        // the icon INVISIBLE, which keeps its space in the row.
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

        // Re-set on each bind; setting the same listener again only replaces it.
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        subscriptionView.setOnClickListener(this);

        // An unavailable item shows the unavailable label and hides both the stepper and the add
        // button.
        if (!currentItem.isAvailable()) {
            itemView.findViewById(R.id.tv_available).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.btParent).setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        } else {
            itemView.findViewById(R.id.tv_available).setVisibility(View.GONE);
            int quantity = 0;
            try {
                // This lookup uses the raw item id, and any parse failure leaves quantity at 0,
                // which shows the add button.
                quantity = Integer.parseInt(CartManager.getInstance(activity).getItemQuantity(item.getId()));
            } catch (Exception e) {
            }
            if (quantity > 0) {
                quantityLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            } else {
                quantityLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            }
            quantityView.setText(String.valueOf(quantity));
        }

        //Item image

        switch (layout) {
            // SECTION_LEVEL_IMAGE and NO_IMAGE hide the row image; ITEM_LEVEL_IMAGE and ALL_IMAGES
            // load the first photo, or hide the view when there are none.
            case SECTION_LEVEL_IMAGE:
            case NO_IMAGE:
                itemImageView.setVisibility(View.GONE);
                break;

            case ITEM_LEVEL_IMAGE:
            case ALL_IMAGES:
                try {
                    itemImageView.setVisibility(View.VISIBLE);
                    if (item.getPhoto().size() > 0) {
                        // Only the large image of the first photo is used; the same drawable
                        // serves as placeholder and error image, center-cropped.
                        String photoUrl = item.getPhoto().get(0).getLargeImg();

                        String url = photoUrl;

                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.placeholder(R.drawable.no_image_logo)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .error(R.drawable.no_image_logo)
                                .transform(new CenterCrop());
                        // Glide.with(activity) ties the load to the activity's lifecycle, and
                        // into() replaces any earlier request on this reused ImageView.
                        Glide.with(activity).load(url).apply(requestOptions).into(itemImageView);
                        itemImageView.setVisibility(View.VISIBLE);
                    } else
                        itemImageView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // Row taps open the detail screen and return before the minus tint refresh at the end of
        // onClick.
        if (view == itemView) {
            CatalogFacade.openItemDetail(currentItem, false, null);
            return;
        } else {
            switch (view.getId()) {
                case R.id.btnAdd:
                    // The stepper is shown and the plus path is replayed through performClick, so
                    // the add button runs the same BMI, stock and slot checks as plus.
                    quantityLayout.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                    plusButton.performClick();
                    break;
                case R.id.ib_plus:
                    // The value from getSelectedDay is compared as the customer's BMI category;
                    // when BMI is enabled, 0 blocks adding.
                    int customerBmiForToday = CartManager.getInstance(activity).getSelectedDay();

                    if (CatalogFacade.isBmiEnabled()) {
                        if (customerBmiForToday == 0) {
                            ToastUtils.showLongToast(activity, R.string.error_msg_catalog_needs_bmi);
                            return;
                        } else if (currentItem.hasParentAnyRestrictions()) {
                            if (currentItem.getParentBmiRange() != customerBmiForToday) {
                                ToastUtils.showLongToast(activity,
                                        activity.getString(R.string.error_msg_catalog_bmi_mismatch,
                                                CatalogFacade.getBmiCategory(currentItem.getParentBmiRange())));
                                return;
                            }
                        } else if (currentItem.getBmiRange() != 0 && currentItem.getBmiRange() != customerBmiForToday) {
                            ToastUtils.showLongToast(activity,
                                    activity.getString(R.string.error_msg_catalog_bmi_mismatch,
                                            CatalogFacade.getBmiCategory(currentItem.getBmiRange())));
                            return;
                        }
                    }

                    // Stock is checked only after the BMI rules pass, so a BMI mismatch toast wins
                    // over the out-of-stock toast.
                    if (!currentItem.isAvailable()) {
                        ToastUtils.showShortToast(activity, R.string.msg_item_out_of_stock);
                        return;
                    }

                    // check preorder status if it is listing the section and item

                    if (!AppConstants.WIPERR && CartManager.getInstance(activity).getSlotBooking()) {

                        // Section, subsection and unavailable-time data decide whether ordering is
                        // open right now; this applies only when WIPERR is off and slot booking is
                        // on.
                        boolean isAvail = CatalogFacade.isOrderingAvailable(activity,
                                currentItem.getSectionId(), currentItem.getSubsectionId(),
                                currentItem.getUnavailableTimeData());

                        if (!isAvail) {
                            ToastUtils.showLongToast(activity,
                                    activity.getString(R.string.error_msg_catalog_preorder_mismatch));
                            return;
                        }
                    }

                    if (currentItem.getOption().size() > 0 || currentItem.getAddon().size() > 0) {
                        // Customizable items are never added from the row; otherwise WIPERR items
                        // go through date and slot picking and others are added with no slot.
                        CatalogFacade.openItemDetail(currentItem, false, null);
                    } else {
                        if (AppConstants.WIPERR) {
                            pickSlotAndAdd();
                        } else {
                            addToCart(null, null);
                        }

                    }
                    break;
                case R.id.tvSubscription:
                    // ensureLoggedIn may already have opened the login screen, in which case no
                    // plans are fetched.
                    if (ensureLoggedIn()) {
                        LocationDataModel selectedLocation = CatalogFacade.getSelectedLocation();
                        loadSubscriptionPlans(selectedLocation);
                    }
                    break;

                case R.id.ib_minus:
                    // Quantity is read before any change; at 0 the handler returns before the tint
                    // refresh.
                    int quantity = Integer.parseInt(CartManager.getInstance(activity)
                            .getItemQuantity(CatalogFacade.buildCartItem(currentItem).getItem_id()));
                    if (quantity == 0)
                        return;

                    String service = AppConstants.WIPERR ? "" : "";
                    // Items with options or addons are not decremented here; after the user
                    // confirms, the cart screen is opened and cancel does nothing.
                    if (currentItem.getOption().size() > 0 || currentItem.getAddon().size() > 0) {

                        String msg2 = activity.getString(R.string.error_msg_cata_remove_item_multiple_options);
                        Utility.showOKAndCancelDialogWithCallback(activity, msg2, new ActionListener() {
                            @Override
                            public void onConfirm() {
                                CatalogFacade.openCartScreen();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    } else if (quantity >= 1) {
                        // decreaseItemQuantity reports success; only then is the cart notified,
                        // the adapter refreshed and, when the old quantity was 1, the add button
                        // restored.
                        if (CartManager.getInstance(activity).decreaseItemQuantity(currentItem.getId())) {
                            animateSlide(quantityView, false);
                            CartManager.getInstance(activity).notifyCartChanged();
                            Toast.makeText(activity, String.format("1 %s removed!", service), Toast.LENGTH_SHORT).show();
                            if (callbackRef != null && callbackRef.get() != null)
                                callbackRef.get().refresh();

                            if (quantity == 1) {
                                quantityLayout.setVisibility(View.GONE);
                                addButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(activity, String.format("removing %s failed!", service), Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
            }
        }
        // Re-tints minus from the updated cart quantity after the add, plus, minus and
        // subscription paths, unless a branch returned early.
        if (Integer.parseInt(CartManager.getInstance(activity).getItemQuantity(CatalogFacade.buildCartItem(currentItem).getItem_id())) > 0) {
            minusButton.setColorFilter(ContextCompat.getColor(activity, R.color.gray));
        } else {
            minusButton.setColorFilter(Color.LTGRAY);
        }

    }

    /**
     * Opens a date picker that starts at the current time; choosing a closed weekday shows a toast
     * and reopens the picker, so the loop ends only with an open day or a cancel, whose failure
     * callback does nothing.
     */
    private void pickSlotAndAdd() {

        CartManager.getInstance(activity).presentDatePicker(new ResultCallback() {
            @Override
            public void onSuccess(Object model) {

                final Calendar calendar = (Calendar) model;
                long startItMillis = calendar.getTimeInMillis();

                final LocationDataModel selectedLocationDataModel = CatalogFacade.getSelectedLocation();
                ArrayList<LocationPropertyTimingData> customerAppTimingData = selectedLocationDataModel.getLocationPropertyDataModel()
                        .getLocationPropertyTimingData();

                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and that number
                // is passed to the closed-day check.
                if (CatalogTimingUtility.isStoreClosedToday(selectedLocationDataModel, calendar.get(Calendar.DAY_OF_WEEK))) {
                    String message = activity.getString(R.string.label_store_will_be_closed,
                            new SimpleDateFormat("EEEE, MMMM d, yyyy").format(calendar.getTime()));
                    ToastUtils.showLongToast(activity, message);

                    pickSlotAndAdd();
                } else {
                    // Without location timing data no slot dialog appears and nothing is added to
                    // the cart.
                    if (customerAppTimingData != null && customerAppTimingData.size() > 0) {
                        Bundle args = new Bundle();
                        // The chosen day is passed in milliseconds, and end_time false asks the
                        // dialog for a start slot.
                        args.putLong("chosen_day", startItMillis);
                        args.putBoolean("end_time", false);
                        args.putString("title", "Choose a Slot");

                        TimeSlotDialog.presentTimeSlots(activity.getSupportFragmentManager(), args, new ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                // A null result from the slot dialog adds nothing.
                                if (o == null)
                                    return;

                                ItemOrderingDateTimeModel orderTxnDateTimeModel = (ItemOrderingDateTimeModel) o;
                                AppLogger.info(TAG, "onSuccess: " + orderTxnDateTimeModel.getSlotStartTimeText() + "\n" + "StarItMillis");

                                final Date dateTime = calendar.getTime();

                                // The slot text has the form "<weekday>, <month> <day>,
                                // <year><br/>Booking slot : <slot start>", built from the picked
                                // date and the chosen slot.
                                String slot_info = "" + new SimpleDateFormat("EEEE, MMM d, yyyy").format(dateTime);
                                slot_info += "<br/>" + "Booking slot : " + orderTxnDateTimeModel.getSlotStartTimeText();
                                addToCart(orderTxnDateTimeModel, slot_info);
                            }

                            @Override
                            public void onFailure(Object o) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Object o) {

            }
        }, Calendar.getInstance());

    }

    /**
     * Adds one unit of the current item, with an optional slot model and slot text, then notifies
     * the cart, shows a toast and refreshes the adapter.
     */
    private void addToCart(final ItemOrderingDateTimeModel model, String slot_info) {

        // WIPERR decides whether the toast says "1 Service Added!" or "1 Item Added!".
        String service = AppConstants.WIPERR ? "Service" : "Item";
        // The quantity slide animation starts before the cart is changed.
        animateSlide(quantityView, true);
        final SingleCartItemModel data = CatalogFacade.buildCartItem(currentItem);

        if (model != null) {
            data.setItemOrderingDateTimeModel(model);
        }

        // Null or empty slot text is not stored on the cart item.
        if (!TextUtils.isEmpty(slot_info)) {
            data.setSlot_info(slot_info);
        }

        CartManager.getInstance(activity).addCartItem(data);
        CartManager.getInstance(activity).notifyCartChanged();
        Toast.makeText(activity, String.format("1 %s Added!", service), Toast.LENGTH_SHORT).show();

        if (callbackRef != null && callbackRef.get() != null)
            callbackRef.get().refresh();
    }

    /**
     * Returns true without prompting when the login-verification-merge check passes or the order
     * type is dine-in.
     */
    private boolean ensureLoggedIn() {
        if (UserController.getInstance(activity).isCheckForLoginWithVerificationAndMergePassed(activity)
                || CartManager.getInstance(activity).getOrderTypeEnum() == CatalogFacade.OrderType.DINE_IN)
            return true;

        // Otherwise opens login and returns false when the user is not logged in, still needs
        // verification, or skip-and-continue is enabled.
        if (!activity.isUserLoggedIn() || UserController.getInstance(activity)
                .doVerificationNeeded(activity) || activity.getMobAppSettings().isSkipAndContinueEnabled()) {
            Utility.takeMeToLogin(activity);
            return false;
        } else {
            return true;

        }

    }

    // Subscription
    private void loadSubscriptionPlans(LocationDataModel selectedLocation) {

        // Plans are fetched per item id and location id; the result is turned into a string and
        // parsed with Gson.
        CatalogFacade.fetchItemSubscriptionPlans(activity, currentItem.getId(), selectedLocation.getId(), new ResultCallback() {
            @Override
            public void onSuccess(final Object result) {

                final String res = result.toString();
                AppLogger.error(TAG, "getSubscriptionPlans onSuccess: " + res);
                try {
                    Gson gson = new Gson();
                    PojoSubscriptionPlans getSubscriptionPlans = gson.fromJson(res, PojoSubscriptionPlans.class);
                    // Null data shows the server's message, or an empty toast when there is none.
                    if (getSubscriptionPlans.getResult().getData() != null) {
                        List<Plan> selectedPlans = getSubscriptionPlans.getResult().getData().getPlans();
                        String availableSlots = getSubscriptionPlans.getResult().getData().slots;
                        // The slots string is written with apply(), which saves asynchronously,
                        // and it is saved even when the plan list turns out to be empty.
                        activity.app.getOrderPreferences().edit().putString("subscription_slots", availableSlots).apply();
                        // An empty plan list gives a toast instead of the dialog.
                        if (selectedPlans.size() > 0)
                            showSubscriptionDialog(selectedPlans);
                        else
                            Toast.makeText(activity, "No plans available right now.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, getSubscriptionPlans.getResult().getMessage() != null ? getSubscriptionPlans.getResult().getMessage() : "", Toast.LENGTH_SHORT).show();
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object error) {
                // The failure value is cast to String, so a non-String error would throw
                // ClassCastException.
                Toast.makeText(activity, (String) error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void showSubscriptionDialog(List<Plan> plans) {

        // Gson fills List fields with ArrayList by default, which lets this cast succeed for
        // parsed plans; both dialog callbacks are no-ops here.
        SubscriptionDialog dialogFragment = new SubscriptionDialog(activity, currentItem,
                CatalogFacade.getSelectedLocation().getId(), (ArrayList<Plan>) plans,
                new SubscriptionDialog.DialogActionListener() {
                    @Override
                    public void onSubmit() {
                    }

                    @Override
                    public void onClose() {
                    }
                });


        dialogFragment.showSafely(activity.getSupportFragmentManager(), "SubscriptionDialog");
    }
}
