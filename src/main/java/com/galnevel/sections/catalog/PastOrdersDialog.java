/*
 * Shows the user's past orders in a full-screen dialog and turns a chosen order into an order
 * confirmation view or a rebuilt cart. onCreateView asks CatalogFacade to fetch past orders and
 * registers for the "sync_past_orders" local broadcast, whose receiver stops the spinner and
 * reloads the adapter from the cache; swipe-to-refresh clears the list and fetches again. The
 * adapter calls back into orderActionListener: view opens the order confirmation, while repeat and
 * edit first check each ordered item against the catalog, then clear the cart, add the available
 * items, report the mode to the target fragment and dismiss. When some items are missing, the user
 * is warned or asked to confirm first.
 */
package com.galnevel.sections.catalog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.core.widgets.SpacingItemDecoration;
import com.galnevel.sections.catalog.entity.Addon;
import com.galnevel.sections.catalog.entity.AttributeListEntity;
import com.galnevel.sections.catalog.entity.AttributeOption;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.ItemEntity;
import com.galnevel.sections.catalog.entity.Option;
import com.galnevel.sections.catalog.entity.OrdersEntity;
import com.galnevel.sections.catalog.entity.SingleCartItemModel;
import com.galnevel.sections.catalog.entity.cataloghelper.ItemAddonModel;
import com.galnevel.sections.catalog.entity.cataloghelper.ItemOptionModel;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Display a list of past orders
 */
