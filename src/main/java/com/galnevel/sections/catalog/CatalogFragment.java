/*
 * Shows a tabbed product catalog: a ViewPager of L1 menus with tabs, a toolbar with search and an
 * options popup, a cart bar, and optional preorder, BMI and tag badges. Catalog and cart state
 * live in the static CatalogFacade and the CartManager singleton. The fragment registers as their
 * menu and cart listener in addObservers and reacts in onMenuUpdated by rebuilding the pager
 * adapter. Search text, tag taps and BMI or preorder choices become MenuUpdateParams or filter
 * calls to CatalogFacade, which reports back through onMenuUpdated. onSaveInstanceState writes
 * order type, location and screen flags, and onCreate feeds them back into the facade on
 * recreation.
 */
package com.galnevel.sections.catalog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.core.widgets.popup.MenuItem2;
import com.galnevel.core.widgets.popup.PopupMenu2;
import com.galnevel.core.widgets.popup.PopupMenuAdapter;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.bmi.BmiDialogFragment;
import com.galnevel.sections.catalog.contract.CatalogFragmentMarker;
import com.galnevel.sections.catalog.entity.CatalogLayout;
import com.galnevel.sections.catalog.entity.CurrentDeliveryAddressData;
import com.galnevel.sections.catalog.entity.L1Menu;
import com.galnevel.sections.catalog.entity.TagItemModel;
import com.galnevel.sections.catalog.entity.cataloghelper.CartObserver;
import com.galnevel.sections.catalog.entity.cataloghelper.FavouriteItemObserver;
import com.galnevel.sections.catalog.entity.cataloghelper.MenuUpdateParams;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Catalog screen that listens to search input, toolbar clicks, menu updates from CatalogFacade and
 * cart changes from CartManager; the first menu update after creation runs one-time setup gated by
 * initialLoad.
 */
