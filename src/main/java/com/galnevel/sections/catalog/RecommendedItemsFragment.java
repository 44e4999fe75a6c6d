/*
 * Lists recommended items next to a cart bar, with a skip or proceed button that starts checkout.
 * onAttach derives the catalog layout style from the app settings. The item list is filled from
 * CatalogFacade when the view is created and again on each menu update. Cart changes refresh the
 * cart bar and switch the button text. When the cart is empty, or there are no recommended items,
 * the screen backs out after 50 ms. addObservers and removeObservers register and unregister the
 * fragment with CartManager and CatalogFacade as a pair.
 */
package com.galnevel.sections.catalog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.galnevel.client.TopBarScreen;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalog.entity.CatalogLayout;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.L1Menu;
import com.galnevel.sections.catalog.entity.L2Menu;
import com.galnevel.sections.catalog.entity.cataloghelper.CartObserver;

import java.util.List;

/**
 * Fragment that lists recommended items alongside the cart bar
 */
public class RecommendedItemsFragment extends TopBarScreen
        implements CatalogFacade.MenuUpdateListener, CartObserver {

    private static final String TAG = "j";

    private CatalogLayout layout;

    /**
     * Starts as an empty menu so onCartChanged can read it before populateItems runs.
     * populateItems replaces it with the recommended menu.
     */
    private L1Menu menu = new L1Menu();

    private HomeTabData homeTabData;

    private Gson gson;

    private TextView skipButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // parseInt throws if the setting is not numeric. Ids 1 to 5 map to layouts, so "3" gives
        // ITEM_LEVEL_IMAGE, and any other number falls back to NO_IMAGE.
        int layoutType = Integer.parseInt(mActivity.getMobAppSettings().getCatalog_layout_id());
        switch (layoutType)
        {
            case 1:
                layout = CatalogLayout.NO_IMAGE;
                break;
            case 2:
                layout = CatalogLayout.ALL_IMAGES;
                break;
            case 3:
                layout = CatalogLayout.ITEM_LEVEL_IMAGE;
                break;
            case 4:
                layout = CatalogLayout.SECTION_LEVEL_IMAGE;
                break;
            case 5:
                layout = CatalogLayout.ITEM_LEVEL_IMAGE_WIDE;
                break;
            default:
                layout = CatalogLayout.NO_IMAGE;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle; without one, getArguments() returns null and this line
        // throws.
        homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        gson = new Gson();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.catalogue_recommended_items_lisitng,
                container,
                false);

        final CatalogCartBarWidget cartBar =
                (CatalogCartBarWidget) rootView.findViewById(R.id.custom_cart_view);

        // Keeps the cart bar on this screen from offering recommended items again.
        cartBar.setShowRecommended(false);

        skipButton = (TextView) rootView.findViewById(R.id.tvSkip);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the cart bar up again at tap time instead of capturing the outer variable.
                final CatalogCartBarWidget cartBar =
                        (CatalogCartBarWidget) rootView.findViewById(R.id.custom_cart_view);
                cartBar.checkout();
            }
        });

        CartManager cartManager = CartManager.getInstance(mActivity);

        if (cartManager.isCartEmpty()) {
            // Posted 50 ms later rather than called directly, so the back press happens after
            // onCreateView has returned its view.
            new Handler().postDelayed(() -> goBack(), 50);
        } else {
            populateItems();
        }

        return rootView;
    }

    private void goBack() {
        mActivity.onBackPressed();
    }

    @Override
    public void addObservers() {
        super.addObservers();
        CartManager.getInstance(mActivity).registerCartObserver(this);
        CatalogFacade.addMenuUpdateListener(this);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        CartManager.getInstance(mActivity).removeCartObserver(this);
        CatalogFacade.removeMenuUpdateListener(this);
    }

    @Override
    public void onMenuUpdated(L1Menu menu, CatalogFacade.CatalogFilter catalogFilter) {
        populateItems();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCartChanged() {
        final CatalogCartBarWidget cartBar = (CatalogCartBarWidget) rootView
                .findViewById(R.id.custom_cart_view);

        if (cartBar != null) {
            cartBar.onCartChanged();
        }

        // The button reads "Proceed" once any item of the first section is in the cart, and "Skip"
        // otherwise.
        List<L2Menu> menuList = menu == null ? null : menu.getL2Menus();
        // Only the first second-level menu is checked. Nothing more is updated if the menu has no
        // second-level sections.
        if (menuList == null || menuList.isEmpty()) {
            return;
        }
        L2Menu l2Menu = menuList.get(0);

        boolean noItemAdded = true;

        // Stops at the first item found in the cart. For example, if only the third of five items
        // is in the cart, the loop ends there with noItemAdded false.
        for (Item item : l2Menu.getItem()) {
            if (CartManager.getInstance(mActivity).containsItem(item.getId())) {
                noItemAdded = false;
                break;
            }
        }

        if (noItemAdded) {
            skipButton.setText(R.string.str_skip);
        } else {
            skipButton.setText(R.string.str_proceed);
        }
    }

    private void populateItems() {
        // Items are only listed when there are recommended items. Otherwise the screen closes
        // itself after a short delay.
        if (CatalogFacade.hasRecommendedItems() == true) {
            menu = CatalogFacade.buildRecommendedMenu();
            final CatalogItemListLayout list = (CatalogItemListLayout) rootView.findViewById
                    (R.id.CatalogItemListLayout);

            // The layout style and menu must be set before populate builds the rows.
            list.setLayout(layout).setMenu(menu).populate();
            list.refresh();

            try
            {
                // get(0) throws when the menu has no sections. The catch only prints the stack
                // trace and leaves the empty-state text as it was.
                if (menu != null && menu.getL2Menus().get(0).getItem().size() != 0)
                rootView.findViewById(R.id.tv_no_favourite).setVisibility(View.GONE);
                else
                  rootView.findViewById(R.id.tv_no_favourite).setVisibility(View.VISIBLE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        } else {
            // Same 50 ms delayed back press as for an empty cart, so the screen closes after the
            // current call returns.
            new Handler().postDelayed(() -> goBackFallback(), 50);
        }
    }


    private void goBackFallback() {
        mActivity.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
