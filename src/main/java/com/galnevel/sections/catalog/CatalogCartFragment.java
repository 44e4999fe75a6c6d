/*
 * Shows the shopping cart as a list of rows where each row raises or lowers the quantity of one
 * cart item, and keeps the list and the bottom cart bar in step with CartManager. Between onStart
 * and onStop the fragment is registered as a cart observer, turns reward mode on and listens for a
 * local "order_placed" broadcast that reveals the progress overlay. Row buttons change a
 * SingleCartItemModel's quantity in place and then call notifyCartChanged, so observers such as
 * onCartChanged can reload the list. A plus press must first pass BMI and slot-booking checks. A
 * minus press at quantity 1 asks before deleting the item, and an empty cart sends the user back.
 */
package com.galnevel.sections.catalog;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalog.common.Marker;
import com.galnevel.sections.catalog.entity.SingleCartItemModel;
import com.galnevel.sections.catalog.entity.cataloghelper.CartObserver;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Views are built in onCreateView, which needs the HOME_TAB_DATA argument read in onCreate. Cart
 * observation, reward mode and the broadcast receiver are tied to onStart and onStop.
 */
public class CatalogCartFragment extends TopBarScreen implements Marker, CartObserver {

    private static final String TAG = "a";
    /**
     * When true, onResume starts checkout, but only once the user is logged in and the order type
     * is not dine-in.
     */
    private boolean checkoutPending = false;
    private ListView cartListView;
    /**
     * Created in onCreateView. onCartChanged calls refresh on it, so cart callbacks need the view
     * to exist first.
     */
    private CartAdapter cartAdapter;
    // Shows the progress overlay once an order has been placed
    BroadcastReceiver orderPlacedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // rootView is assigned in onCreateView. The receiver is registered only from onStart
            // to onStop, so the view exists whenever this runs.
            rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        }
    };
    private Toolbar toolbar;
    private HomeTabData homeTabData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.info(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding a HOME_TAB_DATA parcelable. Its
        // custom tab name becomes the toolbar title in onCreateView.
        homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.info(TAG, "onCreateView: ");
        // Inflated with a null parent, so the root is not attached to the container here and is
        // returned for the fragment to attach.
        rootView = inflater.inflate(R.layout.frag_catalogue_cart_detail, null);

        toolbar = (Toolbar) rootView.findViewById(R.id.frag_cat_main_toolbar);
        Drawable upArrow;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            upArrow = ContextCompat.getDrawable(mActivity, R.drawable.abc_ic_ab_back_material);
        } else {
            upArrow = ContextCompat.getDrawable(mActivity, R.drawable.abc_ic_ab_back_material);
        }
        // The back arrow is tinted SRC_ATOP with the checkout theme's primary button text colour,
        // the same colour used for the title text. Color.parseColor throws
        // IllegalArgumentException if a theme colour string cannot be parsed.
        upArrow.setColorFilter(Color.parseColor(app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor()), PorterDuff.Mode.SRC_ATOP);
        // The toolbar must be installed as the support action bar first, so that the
        // getSupportActionBar call below returns the bar for this toolbar.
        mActivity.setSupportActionBar(toolbar);
        ActionBar supportActionBar = mActivity.getSupportActionBar();
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(homeTabData.getTabCustomName());
        supportActionBar.setHomeAsUpIndicator(upArrow);
        toolbar.setTitleTextColor(Color.parseColor(app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor()));
        toolbar.setBackgroundColor(Color.parseColor(app.getThemeConfig().getCheckoutTheme().getPrimaryButtonColor()));

        CatalogCartBarWidget bottomBarWidget = (CatalogCartBarWidget) rootView.findViewById(R.id.custom_cart_view);
        // Marks the bottom bar as shown on the cart screen itself.
        bottomBarWidget.setCartScreen(true);

        View llProgressBar = rootView.findViewById(R.id.rl_progress);
        // The overlay starts hidden. Only orderPlacedReceiver makes it visible again.
        llProgressBar.setVisibility(View.GONE);

        cartListView = (ListView) rootView.findViewById(R.id.cart_item_list);
        cartAdapter = new CartAdapter();
        cartListView.setAdapter(cartAdapter);
        cartListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getView always stores the row's CartItemViewHolder as the view tag. The holder's
                // cartItem is the item most recently bound to that row.
                CartItemViewHolder holder = (CartItemViewHolder) view.getTag();
                SingleCartItemModel cartItem = holder.getCartItem();
                // Looks up the catalog item by the cart entry's item id and opens its detail,
                // passing true and the cart entry along with it.
                CatalogFacade.openItemDetail(
                        CatalogFacade.getItemById(cartItem.getItem_id()),
                        true, cartItem);
            }
        });
        AppLogger.info(TAG, "onCreateView: ");
        return rootView;
    }

    @Override
    public void addObservers() {
        super.addObservers();
        // While observers are attached, the toolbar's up arrow goes back through CatalogFacade
        // (the activity's back press).
        toolbar.setNavigationOnClickListener(v -> CatalogFacade.goBack());
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        // Mirrors addObservers: once observers are removed, the up arrow has no click handler.
        toolbar.setNavigationOnClickListener(null);
    }

    @Override
    public void onResume() {
        AppLogger.info(TAG, "onResume: ");
        super.onResume();
        // Checkout resumes only when it was pending and the user is now logged in. Dine-in orders
        // are skipped here.
        if (checkoutPending && mActivity.isUserLoggedIn()) {
            if (CartManager.getInstance(mActivity).getOrderTypeEnum() != CatalogFacade.OrderType.DINE_IN) {
                checkout();
            }
        }
        // The back press is posted 50 ms later on the Handler's looper instead of being called
        // inside onResume, so it runs after the resume has finished.
        if (CartManager.getInstance(mActivity).isCartEmpty()) {
            new Handler().postDelayed(() -> goBack(), 50);
        }
    }

    /**
     * Goes back through the activity's own back press. The confirm dialog and the toolbar use
     * CatalogFacade.goBack instead.
     */
    private void goBack() {
        mActivity.onBackPressed();
    }

    /**
     * Sends a logged-out user to login for non dine-in orders; otherwise it passes the cart on to
     * checkoutIfMinOrderMet.
     */
    private void checkout() {
        AppLogger.info(TAG, "checkout: ");
        // Only non dine-in orders need a login; a dine-in order goes straight to
        // checkoutIfMinOrderMet even when logged out.
        if (!mActivity.isUserLoggedIn() && CartManager.getInstance(mActivity).getOrderTypeEnum() != CatalogFacade.OrderType.DINE_IN) {
            Utility.takeMeToLogin(mActivity);
        } else {
            CatalogFacade.checkoutIfMinOrderMet(mActivity, true);
            AppLogger.info(TAG, "checkout: ");
        }

    }

    @Override
    public void onCartChanged() {
        AppLogger.info(TAG, "onCartChanged: ");
        // The cart bar is looked up again on every change. If the layout has no such view, the bar
        // update is skipped but the list still refreshes.
        CatalogCartBarWidget cartBarWidget = (CatalogCartBarWidget) rootView.findViewById(R.id.custom_cart_view);
        if (cartBarWidget != null) {
            cartBarWidget.onCartChanged();
        }
        // refresh re-reads the item list from CartManager, so rows added or deleted elsewhere
        // appear here.
        cartAdapter.refresh();
        AppLogger.info(TAG, "onCartChanged: ");
    }

    @Override
    public void onStart() {
        // Registration happens before super.onStart, and onStop undoes each of these three steps
        // in the same order.
        CartManager.getInstance(mActivity).registerCartObserver(this);
        // Reward mode is turned on while the cart is visible and turned off in onStop().
        CatalogFacade.setRewardMode(true);
        // Only broadcasts with action "order_placed" sent through LocalBroadcastManager reach the
        // receiver, and only while the fragment is started.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(orderPlacedReceiver, new IntentFilter("order_placed"));
        super.onStart();
    }

    @Override
    public void onStop() {
        CartManager.getInstance(mActivity).removeCartObserver(this);
        CatalogFacade.setRewardMode(false);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(orderPlacedReceiver);
        super.onStop();
    }

    /**
     * Holds the views of one recycled row. bind swaps in the current cart item, and the holder
     * itself handles the plus and minus clicks for whichever item it last bound.
     */
    class CartItemViewHolder implements View.OnClickListener {

        private TextView titleView, detailView, discountedPriceView, originalPriceView;
        private TextView slotBadgeView;
        private ImageView plusButton, minusButton, vegIcon;
        private TextView quantityView;
        private SingleCartItemModel cartItem;

        public SingleCartItemModel getCartItem() {
            return cartItem;
        }

        public CartItemViewHolder(TextView titleView, TextView detailView, TextView discountedPriceView,
                                  TextView originalPriceView, TextView quantityView, ImageView plusButton,
                                  ImageView minusButton, ImageView vegIcon, TextView slotBadgeView) {
            this.titleView = titleView;
            this.detailView = detailView;
            this.discountedPriceView = discountedPriceView;
            this.originalPriceView = originalPriceView;
            this.plusButton = plusButton;
            this.minusButton = minusButton;
            this.vegIcon = vegIcon;
            this.quantityView = quantityView;
            this.slotBadgeView = slotBadgeView;
            // The strike-through flag is added once, when the holder is created. It then stays on
            // that row view through every later bind.
            this.originalPriceView.setPaintFlags(this.originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        private void bind(SingleCartItemModel cartItem) {
            this.cartItem = cartItem;
            // "1" (in any case) shows the veg icon, "0" shows the non-veg icon, and any other
            // value hides the icon. A null value throws NullPointerException.
            if (cartItem.getIsVeg().equalsIgnoreCase("1")) {
                vegIcon.setVisibility(View.VISIBLE);
                vegIcon.setImageResource(R.drawable.vegicon_menu);
            } else if (cartItem.getIsVeg().equalsIgnoreCase("0")) {
                vegIcon.setImageResource(R.drawable.nonvegicon_menu);
                vegIcon.setVisibility(View.VISIBLE);
            } else {
                vegIcon.setVisibility(View.INVISIBLE);
                vegIcon.setBackgroundColor(Color.TRANSPARENT);
            }

            titleView.setText(cartItem.getItemName());
            detailView.setText(Html.fromHtml(cartItem.getItemDescriptionWithHeading()));

            double discountedPrice = cartItem.getTotalDiscountedPrice();
            // A total discounted price of exactly 0.0 hides both price views. Any other value,
            // even a negative one, shows both.
            if (discountedPrice != 0.0) {
                discountedPriceView.setVisibility(View.VISIBLE);
                originalPriceView.setVisibility(View.VISIBLE);
                discountedPriceView.setText(CatalogFacade.getPriceHtml(discountedPrice + ""));
                originalPriceView.setText(CatalogFacade.getPriceHtml(cartItem.getTotalOriginalPrice() + ""));
            } else {
                discountedPriceView.setVisibility(View.GONE);
                originalPriceView.setVisibility(View.GONE);
            }

            quantityView.setText(cartItem.getQuantity() + "");

            // The listeners are set again on every bind. The holder is the listener, so clicks act
            // on the item it holds at that moment.
            plusButton.setOnClickListener(this);
            minusButton.setOnClickListener(this);


            // The original price's final visibility is decided here and overrides the branch
            // above. It shows only when the app settings allow it and the discount percent is
            // non-zero.
            if (mActivity.getMobAppSettings().isOriginalPriceVisible() &&
                    cartItem.getDiscountPercent() != 0F) {
                originalPriceView.setVisibility(View.VISIBLE);
            } else {
                originalPriceView.setVisibility(View.GONE);
            }
            // Time-slot badges are shown only when AppConstants.WIPERR is set. Otherwise the badge
            // is always hidden.
            if (AppConstants.WIPERR) {
                // A missing date-time model or a start time of zero or less hides the badge and
                // ends bind early.
                if (cartItem.getItemOrderingDateTimeModel() == null || cartItem.getItemOrderingDateTimeModel().getSlotStartTimeMillis() <= 0) {
                    slotBadgeView.setVisibility(View.GONE);
                    return;
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(cartItem.getItemOrderingDateTimeModel().getSlotStartTimeMillis());
                // The pattern gives the weekday and month names, the day and year, then a 24-hour
                // HH hour followed by an am/pm marker. It formats with the default locale and time
                // zone.
                SimpleDateFormat slotTimeFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy - HH:mm:ss a");
                slotBadgeView.setVisibility(View.VISIBLE);
                slotBadgeView.setText(String.format("Time Slot: %s",
                        slotTimeFormat.format(calendar.getTime())));
            } else {
                slotBadgeView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // The noun used in the toasts: "Service" when WIPERR is set, otherwise "Item".
            String snackBarTitle = AppConstants.WIPERR ? "Service" : "Item";
            switch (view.getId()) {
                case R.id.ib_plus: {
                    // The selected day is compared with the BMI ranges below. With BMI enabled, 0
                    // means nothing is selected yet.
                    int selectedDay = CartManager.getInstance(mActivity).getSelectedDay();
                    if (CatalogFacade.isBmiEnabled()) {
                        // With BMI enabled, a selected day of 0 blocks adding and shows
                        // a toast asking for it.
                        if (selectedDay == 0) {
                            ToastUtils.showLongToast(mActivity, R.string.error_msg_catalog_needs_bmi);
                            break;
                        }
                        // If the parent has restrictions, the parent's BMI range must equal
                        // selectedDay. Otherwise the item's own range must match, unless that
                        // range is 0. For example, with selectedDay 2, an unrestricted parent and
                        // an item range of 3, the user sees a mismatch toast naming category 3 and
                        // nothing is added. Every rejection breaks out of the switch with the
                        // quantity unchanged.
                        if (cartItem.hasParentAnyRestrictions() && cartItem.getParentBmiRange() != selectedDay) {
                            ToastUtils.showLongToast(mActivity,
                                    mActivity.getString(R.string.error_msg_catalog_bmi_mismatch,
                                            CatalogFacade.getBmiCategory(cartItem.getParentBmiRange()))
                            );
                            break;
                        } else if (!cartItem.hasParentAnyRestrictions() && cartItem.getBmiRange() != 0 &&
                                cartItem.getBmiRange() != selectedDay) {
                            ToastUtils.showLongToast(mActivity,
                                    mActivity.getString(R.string.error_msg_catalog_bmi_mismatch,
                                            CatalogFacade.getBmiCategory(cartItem.getBmiRange()))
                            );
                            break;
                        }
                    }
                    // When slot booking is on, the item's section, subsection and unavailable-time
                    // data must allow ordering now. Otherwise the add is refused with a toast.
                    if (CartManager.getInstance(mActivity).getSlotBooking() &&
                            !CatalogFacade.isOrderingAvailable(mActivity, cartItem.getSectionId(),
                                    cartItem.getSubsectionId(), cartItem.getUnavailableTimeData())) {
                        ToastUtils.showLongToast(mActivity,
                                mActivity.getString(R.string.error_msg_catalog_preorder_mismatch));
                        break;
                    }
                    // The quantity is changed directly on the cart model and shown at once.
                    // notifyCartChanged then lets the registered observers, this fragment
                    // included, refresh the bar and the list.
                    cartItem.setQuantity(cartItem.getQuantity() + 1);
                    quantityView.setText(cartItem.getQuantity() + "");
                    Toast.makeText(mActivity, String.format("1 %s Added!", snackBarTitle), Toast.LENGTH_SHORT).show();
                    CartManager.getInstance(mActivity).notifyCartChanged();
                    // The same analytics keys are sent for adding, decreasing and removing.
                    // Quantity is the value after the change, and price is the item's total
                    // discounted price.
                    Map<String, String> eventData = new HashMap<>();
                    eventData.put("name", cartItem.getItemName() + "");
                    eventData.put("location_id", CatalogFacade.getSelectedLocation().getId() + "");
                    eventData.put("id", cartItem.getItem_id() + "");
                    eventData.put("sku", cartItem.getItem_id() + "");
                    eventData.put("quantity", cartItem.getQuantity() + "");
                    eventData.put("price", cartItem.getTotalDiscountedPrice() + "");
                    eventData.put("catalog_id", cartItem.getCatalog_id() + "");
                    eventData.put("category", CatalogFacade.getRootMenu().getCatalog().getName() + "");
                    AnalyticsTracker.getInstance(mActivity).addEvent("Added Product", eventData);
                    break;
                }
                case R.id.ib_minus: {
                    // A quantity above 1 just drops by one, e.g. 2 becomes 1 and a "Removed
                    // Product" event is logged. At 1 or below, the user is asked before the item
                    // is deleted.
                    if (cartItem.getQuantity() > 1) {
                        cartItem.setQuantity(cartItem.getQuantity() - 1);
                        quantityView.setText(cartItem.getQuantity() + "");
                        Toast.makeText(mActivity, String.format("1 %s removed!", snackBarTitle), Toast.LENGTH_SHORT).show();
                        CartManager.getInstance(mActivity).notifyCartChanged();
                        Map<String, String> eventData = new HashMap<>();
                        eventData.put("name", cartItem.getItemName() + "");
                        eventData.put("location_id", CatalogFacade.getSelectedLocation().getId() + "");
                        eventData.put("id", cartItem.getItem_id() + "");
                        eventData.put("sku", cartItem.getItem_id() + "");
                        eventData.put("quantity", cartItem.getQuantity() + "");
                        eventData.put("price", cartItem.getTotalDiscountedPrice() + "");
                        eventData.put("catalog_id", cartItem.getCatalog_id() + "");
                        eventData.put("category", CatalogFacade.getRootMenu().getCatalog().getName() + "");
                        AnalyticsTracker.getInstance(mActivity).addEvent("Removed Product", eventData);
                    } else if (cartItem.getQuantity() <= 1) {
                        confirmRemoveItem(cartItem);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Only "Yes" changes the cart. It zeroes the quantity, logs the removal, deletes the item and
     * refreshes. "No" leaves everything as it was.
     */
    private void confirmRemoveItem(final SingleCartItemModel cartItem) {
        String snackBarTitle = AppConstants.WIPERR ? "Service" : "Item";
        String msg = mActivity.getString(R.string.dialog_msg_remove_item, snackBarTitle);
        new AlertDialog.Builder(mActivity)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The quantity is set to 0 before the event is built, so the logged
                        // quantity is 0.
                        cartItem.setQuantity(0);
                        Map<String, String> eventData = new HashMap<>();
                        eventData.put("name", cartItem.getItemName() + "");
                        eventData.put("location_id", CatalogFacade.getSelectedLocation().getId() + "");
                        eventData.put("id", cartItem.getItem_id() + "");
                        eventData.put("sku", cartItem.getItem_id() + "");
                        eventData.put("quantity", cartItem.getQuantity() + "");
                        eventData.put("price", cartItem.getTotalDiscountedPrice() + "");
                        eventData.put("catalog_id", cartItem.getCatalog_id() + "");
                        eventData.put("category", CatalogFacade.getRootMenu().getCatalog().getName() + "");
                        AnalyticsTracker.getInstance(mActivity).addEvent("Removed Product", eventData);
                        CartManager.getInstance(mActivity).deleteCartItem(cartItem);
                        // The adapter is redrawn from its current list first. notifyCartChanged
                        // then makes observers such as onCartChanged reload it from CartManager.
                        cartAdapter.notifyDataSetChanged();
                        CartManager.getInstance(mActivity).notifyCartChanged();
                        // Removing the last item also leaves the screen through CatalogFacade.
                        if (CartManager.getInstance(mActivity).isCartEmpty()) {
                            CatalogFacade.goBack();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setTitle(app.getAppName())
                .setMessage(msg)
                .show();
    }

    /**
     * Backs the ListView with the cart item list fetched from CartManager. The list is replaced
     * only by refresh.
     */
    private class CartAdapter extends BaseAdapter {

        /**
         * The field initializer runs when onCreateView constructs the adapter, so mActivity must
         * already be set by then.
         */
        List<SingleCartItemModel> items = CartManager.getInstance(mActivity).getCartItems();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getCartItem(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position, so ids shift when an earlier item is deleted.
            return position;
        }

        public SingleCartItemModel getCartItem(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CartItemViewHolder holder = null;
            // A new row is inflated and gets a new holder. A recycled row reuses the holder stored
            // in its tag. Both cases bind the item at this position.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.row_item_snapcart, null);
                TextView titleView = (TextView) convertView.findViewById(R.id.tv_title);
                TextView detailView = (TextView) convertView.findViewById(R.id.tv_detail);
                TextView discountedPriceView = (TextView) convertView.findViewById(R.id.tv_discountedpricewithcurrency);
                TextView originalPriceView = (TextView) convertView.findViewById(R.id.tv_originalpricewithcurrency);
                ImageView plusButton = (ImageView) convertView.findViewById(R.id.ib_plus);
                ImageView minusButton = (ImageView) convertView.findViewById(R.id.ib_minus);
                ImageView vegIcon = (ImageView) convertView.findViewById(R.id.vegView);
                TextView quantityView = (TextView) convertView.findViewById(R.id.ib_quantity);
                TextView slotBadgeView = (TextView) convertView.findViewById(R.id.tv_slot_badge);
                holder = new CartItemViewHolder(titleView, detailView, discountedPriceView,
                        originalPriceView, quantityView,
                        plusButton, minusButton, vegIcon, slotBadgeView);
                holder.bind(getCartItem(position));
            } else {
                holder = (CartItemViewHolder) convertView.getTag();
                holder.bind(getCartItem(position));
            }
            // The tag is set on every call. onItemClick reads it to find the clicked row's cart
            // item.
            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Fetches the list again from CartManager before redrawing, so the adapter does not keep
         * showing an old list.
         */
        public void refresh() {
            items = CartManager.getInstance(mActivity).getCartItems();
            notifyDataSetChanged();
        }
    }

}
