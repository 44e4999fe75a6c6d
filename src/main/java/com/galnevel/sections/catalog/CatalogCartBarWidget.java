/*
 * Bottom cart bar that shows the cart total and item count from the CartManager singleton and
 * drives checkout. It acts as a CartObserver only while attached to a window, and refreshes its
 * totals on each cart change. Tapping the cart section opens the cart or goes back. Tapping
 * checkout runs the gates in checkout() before handing off to CatalogFacade.prepareCart, whose
 * callback parses the reply and opens the final checkout. For dine-in orders a half-transparent
 * overlay is shown, and tapping it only shows a refusal toast; colours come from the activity's
 * checkout theme.
 */
package com.galnevel.sections.catalog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.core.widgets.CustomBehaviour;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationPropertyTimingData;
import com.galnevel.sections.catalog.entity.ItemOrderingDateTimeModel;
import com.galnevel.sections.catalog.entity.SingleCartItemModel;
import com.galnevel.sections.catalog.entity.cataloghelper.CartObserver;
import com.galnevel.sections.catalog.entity.cataloghelper.CatalogTimingUtility;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation lets a CoordinatorLayout parent attach CustomBehaviour to this bar without the
 * layout XML having to name it.
 */
@CoordinatorLayout.DefaultBehavior(CustomBehaviour.class)
public class CatalogCartBarWidget extends LinearLayout implements View.OnClickListener, CartObserver {

    /**
     * When true, a tap on the cart section goes back instead of opening the cart screen; it
     * defaults to false.
     */
    private boolean cartScreen;

    public boolean isCartScreen() {
        return cartScreen;
    }

    public void setCartScreen(boolean cartScreen) {
        this.cartScreen = cartScreen;
    }

    /**
     * Set once from the constructor context; every CartManager and theme lookup in this class goes
     * through it.
     */
    private HolderActivity activity;

    public CatalogCartBarWidget(Context context) {
        this(context, null);
    }

    public CatalogCartBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with attachToRoot true, so the ids looked up below are children of this bar.
        layoutInflater.inflate(R.layout.catalogue_new_bottom_cart_layout, this, true);


