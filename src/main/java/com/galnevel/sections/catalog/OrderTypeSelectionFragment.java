package com.galnevel.sections.catalog;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalog.contract.CatalogFragmentMarker;
import com.galnevel.utilities.AppConstants;

/**
 * First catalog screen when the tab offers ordering: the user picks delivery, pickup or dine-in
 * (only the types some location of the tab offers are shown), then the location list for that
 * type opens.
 */
public class OrderTypeSelectionFragment extends TopBarScreen implements CatalogFragmentMarker, View.OnClickListener {

    private HomeTabData homeTabData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first; on a restore the saved copy under the same key replaces them.
        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        }
        if (savedInstanceState != null) {
            homeTabData = savedInstanceState.getParcelable("HOME_TAB_DATA");
            // The controller is rebuilt for the tab after a restart, so the type flags are valid.
            CatalogFacade.initCatalogData(mActivity, homeTabData);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_type_selection, container, false);
        TextView titleView = (TextView) rootView.findViewById(R.id.tvOrderTypeTitle);
        if (homeTabData != null) {
            titleView.setText(homeTabData.getTabCustomName());
        }
        // The facade reports each type the tab's locations offer (isDeliveryAvailable: delivery available,
        // isPickupAvailable: pickup available, isDineInAvailable: dine-in available); the labels are the
        // ones CartManager.getOrderTypeLabel shows.
        setupButton(R.id.btnDelivery, CatalogFacade.isDeliveryAvailable(), CatalogFacade.getDeliveryLabel());
        setupButton(R.id.btnPickup, CatalogFacade.isPickupAvailable(), CatalogFacade.getPickupLabel());
        setupButton(R.id.btnDineIn, CatalogFacade.isDineInAvailable(), CatalogFacade.getDineInLabel());
        return rootView;
    }

    private void setupButton(int id, boolean available, String label) {
        AppCompatButton button = (AppCompatButton) rootView.findViewById(id);
        button.setText(label);
        // Unavailable types are hidden, not disabled; when no location offers any type, no button
        // is left to tap.
        button.setVisibility(available ? View.VISIBLE : View.GONE);
        // parseColor throws IllegalArgumentException when the theme color is not a valid color
        // string such as #RRGGBB.
        button.setBackgroundColor(Color.parseColor(app.getThemeConfig().getCheckoutTheme().getPrimaryButtonColor()));
        button.setTextColor(Color.parseColor(app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor()));
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDelivery:
                openLocations(CatalogFacade.OrderType.DELIVERY);
                break;
            case R.id.btnPickup:
                openLocations(CatalogFacade.OrderType.PICKUP);
                break;
            case R.id.btnDineIn:
                openLocations(CatalogFacade.OrderType.DINE_IN);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the location list for the type, sets the type on the controller and the cart, and
     * shows LocationMenuFragment for it.
     */
    private void openLocations(CatalogFacade.OrderType orderType) {
        // The controller and the cart get the new type before the location list is opened.
        CatalogFacade.onOrderTypeChanged(orderType);
        CatalogFacade.updateOrderType(orderType);
        // The activity's handler opens the child screen; message.obj carries the arguments built
        // for the chosen type.
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        message.obj = CatalogFacade.buildOrderArguments(orderType);
        mActivity.handler.sendMessage(message);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Same key as the argument, so onCreate reads it back on restore.
        outState.putParcelable("HOME_TAB_DATA", homeTabData);
        super.onSaveInstanceState(outState);
    }
}