public class CatalogFragment extends TopBarScreen implements
        SearchView.OnCloseListener,
        SearchView.OnQueryTextListener,
        View.OnClickListener,
        CatalogFacade.MenuUpdateListener, CatalogFragmentMarker, CartObserver, FavouriteItemObserver {

    private static final String TAG = "h";
    private SearchView searchView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CatalogPagerAdapter adapter;
    /**
     * Only ever set to false in this class; onQueryTextChange sends search updates only while it
     * is false.
     */
    private boolean searchActive;
    private ImageView iconOne;
    private ImageView iconTwo;
    private ImageView iconThree;
    /**
     * Hidden in browse-only mode; onCartChanged skips it while it is still null.
     */
    private CatalogCartBarWidget cartBar;
    private Gson gson;

    private ActionBar actionBar;
    private boolean isFavouriteScreen;
    private Toolbar toolbar;
    /**
     * Read from the arguments or saved bundle and written back in onSaveInstanceState; nothing
     * else here reads it.
     */
    private CatalogFacade.CatalogMode menuCondition;

    /**
     * Null until loadTagItems first runs, which happens only on the initial menu update in
     * browse-only mode; after that the list is reused as is.
     */
    private List<TagItemModel> tagItems;
    private LinearLayout filtersList;
    private LinearLayout tagsList;
    private boolean bmiEnabled = false;
    private boolean preorderEnabled = false;
    private int bmiValue = 0; // 0 means not set; otherwise a 1-based index into bmiColors
    /**
     * Indexed with bmiValue - 1, so BMI indexes 1, 2 and 3 pick the blue, green and orange badge
     * backgrounds; for example bmiValue 2 gives shape_rounded_green.
     */
    private int[] bmiColors = new int[]{R.drawable.shape_rounded_blue, R.drawable.shape_rounded_green, R.drawable.shape_rounded_orange};
    private String searchQuery = "";
    /**
     * True for a fresh fragment, restored from the "state" key after recreation, and cleared by
     * the first onMenuUpdated so its one-time setup runs once.
     */
    private boolean initialLoad;
    private int selectedPosition = 0;
    /**
     * Chosen in onAttach, which runs before onCreateView and onMenuUpdated use it to build the
     * pager adapter.
     */
    private CatalogLayout catalogLayout;

    public CatalogFragment() {
        // Registers with CatalogFacade as soon as the object is built, before it is attached to an
        // activity.
        CatalogFacade.registerFragment(this);

    }

    private HomeTabData homeTabData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Maps the numeric catalog_layout_id setting to an image layout: "1" gives NO_IMAGE, "4"
        // gives SECTION_LEVEL_IMAGE, and any number outside 1..5 falls back to NO_IMAGE. A value
        // that is not an integer makes parseInt throw NumberFormatException.
        switch (Integer.parseInt(mActivity.getMobAppSettings().getCatalog_layout_id())) {
            case 1:
                catalogLayout = CatalogLayout.NO_IMAGE;
                break;
            case 2:
                catalogLayout = CatalogLayout.ALL_IMAGES;
                break;
            case 3:
                catalogLayout = CatalogLayout.ITEM_LEVEL_IMAGE;
                break;
            case 4:
                catalogLayout = CatalogLayout.SECTION_LEVEL_IMAGE;
                break;
            case 5:
                catalogLayout = CatalogLayout.ITEM_LEVEL_IMAGE_WIDE;
                break;
            default:
                catalogLayout = CatalogLayout.NO_IMAGE;
                break;
        }

        gson = new Gson();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two start paths: after recreation every value comes from the saved bundle, using the
        // keys written in onSaveInstanceState; otherwise it comes from the fragment arguments.
        if (savedInstanceState != null) {
            homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
            isFavouriteScreen = savedInstanceState.getBoolean("isFavouriteScreen");
            initialLoad = savedInstanceState.getBoolean("state");
            menuCondition = (CatalogFacade.CatalogMode) savedInstanceState.getSerializable("menu_condition");
            bmiValue = savedInstanceState.getInt("BMI_VALUE");
            bmiEnabled = savedInstanceState.getBoolean("bmi_enabled");
            preorderEnabled = savedInstanceState.getBoolean("preorder_enabled");
            // Facade state is rebuilt from the bundle before showLocationAlert runs below.
            CatalogFacade.initCatalogData(mActivity, homeTabData);
            // Order type and location are pushed back into the facade after initCatalogData, in
            // the order they were saved.
            CatalogFacade.onOrderTypeChanged((CatalogFacade.OrderType) savedInstanceState.getSerializable("OptionType"));
            CatalogFacade.selectLocation(savedInstanceState.getInt("locationID"), mActivity);

        } else {
            // A fresh fragment must be created with an arguments bundle; without one, extras is
            // null and the next line throws.
            initialLoad = true;
            Bundle extras = getArguments();
            homeTabData = extras.getParcelable("HOME_TAB_DATA");
            isFavouriteScreen = extras.getBoolean("isFavouriteScreen");
            menuCondition = (CatalogFacade.CatalogMode) extras.getSerializable("menu_condition");
            // A fresh screen takes the last BMI choice from shared preferences, where 0 means none
            // was set. A recreated one uses BMI_VALUE from the bundle instead.
            bmiValue = mActivity.sharedPreferences.getInt("last_bmi_index", 0);
        }
        Utility.disableWindowResizing(getActivity());
        CatalogFacade.showLocationAlert();
        AppLogger.warn(TAG, "onCreate CART_TYPE :" + CartManager.getInstance(mActivity).getOrderTypeEnum().toString());
        AppLogger.warn(TAG, "onCreate CART_TYPE in CC:" + CatalogFacade.getCurrentOrderType().toString());
        AppLogger.warn(TAG, "onCreate CATALOGUE : 1");

    }

    @SuppressLint("RestrictedApi")
    private void showOptionsPopup(View anchor) {
        // Both colors come from the checkout theme strings; Color.parseColor throws
        // IllegalArgumentException if a string is not a valid color such as "#RRGGBB".
        final int primaryButtonColor = Color.parseColor(app.getThemeConfig().getCheckoutTheme().getPrimaryButtonColor());
        final int primaryButtonTextColor = Color.parseColor(app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor());

        PopupMenu2.Builder builder = new PopupMenu2.Builder(mActivity, anchor)
                .setBackgroundColor2(primaryButtonColor)
                .setIconColor(primaryButtonTextColor)
                .setTextColor(primaryButtonTextColor);

        // Items are added only when their check passes. The numeric ids 1 to 4 are what the click
        // listener below switches on, so an id changed here must also change in the switch.
        if (shouldShowFilter()) {
            builder.addItem(new MenuItem2(1, "Filter Your Items", R.drawable.ic_filter));
        }
        if (shouldShowSubscriptions()) {
            builder.addItem(new MenuItem2(4, "My Subscriptions", R.drawable.ic_subscription));
        }
        if (shouldShowFavorites()) {
            builder.addItem(new MenuItem2(3, "Favorite Items", R.drawable.ic_fav));
        }
        if (shouldShowPastOrders()) {
            builder.addItem(new MenuItem2(2, "Past Orders", R.drawable.ic_past_order));
        }

        final PopupMenu2 popupMenu = builder.build();

        popupMenu.setOnItemClickListener(new PopupMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MenuItem2 item) {
                // Runs the action for the tapped id, then shows the item title as a toast and
                // dismisses the popup whatever the id was.
                switch (item.getId()) {
                    case 1:
                        CatalogFacade.showItemFilterDialog(mActivity);
                        break;
                    case 4:
                        CatalogFacade.openMySubscriptions();
                        break;
                    case 3:
                        CatalogFacade.openFavouriteItems();
                        break;
                    case 2:
                        // Request code 2 is the value onActivityResult checks for, so a result
                        // from this dialog reaches that branch.
                        CatalogFacade.showPastOrderDialog(CatalogFragment.this, 2);
                        break;
                }
                ToastUtils.showLongToast(mActivity, item.getTitle());
                popupMenu.dismiss();
            }
        });

        popupMenu.show();
    }

    private boolean shouldShowPastOrders() {
        // Past orders need both the app setting and a signed-in user.
        return mActivity.getMobAppSettings().isPastOrderEnabled() && (mActivity.isUserLoggedIn());
    }
    private boolean shouldShowFavorites() {
        return true;
    }
  private boolean shouldShowSubscriptions() {
        // Needs a selected location; a null location here throws.
        return CatalogFacade.getSelectedLocation().isSubscriptionAvailable() && (mActivity.isUserLoggedIn());
    }

    private boolean shouldShowFilter() {
        // This hides the filter entry whenever AppConstants.WIPERR is set; otherwise it needs more
        // than one tag or a veg filter that is not hidden.
        return !AppConstants.WIPERR && (CatalogFacade.getAllTags().size() > 1 || (!CatalogFacade.isVegFilterHidden()));
    }
    private void updateBlockerVisibility() {
        // The blocker view is shown while the facade reports loading, and hidden otherwise.
        if (CatalogFacade.isLoading())
            showBlocker();
        else
            hideBlocker();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the past-orders dialog if the facade says it was not closed, for example when
        // the screen was left while the dialog was up.
        if (!CatalogFacade.isPastOrdersDialogClosed())
            CatalogFacade.showPastOrderDialog(this, 2);
        if (!CatalogFacade.isLoading())
            hideBlocker();
        // A sign-in rebuilds the tab's catalog state (initCatalogData) behind this screen: the
        // shown location's menu is indexed again, so past orders can be matched to its items.
        if (CatalogFacade.getItemMap().isEmpty() && !CatalogFacade.isLoading() && CatalogFacade.getSelectedLocation() != null)
            CatalogFacade.selectLocation(CatalogFacade.getSelectedLocation().getId(), mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Remembers whether search was open so that onCreateView can show the search view again
        // when the view is rebuilt.
        searchWasVisible = searchView.getVisibility() == View.VISIBLE;
    }


    private boolean searchWasVisible = false;

    @Override
    public void addObservers() {
        super.addObservers();
        rootView.findViewById(R.id.toolbar_icon_two).setOnClickListener(this);
        rootView.findViewById(R.id.toolbar_icon_three).setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CatalogFacade.goBack();
            }
        });
        CatalogFacade.addMenuUpdateListener(this);
        CartManager.getInstance(mActivity).registerCartObserver(this);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Out-of-stock pruning runs only once menus and the item map are both loaded, so it never
        // runs on an empty catalog.
        if (CatalogFacade.getL1Menus() != null && CatalogFacade.getL1Menus().size() > 0 && !CatalogFacade.getItemMap().isEmpty())
            CatalogFacade.removeOutOfStockItems(mActivity);
        // Tapping the delivery address strip acts like the back button.
        toolbar.findViewById(R.id.ll_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.onBackPressed();
            }
        });
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        CatalogFacade.removeMenuUpdateListener(this);
        rootView.findViewById(R.id.toolbar_icon_two).setOnClickListener(null);
        rootView.findViewById(R.id.toolbar_icon_three).setOnClickListener(null);
        toolbar.setNavigationOnClickListener(null);
        searchView.setOnQueryTextListener(null);
        searchView.setOnCloseListener(null);
        CartManager.getInstance(mActivity).removeCartObserver(this);
        toolbar.findViewById(R.id.ll_address).setOnClickListener(null);
    }

    private void showBlocker() {
        blockerView.setVisibility(View.VISIBLE);
    }

    private void hideBlocker() {
        blockerView.setVisibility(View.GONE);
    }

    private ImageView topIcon;
    private View blockerView;

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = mInflater.inflate(R.layout.catalogue_new_layout, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_cat_item_list_fragment);
        tabLayout = (TabLayout) rootView.findViewById(R.id.section_tab_layout);
        blockerView = rootView.findViewById(R.id.rl_display_blocker);
        topIcon = (ImageView) rootView.findViewById(R.id.icontop);
        // With autoRefresh set to true, the tabs follow whatever adapter is later set on the
        // pager, including the new ones built in onMenuUpdated.
        tabLayout.setupWithViewPager(viewPager, true);
        adapter = new CatalogPagerAdapter(mActivity, catalogLayout);
        AppLogger.warn(TAG, "onCreate CATALOGUE : 2");
        // The pager starts with the menus the facade holds now; onMenuUpdated replaces this
        // adapter on each update.
        adapter.setMenus(CatalogFacade.getL1Menus());
        viewPager.setAdapter(adapter);

        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setEnabled(true);
        toolbar = (Toolbar) rootView.findViewById(R.id.frag_cat_main_toolbar);

         // getSupportActionBar returns this toolbar only after it has been set as the support
         // action bar here.
         mActivity.setSupportActionBar(toolbar);
        actionBar = mActivity.getSupportActionBar();
        actionBar.setTitle(homeTabData.getTabCustomName());

        iconOne = (ImageView) rootView.findViewById(R.id.toolbar_icon_one);
        iconThree = (ImageView) rootView.findViewById(R.id.toolbar_icon_three);
        iconTwo = (ImageView) rootView.findViewById(R.id.toolbar_icon_two);
        searchView = (SearchView) rootView.findViewById(R.id.toolbar_searchview);

        filtersList = (LinearLayout) rootView.findViewById(R.id.frag_cat_filters_list);

        cartBar = (CatalogCartBarWidget) rootView.findViewById(R.id.custom_cart_view);
        if (mActivity.app.isBrowseOnlyMode()) {
            cartBar.setVisibility(View.GONE);
        } else {
            cartBar.setVisibility(View.VISIBLE);
        }

        if (searchWasVisible)
            searchView.setVisibility(View.VISIBLE);

        searchView.setQueryHint("Type to search...");

        int primaryButtonTextColor = Color.parseColor(app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor());
        // Delivery orders show the address strip in place of the title and turn off the action bar
        // title and up arrow; other order types show the tab name with the up arrow.
        if (CatalogFacade.getCurrentOrderType() == CatalogFacade.OrderType.DELIVERY) {
            toolbar.findViewById(R.id.ll_address).setVisibility(View.VISIBLE);
            toolbar.findViewById(R.id.tv_title_topbar).setVisibility(View.GONE);
            // In delivery mode the address must be non-null, because its display text is read a
            // few lines below.
            CurrentDeliveryAddressData deliveryAddress = CatalogFacade.getDeliveryAddress();
            ((TextView) toolbar.findViewById(R.id.tv_address_label)).setTextColor(primaryButtonTextColor);
            ((TextView) toolbar.findViewById(R.id.tv_delivery_detected_address)).setTextColor(primaryButtonTextColor);
            ((ImageView) toolbar.findViewById(R.id.imLocationPin)).setColorFilter(primaryButtonTextColor);
            ((ImageView) toolbar.findViewById(R.id.imDownArrow)).setColorFilter(primaryButtonTextColor);
            ((TextView) toolbar.findViewById(R.id.tv_delivery_detected_address)).setText("" + deliveryAddress.getDisplayAddress());
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        } else {
            toolbar.findViewById(R.id.ll_address).setVisibility(View.GONE);
            ((TextView) toolbar.findViewById(R.id.tv_title_topbar)).setVisibility(View.VISIBLE);
            ((TextView) toolbar.findViewById(R.id.tv_title_topbar)).setText(homeTabData.getTabCustomName());
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        applyToolbarColors();

        updateBlockerVisibility();
        updateTabVisibility();
        setupFilters();

        // Browse-only mode hides the first and third icons.
        if (mActivity.app.isBrowseOnlyMode()) {
            iconOne.setVisibility(View.GONE);
            iconThree.setVisibility(View.GONE);
        } else {
            iconThree.setVisibility(View.VISIBLE);
            iconOne.setVisibility(View.VISIBLE);
        }

        iconTwo.setVisibility(View.VISIBLE);


        // When the WIPERR flag is set and the cart timing check fails, the user is told the items
        // were removed, and the cart bar is refreshed through onCartChanged.
        if (AppConstants.WIPERR) {
            if (!CatalogCartBarWidget.validateCartTiming(mActivity)) {
                String cartValidatedItemName = AppConstants.WIPERR ? "Service" : "Item";
                Utility.showOKDialogWithCallbackLabelAndTitle(mActivity, mActivity.getString(R.string.label_cart_items_removed), mActivity.getString(R.string.error_msg_cart_items_removed, cartValidatedItemName), null, mActivity.getString(R.string.btn_label_yeah_sure));
                onCartChanged();
            }
        }

        // Icon one is hidden in every case, overriding the visibility set earlier in this method.
        rootView.findViewById(R.id.toolbar_icon_one).setVisibility(View.GONE);

        return rootView;
    }

    private void applyToolbarColors() {
        // In browse-only mode the app bar gets a left-to-right gradient from the activity text
        // color to its background color, with a transparent toolbar and tab strip. Icon and text
        // tint then comes from the catalog theme. Otherwise the checkout button color fills the
        // toolbar and tabs.
        int primaryButtonColor = Color.parseColor(app.getThemeConfig().getCheckoutTheme().getPrimaryButtonColor());
        int primaryButtonTextColor = Color.parseColor(app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor());
        if (mActivity.app.isBrowseOnlyMode()) {
            primaryButtonTextColor = Color.parseColor(app.getThemeConfig().getCatalogTheme().getPrimaryTextColor());
            GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{mActivity.getTextColor(), mActivity.getBackgroundColor()});
            shape.setCornerRadius(0);
            rootView.findViewById(R.id.frag_cat_gradient_view).setBackground(shape);
            rootView.findViewById(R.id.appbar).setBackground(shape);
            tabLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
            toolbar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.transparent));
        } else {
            toolbar.setBackgroundColor(primaryButtonColor);
            tabLayout.setBackgroundColor(primaryButtonColor);
        }


        iconOne.setColorFilter(primaryButtonTextColor);
        iconThree.setColorFilter(primaryButtonTextColor);
        iconTwo.setColorFilter(primaryButtonTextColor);

        // TabLayout.setTabTextColors takes the normal color first and the selected color second,
        // so unselected tabs use the plain text color and the shade 1.3 times darker marks the
        // selected tab.
        int nonSelectedTab = Utility.getDarkerColor(primaryButtonTextColor, 1.3f);
        tabLayout.setTabTextColors(primaryButtonTextColor, nonSelectedTab);
        tabLayout.setSelectedTabIndicatorColor(primaryButtonTextColor);
        ((TextView) toolbar.findViewById(R.id.tv_title_topbar)).setTextColor(primaryButtonTextColor);

        // The stock back arrow is tinted with SRC_ATOP so it matches the toolbar text color.
        Drawable drawable = ContextCompat.getDrawable(mActivity, R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(primaryButtonTextColor, PorterDuff.Mode.SRC_ATOP);

        actionBar.setHomeAsUpIndicator(drawable);
    }

    private void addPreorderBadge() {
        // Clears the filter row before adding its badge, so in setupFilters it must run before
        // addBmiBadge, which appends to the row.
        if (preorderEnabled) {
            AppLogger.warn(TAG, "onCreate CATALOGUE : 4");
            LayoutInflater inflater = mActivity.getLayoutInflater();
            filtersList.removeAllViews();

            final TextView badge = (TextView) inflater.inflate(R.layout.view_item_filter_badge, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(8, 0, 0, 0);
            badge.setText(String.format("Pre-Order : %s", CartManager.getInstance(mActivity).getSlotTime()));
            badge.setLayoutParams(params);
            badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker opens on the current date. On success the badge shows the chosen
                    // slot and the BMI filter is applied again with the current bmiValue; a
                    // failure leaves both unchanged.
                    CartManager.getInstance(mActivity).presentDatePicker(new ResultCallback() {
                                @Override
                                public void onSuccess(Object object) {
                                    badge.setText(String.format("Pre-Order : %s", object));
                                    CatalogFacade.applyBmiFilter(bmiValue);
                                }

                                @Override
                                public void onFailure(Object object) {

                                }
                            }, Calendar.getInstance()
                    );
                }
            });
            filtersList.addView(badge);
        }
    }

    private void setupFilters() {
        // Reads both feature flags again on every call. When neither is on, the whole filter row
        // is hidden; otherwise the preorder badge goes first, then the BMI badge.
        AppLogger.warn(TAG, "onCreate CATALOGUE : 3");
        bmiEnabled = CatalogFacade.isBmiEnabled();
        preorderEnabled = CartManager.getInstance(mActivity).getSlotBooking();
        if (!preorderEnabled && !bmiEnabled) {
            AppLogger.warn(TAG, "onCreate CATALOGUE : 3.1");
            rootView.findViewById(R.id.frag_cat_filters_scroll).setVisibility(View.GONE);
        } else {
            AppLogger.warn(TAG, "onCreate CATALOGUE : 3.2");
            rootView.findViewById(R.id.frag_cat_filters_scroll).setVisibility(View.VISIBLE);
            addPreorderBadge();
            addBmiBadge();
        }
    }

    private void addBmiBadge() {
        // Clears the row only when slot booking is off. When both features are on, the preorder
        // badge added just before is kept, so the row holds the preorder badge followed by the BMI
        // badge.
        if (bmiEnabled) {
            AppLogger.warn(TAG, "onCreate CATALOGUE : 5");
            LayoutInflater inflater = mActivity.getLayoutInflater();
            if (!CartManager.getInstance(mActivity).getSlotBooking())
                filtersList.removeAllViews();

            final TextView badge = (TextView) inflater.inflate(R.layout.view_item_filter_badge, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(8, 0, 0, 0);
            badge.setLayoutParams(params);
            badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BmiDialogFragment bmiDialog = new BmiDialogFragment();

                    FragmentManager fm = mActivity.getSupportFragmentManager();
                    // The dialog returns a BMI index as an Integer. It is stored in the field and
                    // in preferences, drawn on the badge, passed to CartManager.setSelectedDay and
                    // applied as the catalog filter.
                    bmiDialog.setResultListener(new ResultCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            bmiChanged = true;
                            bmiValue = (int) object;
                            // commit writes synchronously, so the value is on disk before the
                            // filter is applied.
                            mActivity.sharedPreferences.edit().putInt("last_bmi_index", bmiValue).commit();
                            badge.setText(String.format("BMI : %s", CatalogFacade.getBmiCategory(bmiValue)));
                            // For example, an index of 3 picks bmiColors[2], the orange
                            // background.
                            badge.setBackground(ContextCompat.getDrawable(mActivity, bmiColors[bmiValue - 1]));
                            CartManager.getInstance(mActivity).setSelectedDay(bmiValue);
                            CatalogFacade.applyBmiFilter(bmiValue);
                        }

                        @Override
                        public void onFailure(Object object) {

                        }
                    });
                    bmiDialog.show(fm, "bmiDialog");
                }
            });
            // The preference value overrides any bmiValue restored from the saved bundle, so the
            // badge always shows the last choice saved to disk.
            bmiValue = mActivity.sharedPreferences.getInt("last_bmi_index", 0);
            CartManager.getInstance(mActivity).setSelectedDay(bmiValue);
            // A positive index shows its category and color; 0 shows "Not Set!" on the blue
            // background.
            if (bmiValue > 0) {
                badge.setText(String.format("BMI : %s", CatalogFacade.getBmiCategory(bmiValue)));
                badge.setBackground(ContextCompat.getDrawable(mActivity, bmiColors[bmiValue - 1]));
            } else {
                badge.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_rounded_blue));
                badge.setText(String.format("BMI : %s", "Not Set!"));
            }
            AppLogger.warn(TAG, "onCreate CATALOGUE : 8");

            filtersList.addView(badge);
        }
    }

    private void showTags() {
        // Rebuilds the tag row from tagItems, so loadTagItems must have run first or tagItems is
        // null.
        rootView.findViewById(R.id.frag_cat_tags_scroll).setVisibility(View.VISIBLE);
        tagsList = (LinearLayout) rootView.findViewById(R.id.frag_cat_tags_list);
        final LayoutInflater inflater = mActivity.getLayoutInflater();
        tagsList.removeAllViews();
        for (int i = 0; i < tagItems.size(); i++) {
            final TagItemModel model = tagItems.get(i);
            final View tagView = inflater.inflate(R.layout.view_item_tag_badge, null);
            TextView tagTextView = (TextView) tagView.findViewById(R.id.tag_tv);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(2, 0, 0, 0);
            tagTextView.setText(model.getName());
            tagTextView.setLayoutParams(params);
            // A final copy of the loop index for the click listener, which toggles that model's
            // selected flag.
            final int index = i;
            tagTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tagItems.get(index).setSelected(!tagItems.get(index).isSelected());
                    // For example, with tags A and B: selecting A sends FILTERED_ITEMS with {A}
                    // and keeps the current search terms. Deselecting A leaves no selection, so
                    // fresh DEFAULT params are sent and the search terms are dropped as well.
                    if (getSelectedTagNames(tagItems).size() > 0) {
                        MenuUpdateParams params = new MenuUpdateParams();
                        params.setTags(getSelectedTagNames(tagItems));
                        params.setItemsTypeToBeDisplayedInMenu(CatalogFacade.CatalogFilter.FILTERED_ITEMS);
                        params.setSearchTerms(CatalogFacade.getMenuUpdateParams().getSearchTerms());
                        CatalogFacade.updateMenu(params);
                    } else {
                        MenuUpdateParams params = new MenuUpdateParams();
                        params.setItemsTypeToBeDisplayedInMenu(CatalogFacade.CatalogFilter.DEFAULT);
                        CatalogFacade.updateMenu(params);
                    }
                    // The clicked view is this tag's text view, so it is restyled directly.
                    styleTagView(tagItems.get(index).isSelected(), (TextView) view);
                }
            });
            styleTagView(model.isSelected(), tagTextView);
            // The inflated wrapper is added to the row, not the inner text view.
            tagsList.addView(tagView);
        }
    }

    private void styleTagView(boolean selected, TextView tagTextView) {
        // Selected tags use the activity text and background colors; unselected ones are grey text
        // on white.
        if (selected) {
            tagTextView.setTextColor(mActivity.getTextColor());
            tagTextView.setBackgroundColor(mActivity.getBackgroundColor());
        } else {
            tagTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.grey_500));
            tagTextView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
        }
    }

    private Set<String> getSelectedTagNames(List<TagItemModel> filterTagItems) {
        AppLogger.info(TAG, "getSelectedTagListAsStringSet: ");
        // A HashSet, so names come back in no fixed order and duplicate names merge into one.
        Set<String> set = new HashSet<>();
        for (TagItemModel item : filterTagItems) {
            if (item.isSelected()) {
                set.add(item.getName());
            }
        }
        AppLogger.info(TAG, "getSelectedTagListAsStringSet: ");
        return set;
    }

    private void loadTagItems() {
        // Builds the list only once. Blank tags are skipped, and a tag starts selected if the
        // facade's current params already contain it. The TreeSet orders models by TagItemModel's
        // comparison and drops any that compare equal. For example, tags " ", "Veg" and "Spicy"
        // with current tags {"Spicy"} yield two models, with only Spicy selected.
        if (tagItems == null) {
            tagItems = new ArrayList<>();
            Set<TagItemModel> set = new TreeSet<>();
            for (String tag : CatalogFacade.getAllTags()) {
                if (!tag.trim().isEmpty()) {
                    if (CatalogFacade.getMenuUpdateParams().getTags().contains(tag))
                        set.add(new TagItemModel(tag, true));
                    else
                        set.add(new TagItemModel(tag, false));
                }
            }
            tagItems.addAll(set);
        }
    }

    @Override
    public void onMenuUpdated(L1Menu menu, CatalogFacade.CatalogFilter catalogFilter) {
        if (CatalogFacade.getL1Menus() != null && CatalogFacade.getL1Menus().size() > 0 && !CatalogFacade.getItemMap().isEmpty())
            CatalogFacade.removeOutOfStockItems(mActivity);
        AppLogger.warn(TAG, "updateMenuList: Item ");
        adapter = new CatalogPagerAdapter(mActivity, catalogLayout);
        adapter.setMenus(CatalogFacade.getL1Menus());
        viewPager.setAdapter(adapter);

        AppLogger.warn(TAG, "onCreate CATALOGUE : 9");
        // One-time setup on the first update. A saved BMI index is applied as a filter, and an
        // index of 0 rebuilds the filter row instead. Then the pending section is scrolled to.
        // Browse-only mode shows the tag row; other modes show the cart bar.
        if (initialLoad) {
            AppLogger.warn(TAG, "onCreate CATALOGUE : 10");
            initialLoad = false;
            if (bmiValue > 0) {
                AppLogger.warn(TAG, "onCreate CATALOGUE : 11");
                CatalogFacade.applyBmiFilter(bmiValue);
            } else if (bmiValue == 0) {
                AppLogger.warn(TAG, "onCreate CATALOGUE : 12");
                setupFilters();
            }
            scrollToPendingSection();
            if (mActivity.app.isBrowseOnlyMode()) {
                loadTagItems();
                showTags();
            } else {
                cartBar = (CatalogCartBarWidget) rootView.findViewById(R.id.custom_cart_view);
                cartBar.setVisibility(View.VISIBLE);
            }
        }
        hideBlocker();
    }


    private boolean bmiChanged = true;

    @Override
    public void onCartChanged() {
        // The cart bar is updated only outside browse-only mode, and only once onCreateView has
        // assigned it.
        if (!mActivity.app.isBrowseOnlyMode())
            if (cartBar != null)
                cartBar.onCartChanged();

    }

    @Override
    public void onFavouriteItemChanged() {

    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    private boolean isRefreshPending = false;

    @Override
    public boolean onClose() {
        searchView.setVisibility(View.GONE);
        Utility.hideKeyBoard(getActivity());
        searchActive = false;
        MenuUpdateParams params = new MenuUpdateParams();
        params.setItemsTypeToBeDisplayedInMenu(CatalogFacade.CatalogFilter.DEFAULT);
        CatalogFacade.updateMenu(params);
        if (CatalogFacade.getCurrentOrderType() != CatalogFacade.OrderType.DELIVERY) {
            actionBar.setDisplayShowTitleEnabled(true);
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (!searchActive) {
            MenuUpdateParams params = new MenuUpdateParams();
            params.setIsVeg(CatalogFacade.getMenuUpdateParams().getIsVeg());
            params.setTags(CatalogFacade.getMenuUpdateParams().getTags());
            params.setItemsTypeToBeDisplayedInMenu(CatalogFacade.CatalogFilter.SEARCHED_ITEMS);
            params.setSearchTerms(query);
            CatalogFacade.updateMenu(params);
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_icon_two:
                actionBar.setDisplayShowTitleEnabled(false);
                searchView.setIconified(false);
                searchView.setVisibility(View.VISIBLE);
                break;
            case R.id.toolbar_icon_three:
                Utility.hideKeyBoard(getActivity());
                if (mActivity.isUserLoggedIn() || shouldShowFavorites() || shouldShowFilter() || shouldShowSubscriptions() || shouldShowPastOrders()) {
                    showOptionsPopup(rootView.findViewById(R.id.toolbar_icon_three));
                } else {
                    ToastUtils.showShortToast(mActivity, "Please login to view Catalog Options");
                }
                break;
            case R.id.toolbar_icon_one:
                CatalogFacade.openFavouriteItems();
                break;
        }
    }

    private void updateTabVisibility() {
        // The favourites screen hides the section tabs.
        if (isFavouriteScreen) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    private void scrollToPendingSection() {
        // Runs only when the facade has a pending section name. The target page is found now, but
        // the switch happens 500 ms later. The name is then cleared so later updates do not scroll
        // again.
        if (!TextUtils.isEmpty(CatalogFacade.getPendingSectionName())) {
            AppLogger.warn(TAG, "updateMenuList: Item " + CatalogFacade.getPendingSectionName());
            final int position = adapter.findPositionByName(CatalogFacade.getPendingSectionName());
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(position);
                    CatalogFacade.setPendingSectionName("");
                }
            }, 500);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CartManager.getInstance(mActivity).removeAllCartObservers();
        adapter = null;
        viewPager.setAdapter(null);
    }


    @Override
    public void onDestroy() {
        AppLogger.warn(TAG, "onDestroy  homeTabData : called");
        CartManager.getInstance(mActivity).removeCartObserver(this);
        if (!mActivity.app.isBrowseOnlyMode())
            CartManager.getInstance(mActivity).removeCartObserver(cartBar);
        if (!mActivity.app.isBrowseOnlyMode())
            CatalogFacade.attachFragment(this, app);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("OptionType", CatalogFacade.getCurrentOrderType());
        outState.putInt("locationID", CatalogFacade.getSelectedLocation().getId());
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        outState.putBoolean("isFavouriteScreen", isFavouriteScreen);
        outState.putSerializable("menu_condition", menuCondition);
        outState.putInt("BMI_VALUE", bmiValue);
        outState.putBoolean("bmi_enabled", bmiEnabled);
        outState.putBoolean("preorder_enabled", preorderEnabled);
        outState.putBoolean("state", initialLoad);
        outState.putString("searchedQuery", searchView.getQuery().toString());
        outState.putString("selectedCategoryId", "");
        outState.putString("selectedSubCategoryPosition", "0");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 2 is sent when the past-orders dialog opens, and -1 is Activity.RESULT_OK.
        // ORDER_ACTION is compared to CatalogMode ordinals, so the default of -1 matches neither
        // branch. An edit opens the cart; outside browse-only mode, a repeat order checks out only
        // if the minimum order is met.
        if (requestCode == 2 && resultCode == -1 && data != null) {
            int orderAction = data.getIntExtra("ORDER_ACTION", -1);
            if (orderAction == CatalogFacade.CatalogMode.EDIT_ORDER.ordinal()) {
                CatalogFacade.openCartScreen();
            } else if (orderAction == CatalogFacade.CatalogMode.REPEAT_ORDER.ordinal()) {
                // In browse-only mode a repeat order does not check out; it only opens the cart
                // screen.
                if (mActivity.app.isBrowseOnlyMode())
                    CatalogFacade.openCartScreen();
                else
                    CatalogFacade.checkoutIfMinOrderMet(mActivity, false);
            }


        }

    }

}