        // The context must be a HolderActivity; any other context fails this cast with a
        // ClassCastException.
        activity = (HolderActivity) context;
        if (CartManager.getInstance(activity).getOrderTypeEnum() == CatalogFacade.OrderType.DINE_IN) {
            findViewById(R.id.cart_bottom_layout_blocker_overlay).setVisibility(VISIBLE);
            // Alpha 128 of 255 draws the overlay at about half opacity; its click listener is set
            // on attach.
            findViewById(R.id.cart_bottom_layout_blocker_overlay).getBackground().setAlpha(128);
        } else {
            findViewById(R.id.cart_bottom_layout_blocker_overlay).setVisibility(GONE);
        }
        gson = new Gson();
        // updateTotals runs before applyTheme, so applyTheme's badge drawable and primary colours
        // hold until the next update, and the attach-time update applies the secondary colours
        // when the quantity is above zero.
        updateTotals();
        applyTheme();
    }

    /**
     * Checks run in order and the first failing one stops checkout: empty cart, minimum order,
     * selected day, login, recommended items, then slot timing.
     */
    protected void checkout() {

        if (CartManager.getInstance(activity).isCartEmpty()) {
            ToastUtils.showLongToast(activity,
                    R.string.please_add_item_cart);
            return;
        }


        // Returns here without any toast from this method when the minimum order is not met.
        if (!CatalogFacade.isMinOrderMet(activity)) {
            return;
        }

        // With BMI enabled, no selected day (0) is rejected before any server call.
        if ((CatalogFacade.isBmiEnabled()) &&
                (CartManager.getInstance(activity).getSelectedDay() == 0)) {
            ToastUtils.showLongToast(activity,
                    R.string.error_msg_catalog_needs_bmi);
            return;
        }

        // The login gate applies only outside dine-in, and only when the combined login,
        // verification and merge check fails. A guest, a user still needing verification, or any
        // user when skip-and-continue is enabled is sent to login. A logged-in, verified user with
        // skip-and-continue off falls through.
        if (!UserController.getInstance(activity).isCheckForLoginWithVerificationAndMergePassed(activity) && CartManager.getInstance(activity).getOrderTypeEnum() != CatalogFacade.OrderType.DINE_IN) {
            if (!activity.isUserLoggedIn()) {
                Utility.takeMeToLogin(activity);
                return;
            }
            if (UserController.getInstance(activity).doVerificationNeeded(activity)) {
                Utility.takeMeToLogin(activity);
                return;
            } else if (activity.getMobAppSettings().isSkipAndContinueEnabled()) {
                Utility.takeMeToLogin(activity);
                return;
            }

        }

        // Recommended items interrupt checkout only when the app setting, the showRecommended flag
        // and available items all agree; setShowRecommended(false) lets a later call pass this
        // step.
        if (activity.getMobAppSettings().showRecommendedItems()) {
            if (showRecommended) {
                if (CatalogFacade.hasRecommendedItems()) {
                    CatalogFacade.openRecommendedItems();
                    return;
                }
            }
        }


        // Timing is checked only when WIPERR is set. Bad items are already removed when the dialog
        // shows, and validateCartTiming also returns false without removing anything when the
        // location has no timing data.
        if (AppConstants.WIPERR && !validateCartTiming(activity)) {
            // Inside this branch WIPERR is true, so the label passed into the message is
            // "Service".
            String itemType = AppConstants.WIPERR ? "Service" : "Item";
            Utility.showOKDialogWithCallbackLabelAndTitle(
                    activity,
                    activity.getString(R.string.label_cart_items_removed),
                    activity.getString(R.string.error_msg_cart_items_removed, itemType),
                    null,
                    activity.getString(R.string.btn_label_yeah_sure)
            );
            // Refreshes this bar's total and count after items were dropped from the cart.
            onCartChanged();
            return;
        }

        final ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject jsonObj = new JSONObject(
                            data.toString());

                    jsonObj = jsonObj.getJSONObject("result");
                    // The success field is compared as a string, so only "1" counts; any other
                    // value shows the server's error text as a toast.
                    if ("1".equalsIgnoreCase(jsonObj.getString("success"))) {
                        String checkoutUrl = jsonObj.getString("url");
                        JSONObject jsonObject = null;
                        try {
                            // A missing data object is caught here and leaves jsonObject null,
                            // which opens the checkout URL directly.
                            jsonObject = new JSONObject(jsonObj.toString()).getJSONObject("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (jsonObject != null) {
                            // getString throws when checkout_message is absent; the outer catch
                            // swallows that, and nothing opens. An empty message skips the terms
                            // dialog.
                            String message = jsonObject.getString("checkout_message");
                            if (!TextUtils.isEmpty(message)) {
                                CatalogController.showTermsDialog(activity, message, checkoutUrl, false);
                            } else {
                                CatalogFacade.openFinalCheckout(checkoutUrl, false);
                            }

                        } else {
                            CatalogFacade.openFinalCheckout(checkoutUrl, false);
                        }
                    } else {
                        String message = jsonObj.getString("error");
                        Toast.makeText(activity, message,
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Placed after the try, so the InitiateCheckout event with the Gson-serialised
                // cart manager is sent whether the reply was a success, an error or JSON that
                // failed to parse.
                Map<String, String> cartData = new HashMap<>();
                cartData.put("cart_data", gson.toJson(CartManager.getInstance(activity)));
                AnalyticsTracker.getInstance(activity).addEvent("InitiateCheckout", cartData);

            }


            @Override
            public void onFailure(Object data) {
                ToastUtils.showLongToast(activity,
                        "Something Went Wrong");
            }
        };
        // An empty cart shows a short toast and no request is made; otherwise prepareCart reports
        // back through the callback above.
        if (CartManager.getInstance(activity).isCartEmpty()) {
            ToastUtils.showShortToast(getContext(),
                    R.string.please_add_item_cart);

        } else {
            CatalogFacade.prepareCart(callback, activity);
        }
    }

    /**
     * Defaults to true, so recommended items are offered on the first checkout attempt unless a
     * caller turns them off.
     */
    private boolean showRecommended = true;
    private Gson gson;

    /**
     * Removes cart items whose ordering slot is no longer available.
     * Returns true only if no item had to be removed.
     */
    public static boolean validateCartTiming(HolderActivity activity) {
        Iterator<SingleCartItemModel> iterator = CartManager.getInstance(activity).getCartItems().iterator();
        LocationDataModel selectedLocation = CatalogFacade.getSelectedLocation();
        ArrayList<LocationPropertyTimingData> locationPropertyTimingData = selectedLocation.getLocationPropertyDataModel().getLocationPropertyTimingData();
        selectedLocation.getLocationPropertyDataModel().getOffday().split(",");

        // With no timing rows at all, the method returns false before touching the cart, so no
        // item is removed.
        if (locationPropertyTimingData == null || locationPropertyTimingData.size() == 0) {
            return false;
        }
        // Each removal sets success to false, while a matched slot continues past that assignment.
        // For example, if the first of two items matches and the second has no timing, success
        // stays true after the first, and the second is removed and makes the result false.
        boolean success = true;
        while (iterator.hasNext()) {
            SingleCartItemModel next = iterator.next();
            ItemOrderingDateTimeModel itemOrderingDateTimeModel = next.getItemOrderingDateTimeModel();
            AppLogger.warn("CatalogCartBarWidget", "SlotTimecheckout: item found " + next.getItemName());


            if (itemOrderingDateTimeModel == null) {
                AppLogger.warn("CatalogCartBarWidget", "SlotTimecheckout: timing NULL! Removing Item");

                // Removal goes through the iterator so the cart list can be changed while it is
                // being walked.
                iterator.remove();
            } else if (CatalogTimingUtility.isStoreClosedToday(selectedLocation, next.getItemOrderingDateTimeModel().getSlotWeekday())) {
                AppLogger.warn("CatalogCartBarWidget", "SlotTimecheckout: Day is closed! Removing Item");

                iterator.remove();
            } else {
                boolean slotStartTimeMatched = false;
                // Slots are fetched for the item's weekday under the cart's current order type, so
                // the item's slot is checked against the slots of that order type.
                ArrayList<String[]> all = CatalogTimingUtility.getSlotTimingsBasedOnOrderType(itemOrderingDateTimeModel.getSlotWeekday(), CartManager.getInstance(activity).getOrderTypeEnum(), selectedLocation);
                for (String[] slot : all) {
                    String slotStartTime = slot[0];

                    // Element 0 of each slot array is its start time, compared case-insensitively
                    // with the item's start text; scanning goes on after a match.
                    if (itemOrderingDateTimeModel.getSlotStartTimeText().equalsIgnoreCase(slotStartTime)) {
                        AppLogger.warn("CatalogCartBarWidget", "SlotTimecheckout: Timing matched!");

                        slotStartTimeMatched = true;
                    }
                }
                if (slotStartTimeMatched) {
                    continue;
                }
                AppLogger.warn("CatalogCartBarWidget", "SlotTimecheckout: Timing mismatch..removing...");
                iterator.remove();
            }
            success = false;
        }
        return success;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    @Override
    protected void onAttachedToWindow() {
        // Listeners and the observer are set on attach and cleared on detach, so the bar only
        // reacts while in a window; updateTotals picks up cart changes made while it was detached.
        this.findViewById(R.id.cart_bottom_layout_section_cart).setOnClickListener(this);
        this.findViewById(R.id.cart_bottom_layout_blocker_overlay).setOnClickListener(this);
        findViewById(R.id.cart_bottom_layout_section_checkout).setOnClickListener(this);
        CartManager.getInstance(activity).registerCartObserver(this);
        updateTotals();
        super.onAttachedToWindow();
        AppLogger.info("CatalogCartBarWidget", "onAttachedToWindow: ");
    }

    @Override
    protected void onDetachedFromWindow() {
        this.findViewById(R.id.cart_bottom_layout_section_cart).setOnClickListener(null);
        this.findViewById(R.id.cart_bottom_layout_blocker_overlay).setOnClickListener(null);
        findViewById(R.id.cart_bottom_layout_section_checkout).setOnClickListener(null);
        // Unregisters from the cart manager singleton so it no longer calls back into a detached
        // bar.
        CartManager.getInstance(activity).removeCartObserver(this);
        super.onDetachedFromWindow();
        AppLogger.info("CatalogCartBarWidget", "onDetachedFromWindow: ");
    }


    @Override
    public void onCartChanged() {
        // Called by CartManager on cart changes while this bar is registered.
        updateTotals();

    }

    private void updateTotals() {
        // The formatted total is stripped of commas so Double.parseDouble can read it; for
        // example, "1,250.00" becomes "1250.00".
        String valueStr = CatalogFacade.formatPrice(CartManager.getInstance(activity).getCartTotal() + "").replaceAll(",", "");
        // A total of exactly zero hides the amount and its label with INVISIBLE, which keeps their
        // space in the layout.
        if (Double.parseDouble(valueStr) != 0) {
            findViewById(R.id.tv_cart_total_amount).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_total).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_cart_total_amount)).setText(CatalogFacade.getCurrencyHtml() + valueStr);
        } else {
            findViewById(R.id.tv_cart_total_amount).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_total).setVisibility(View.INVISIBLE);
        }

        // A positive quantity shows the badge in the theme's secondary button colours, replacing
        // the primary colours from applyTheme. At zero the badge is hidden with GONE, though its
        // text is still set.
        if (CartManager.getInstance(activity).getTotalQuantity() > 0) {
            findViewById(R.id.tv_quantity).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_quantity)).setTextColor(Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getSecondaryButtonTextColor()));
            findViewById(R.id.tv_quantity).getBackground().setColorFilter(Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getSecondaryButtonColor()), PorterDuff.Mode.SRC_ATOP);

        } else {
            findViewById(R.id.tv_quantity).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_quantity)).setText(CartManager.getInstance(activity).getTotalQuantity() + "");

    }

    public void applyTheme() {
        // A fresh circle drawable is set first, so the colour filter at the end of this method
        // tints this drawable.
        findViewById(R.id.tv_quantity).setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_circle));
        // Color.parseColor throws IllegalArgumentException on any theme colour string it cannot
        // parse.
        this.findViewById(R.id.cart_bottom_layout_parent).setBackgroundColor(Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonColor()));
        ((ImageView) findViewById(R.id.im_cart)).setColorFilter(Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor()));
        ((TextView) findViewById(R.id.tv_total)).setTextColor(Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor()));
        ((TextView) findViewById(R.id.tv_cart_total_amount)).setTextColor(Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor()));
        ((TextView) findViewById(R.id.tv_checkout)).setTextColor(Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor()));
        ((TextView) findViewById(R.id.tv_quantity)).setTextColor(Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonColor()));
        findViewById(R.id.tv_quantity).getBackground().setColorFilter(Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor()), PorterDuff.Mode.SRC_ATOP);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_bottom_layout_section_cart:
                if (isCartScreen()) {
                    // On the cart screen the same section acts as a back button.
                    CatalogFacade.goBack();
                } else if (!CartManager.getInstance(activity).isCartEmpty()) {
                    CatalogFacade.openCartScreen();
                } else {
                    ToastUtils.showLongToast(activity, R.string.please_add_item_cart);

                }
                break;
            case R.id.cart_bottom_layout_section_checkout:
                checkout();
                break;
            case R.id.cart_bottom_layout_blocker_overlay:
                // Only reachable for dine-in, since the overlay is made visible only in that case.
                ToastUtils.showShortToast(activity, "Sorry, Dine-In orders are not accepted!");
                break;
        }
    }

    /**
     * Controls the recommended-items step in checkout().
     */
    public void setShowRecommended(boolean showRecommended) {
        this.showRecommended = showRecommended;
    }
}