public class PastOrdersDialog extends android.support.v4.app.DialogFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in initViews, so it is null until onCreateView has run.
     */
    public PastOrdersAdapter adapter;
    private View rootView;
    private RecyclerView recyclerView;
    private TextView noDataView;
    private SwipeRefreshLayout swipeRefresh;
    private HolderActivity activity;
    private final static String TAG = "p";
    /**
     * Uses swipeRefresh, adapter and noDataView, which initViews sets up in the same onCreateView
     * call that registers this receiver.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            swipeRefresh.setRefreshing(false);
            adapter.loadOrders();
            // A broadcast without the extra counts as having orders, so only an explicit false
            // shows the toast.
            boolean hasOrders = intent.getBooleanExtra("has_orders", true);
            if (!hasOrders) {
                ToastUtils.showLongToast(activity, getString(R.string.error_label_no_past_orders));
                noDataView.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);
            }
        }
    };
    OrderActionListener orderActionListener = new OrderActionListener() {

        @Override
        public void onViewOrder(OrdersEntity order) {
            // Viewing an order marks the dialog as not closed, while the close button marks it
            // closed before dismissing.
            CatalogFacade.setPastOrdersDialogClosed(false);
            CatalogFacade.openOrderConfirmation(order.getOrder().getId(), true);
            dismiss();
        }

        @Override
        public void onRepeatOrder(OrdersEntity order) {
            // The cart is only replaced when every item is available or the user confirms; a
            // cancel leaves both the cart and this dialog unchanged.
            OrderValidationResult validationResult = validateOrderItems(order);
            if (validationResult.isAllAvailable()) {
                replaceCartItems(validationResult.availableItems);
                returnOrderAction(true);
                dismiss();
            } else {
                showUnavailableItemsDialog(validationResult, new ActionListener() {
                    @Override
                    public void onConfirm() {
                        replaceCartItems(validationResult.availableItems);
                        replaceCartItems(validationResult.availableItems);
                        dismiss();
                        returnOrderAction(true);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        }

        @Override
        public void onEditOrder(OrdersEntity order) {
            OrderValidationResult validationResult = validateOrderItems(order);
            if (validationResult.isAllAvailable()) {
                replaceCartItems(validationResult.availableItems);
                // Edit dismisses before reporting EDIT_ORDER, while the repeat path reports first
                // and then dismisses.
                dismiss();
                returnOrderAction(false);
            } else {
                showUnavailableItemsDialog(validationResult, new ActionListener() {
                    @Override
                    public void onConfirm() {
                        replaceCartItems(validationResult.availableItems);
                        dismiss();
                        returnOrderAction(false);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    };

    /**
     * called after the dialog's content is created to apply the zoom
     * animation and the dim amount to the dialog window
     *
     * @param savedInstanceState : bundle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        // Dim amount runs from 0, no dimming, to 1, fully dark; 0.7 strongly darkens what lies
        // behind the dialog.
        getDialog().getWindow().setDimAmount(0.7f);
    }

    /**
     * creates the dialog without a title bar
     *
     * @param savedInstanceState bundle
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before any content is added, which is why this runs
        // while the dialog is being created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            // Stretching to the full screen over a transparent window background leaves all
            // visible drawing and margins to the inflated layout.
            d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            d.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HolderActivity or this cast throws; the reference is then used for
        // colours, broadcasts, toasts and the cart.
        activity = (HolderActivity) context;
    }

    /**
     * inflates the layout, starts loading the catalog and registers for
     * past order sync broadcasts
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A null parent means the layout is inflated without a container.
        rootView = inflater.inflate(R.layout.fragment_past_order, null);
        // Fetching past orders is expected to end in a "sync_past_orders" broadcast, which fills
        // the list and stops the spinner.
        CatalogFacade.fetchPastOrders(activity);
        rootView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CatalogFacade.setPastOrdersDialogClosed(true);
                dismiss();
            }
        });
        // Registration happens on every view creation, and the receiver is removed only in
        // onDestroy.
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(syncReceiver,
                        new IntentFilter(
                                "sync_past_orders"));
        initViews();
        return rootView;
    }

    private void initViews() {
        noDataView = (TextView) rootView.findViewById(R.id.tvNoData);
        recyclerView = (RecyclerView) rootView
                .findViewById(R.id.frag_past_ordr_recycler);
        swipeRefresh=(SwipeRefreshLayout) rootView
                .findViewById(R.id.pof_swipe_refresh);
        adapter = new PastOrdersAdapter(activity);
        adapter.setOrderListener(orderActionListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpacingItemDecoration(8));
        recyclerView.setAdapter(adapter);
        swipeRefresh.setVisibility(View.VISIBLE);
        swipeRefresh.setOnRefreshListener(PastOrdersDialog.this);
        // The spinner's disc takes the activity's text colour and its arrow the activity's
        // background colour.
        swipeRefresh.setProgressBackgroundColorSchemeColor(activity.getTextColor());
        swipeRefresh.setColorSchemeColors(activity.getBackgroundColor());
        // The spinner starts here and is stopped only by the sync broadcast.
        swipeRefresh.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        // The list is emptied first so stale orders do not stay visible while past orders reload.
        adapter.clearOrders();
        CatalogFacade.fetchPastOrders(activity);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView, so a destroyed dialog receives no more sync
        // broadcasts.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(syncReceiver);
        super.onDestroy();
    }

    /**
     * Collects the valid items of the order, non-available items are counted and skipped
     *
     * @param order {@code OrdersEntity} order to validate
     * @return validation result with the acceptable items
     */
    private OrderValidationResult validateOrderItems(OrdersEntity order) {
        // With three ordered items where only the second is missing, this gives totalCount 3,
        // unavailableCount 1, firstUnavailableName set to the second item's name, and two cart
        // items in availableItems.
        OrderValidationResult result = new OrderValidationResult();
        AppLogger.warn(TAG, "validateOrderItems: validating items");
        Map<String, Item> itemMap = CatalogFacade.getItemMap();
        // Order items
        ArrayList<ItemEntity> orderItems = order.getItem();
        Item catalogItem;
        int unavailable = 0;
        String firstUnavailableItem = "";

        for (ItemEntity itemEn : orderItems) {
            String itemId = itemEn.getOrdersItem().getItem_id();
            // An item whose ID is not a key of the catalog map falls back to a case-insensitive
            // name search over every catalog entry.
            if (!itemMap.containsKey(itemId)) {
                String itemName = itemEn.getName();
                AppLogger.warn(TAG, "validateOrderItems: item " + itemName + ", ID: " + itemId + " didn't match, finding by name");
                Iterator<Map.Entry<String, Item>> entries = itemMap.entrySet().iterator();
                catalogItem = null;
                while (entries.hasNext()) {
                    Map.Entry<String, Item> cItem = entries.next();
                    catalogItem = cItem.getValue();
                    if (itemName.equalsIgnoreCase(catalogItem.getName())) {
                        break;
                    }
                }
                // When no name matches, the loop ends with catalogItem on the last entry it looked
                // at, so the name is compared again here; an empty map leaves it null, and both
                // cases count as unavailable.
                if (catalogItem != null && itemName.equalsIgnoreCase(catalogItem.getName())) {
                    if (catalogItem.isAvailable()) {
                        AppLogger.warn(TAG, "validateOrderItems: found Item by Name " + itemName);
                        result.availableItems.add(buildCartItem(catalogItem, itemEn));
                    } else {
                        // Only the first unavailable item's name is kept, for the single-item
                        // message.
                        if (unavailable == 0) firstUnavailableItem = itemEn.getName();
                        unavailable++;
                    }
                } else {
                    if (unavailable == 0) firstUnavailableItem = itemEn.getName();
                    unavailable++;
                    AppLogger.warn(TAG, "validateOrderItems: Item not available " + itemName);
                }
            } else {
                // A matching ID is resolved through getItemById rather than by taking the map's
                // value.
                catalogItem = CatalogFacade.getItemById(itemId);
                if (catalogItem.isAvailable()) {
                    result.availableItems.add(buildCartItem(catalogItem, itemEn));
                } else {
                    if (unavailable == 0) firstUnavailableItem = itemEn.getName();
                    unavailable++;
                }
            }
        }
        result.totalCount = orderItems.size();
        result.firstUnavailableName = firstUnavailableItem;
        result.unavailableCount = unavailable;
        return result;
    }

    /**
     * Construct local Item for cart manager
     *
     * @param catalogItem catalog item
     * @return item
     */
    private SingleCartItemModel buildCartItem(Item catalogItem, ItemEntity itemEn) {
        // Starts from the catalog item, then copies the ordered quantity and the chosen attributes
        // onto it.
        SingleCartItemModel cartItem = CatalogFacade.buildCartItem(catalogItem);
        // Quantity
        cartItem.setQuantity(Integer.valueOf(itemEn.getOrdersItem().getQuantity()));
        List<Option> options = catalogItem.getOption();
        List<ItemOptionModel> itemOptionList = new ArrayList<>();
        // For each option of the catalog item, every ordered attribute whose attribute-option ID
        // equals one of that option's attribute-option IDs becomes an ItemOptionModel; the work
        // grows with options times ordered attributes times attribute options.
        for (Option itemOption : options) {
            List<AttributeOption> attrOptions = itemOption.getAttributeOption();
            for (int i = 0; i < itemEn.getAttributes().size(); i++) {
                AttributeListEntity itemOptAttr = itemEn.getAttributes()
                        .get(i);
                for (int j = 0; j < attrOptions.size(); j++) {
                    AttributeOption attrOption = attrOptions.get(j);
                    if (itemOptAttr.getAttributeOptions().getId()
                            .equals(attrOption.getId())) {
                        String parent_id = attrOption.getAttributeId();
                        String option_name = itemOption.getName();
                        String id = attrOption.getId();
                        String name = attrOption.getName();
                        String price = attrOption.getPrice();
                        itemOptionList.add(new ItemOptionModel(parent_id, option_name, id,
                                name, price));
                    }
                }
            }
        }
        // Options are set only when at least one matched; otherwise the cart item keeps the
        // options it was built with.
        if (itemOptionList.size() > 0) {
            cartItem.setOptions(itemOptionList);
        }
        // Add-on
        List<Addon> addons = catalogItem.getAddon();
        List<ItemAddonModel> itemAddonList = new ArrayList<>();
        // Add-ons are matched against the same ordered attributes in the same way, so an ID found
        // under both an option and an add-on lands in both lists.
        for (Addon itemAddon : addons) {
            List<AttributeOption> attrOptions = itemAddon.getAttributeOption();
            for (int i = 0; i < itemEn.getAttributes().size(); i++) {
                AttributeListEntity addOnAttr = itemEn.getAttributes().get(i);
                for (int j = 0; j < attrOptions.size(); j++) {
                    AttributeOption attrOption = attrOptions.get(j);
                    if (addOnAttr.getAttributeOptions().getId()
                            .equals(attrOption.getId())) {
                        String parent_id = attrOption.getAttributeId();
                        String addon_name = itemAddon.getName();
                        String id = attrOption.getId();
                        String name = attrOption.getName();
                        String price = attrOption.getPrice();
                        itemAddonList.add(new ItemAddonModel(parent_id, addon_name, id, name, price));
                    }
                }
            }
        }
        if (itemAddonList.size() > 0) {
            cartItem.setAddons(itemAddonList);
        }
        return cartItem;
    }

    /**
     * Clean the cart when the edit or repeat option is accepted, add order items explicitly
     *
     * @param items {@code List<SingleCartItemModel>} items valid for cart
     */
    private void replaceCartItems(List<SingleCartItemModel> items) {
        // Clearing first makes the cart hold exactly the given items; an empty list leaves the
        // cart empty.
        CartManager.getInstance(activity).clearCartItems();
        for (SingleCartItemModel item : items) {
            CartManager.getInstance(activity).updateCartItem(item); // add
        }
    }

    /**
     * Show an alert dialog with callback
     *
     * @param validationResult validation result
     * @param callback         dialog callback
     */
    private void showUnavailableItemsDialog(OrderValidationResult validationResult, ActionListener callback) {
        // Reached only with at least one unavailable item. One missing out of one gives a toast
        // and the callback never runs, so nothing changes; one out of four shows that item's name
        // with OK and Cancel; three of three gives the all-unavailable toast; two of five shows
        // the generic question.
        if (validationResult.unavailableCount == 1) {
            if (validationResult.unavailableCount == validationResult.totalCount) {
                // All items not available
                ToastUtils.showShortToast(activity, R.string.toast_item_not_available);
            } else {
                // One of the items not available. Remove from cart?
                String msg = validationResult.firstUnavailableName + activity.getString(R.string.toast_one_of_all_items_not_available);
                Utility.showOKAndCancelDialogWithCallback(activity, msg, callback);
            }
        } else {
            if (validationResult.unavailableCount == validationResult.totalCount) {
                // All items not available
                ToastUtils.showShortToast(activity, R.string.toast_all_items_not_available);
            } else {
                // Few of all items not available. Remove from cart?
                String msg = activity.getString(R.string.toast_few_of_all_items_not_available);
                Utility.showOKAndCancelDialogWithCallback(activity, msg, callback);
            }
        }
    }

    /**
     * report the chosen order action to the target fragment
     *
     * @param isRepeat true for repeat order, false for edit order
     */
    private void returnOrderAction(boolean isRepeat) {
        // Without a target fragment nothing is reported, although the cart has already been
        // replaced.
        if (getTargetFragment() != null) {
            Intent intent = new Intent();
            if (isRepeat) {
                // The mode travels as its ordinal under "ORDER_ACTION" with request code 2, so the
                // receiver maps it back by position; reordering CatalogMode's constants changes
                // what is sent.
                intent.putExtra("ORDER_ACTION", CatalogFacade.CatalogMode.REPEAT_ORDER.ordinal());
            } else {
                intent.putExtra("ORDER_ACTION", CatalogFacade.CatalogMode.EDIT_ORDER.ordinal());
            }
            getTargetFragment().onActivityResult(2, Activity.RESULT_OK, intent);
        }
    }

    /**
     * Implemented by orderActionListener and called by the adapter's row buttons with the order of
     * the clicked row.
     */
    interface OrderActionListener {
        void onRepeatOrder(OrdersEntity order);
        void onViewOrder(OrdersEntity order);
        void onEditOrder(OrdersEntity order);
    }

    /**
     * Filled by validateOrderItems and read by the repeat, edit and warning code.
     */
    private static class OrderValidationResult {
        private List<SingleCartItemModel> availableItems = new ArrayList<>();
        private int unavailableCount;
        private int totalCount;
        private String firstUnavailableName;

        /**
         * An order with no items also counts as all available, so repeating or editing it just
         * empties the cart.
         */
        boolean isAllAvailable() {
            return unavailableCount == 0;
        }

    }
}
