/*
 * Shows the favourite items as one full-screen list, rebuilt from CatalogFacade.getFavouriteMenu
 * whenever the view is created or a menu update arrives. The layout style is resolved from the
 * activity's settings in onAttach, before onCreateView uses it. Menu updates are observed between
 * addObservers and removeObservers, and cart changes are passed on to the cart bar widget. Its
 * cart button opens the cart screen only when the cart has items.
 */
package com.galnevel.sections.catalog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalog.entity.CatalogLayout;
import com.galnevel.sections.catalog.entity.L1Menu;
import com.galnevel.sections.catalog.entity.cataloghelper.CartObserver;
import com.galnevel.sections.catalog.entity.cataloghelper.FavouriteItemObserver;

public class FavouriteFragment extends TopBarScreen implements View.OnClickListener, CatalogFacade.MenuUpdateListener, CartObserver, FavouriteItemObserver {
    private static final String TAG = "d";
    private CatalogLayout layout;
    private HomeTabData homeTabData;
    private Gson gson;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The setting is parsed as an integer, so a non-numeric value throws
        // NumberFormatException; any number from 1 to 5 picks its layout, and every other number
        // falls back to NO_IMAGE.
        int catalogLayoutId = Integer.parseInt((mActivity).getMobAppSettings().getCatalog_layout_id());
        switch (catalogLayoutId) {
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
        // Expects an argument bundle; without one, getArguments returns null and this line throws.
        homeTabData = (HomeTabData) getArguments().getParcelable("HOME_TAB_DATA");
        gson = new Gson();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.catalogue_favourite_layout, container, false);
        rootView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen at once by popping the back stack rather than scheduling the
                // pop.
                getFragmentManager().popBackStackImmediate();
            }
        });

        // Runs after rootView is assigned, since populateCatalog looks up its views there.
        populateCatalog();
        return rootView;
    }

    @Override
    public void addObservers() {
        super.addObservers();
        // Paired with the removal in removeObservers, so menu updates reach this screen only while
        // it is observing.
        CatalogFacade.addMenuUpdateListener(this);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        CatalogFacade.removeMenuUpdateListener(this);

    }

    @Override
    public void onMenuUpdated(L1Menu mL1Menu, CatalogFacade.CatalogFilter catalogFilter) {
        // Both arguments are ignored; the favourite menu is fetched again from the facade each
        // time.
        populateCatalog();

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onCartChanged() {
        // The widget is looked up on each change and skipped when the layout lacks it.
        CatalogCartBarWidget catalogCartBarWidget = (CatalogCartBarWidget) rootView.findViewById(R.id.custom_cart_view);
        if (catalogCartBarWidget != null) {
            catalogCartBarWidget.onCartChanged();
        }
    }

    /**
     * With an empty cart this only shows a toast; otherwise it leaves the screen before opening
     * the cart screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cart_bottom_layout_section_cart) {
            if (CartManager.getInstance(mActivity).isCartEmpty()) {
                ToastUtils.showLongToast(mActivity, R.string.please_add_item_cart);
            } else {
                mActivity.onBackPressed();
                CatalogFacade.openCartScreen();
            }
        }
    }

    /**
     * Rebuilds the list from the current favourite menu and then decides whether the empty-state
     * label shows.
     */
    private void populateCatalog() {
        L1Menu mFavouriteMenu = CatalogFacade.getFavouriteMenu();
        CatalogItemListLayout mCatalogItemListLayout = (CatalogItemListLayout) rootView.findViewById(R.id.CatalogItemListLayout);
        mCatalogItemListLayout
                .setLayout(layout)
                .setMenu(mFavouriteMenu)
                .populate();
        mCatalogItemListLayout.refresh();
        try {
            // Only the first second-level menu is checked. An empty second-level list throws, and
            // the catch leaves the label's visibility as it was.
            if ((mFavouriteMenu == null) || (mFavouriteMenu.getL2Menus().get(0).getItem().size() == 0)) {
                rootView.findViewById(R.id.tv_no_favourite).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.tv_no_favourite).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onFavouriteItemChanged() {

    }
}
