/*
 * A confirmation screen for a subscription passed in the fragment arguments: it shows the item,
 * plan, user profile, saved delivery address and delivery slot, then submits the subscription.
 * onCreateView reads the arguments and a comma-separated slot list, bindViews fills and wires the
 * views, and the item image loads last. The confirm button runs validateInputs, which checks the
 * form, writes the shipping address and slot into the shared subscription, and allows submission
 * only on success. A low wallet balance opens a dialog that leads to the add-money screen, and a
 * successful reply opens the done screen.
 */
package com.galnevel.sections.catalog.subscription;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.DateUtils2;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.catalog.entity.CurrentDeliveryAddressData;
import com.galnevel.sections.catalog.entity.NewSubscription;
import com.galnevel.sections.catalog.entity.SubscriptionShippingAddress;
import com.galnevel.sections.catalog.entity.subscriptiondonemodel.PojoSubscription;
import com.galnevel.sections.catalog.entity.subscriptiondonemodel.SubscriptionData;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.sections.wallet.addmoney.WalletMoneyFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubscriptionConfirmationFragment extends TopBarScreen implements View.OnClickListener {

    private View rootView;
    private TextView itemNameView;
    private TextView itemPriceView;
    private TextView nameView;
    private TextView phoneCodeView;
    private TextView phoneNumberView;
    private TextView addressView;
    private TextView planNameView;
    private TextView startDateView;
    private TextView endDateView;
    private TextView changeSlotView;
    private TextView noteView;
    private TextView deliverySlotLabelView;
    private RecyclerView weekRecycler;
    private EditText emailField;
    private EditText addressLineField;
    private WeeklyPlanAdapter weekAdapter;
    private AppCompatButton confirmButton;

    private ImageView itemImageView;
    /**
     * Slots parsed from order preferences; Arrays.asList makes this list fixed-size.
     */
    List<String> deliverySlots;
    private TextView deliverySlotView;
    private View endTimeLayout;


    private NewSubscription subscription;
    private ArrayList<SubscriptionWeek> weekData;
    /**
     * Null until a slot is picked or the only configured slot is preselected; validateInputs
     * rejects null.
     */
    private String selectedSlot;
    /**
     * Set to 500 in populateViews and used both for the balance note and for the submit check.
     */
    private int minBalance;
    private CurrentDeliveryAddressData deliveryAddress;
    /**
     * Empty means there is no saved shipping address ID, so the form's address fields must be
     * filled and sent in full.
     */
    private String shippingAddressId = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_subscription_confirmation, null);

        // Callers must supply both arguments, because populateViews and loadItemImage read
        // subscription without a null check.
        if (getArguments() != null) {
            subscription = getArguments().getParcelable("subscription_data");
            weekData = getArguments().getParcelableArrayList("subscription_week_data");
        }

        // Splitting on commas gives one entry per slot; a value with no comma yields a single
        // slot, which populateViews preselects.
        deliverySlots = Arrays.asList(app.getOrderPreferences().getString("subscription_slots", "").split(","));

        // bindViews must come before loadItemImage, which uses the itemImageView bound there.
        bindViews();
        loadItemImage();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.enableWindowResizing(getActivity());
    }

    private void bindViews() {

        confirmButton = (AppCompatButton) rootView.findViewById(R.id.btnOkay);
        itemImageView = (ImageView) rootView.findViewById(R.id.imItem);
        itemNameView = (TextView) rootView.findViewById(R.id.tvItemName);
        itemPriceView = (TextView) rootView.findViewById(R.id.tvItemPrice);
        planNameView = (TextView) rootView.findViewById(R.id.tvPlanName);
        nameView = (TextView) rootView.findViewById(R.id.tvName);
        phoneCodeView = (TextView) rootView.findViewById(R.id.tvPhoneCode);
        phoneNumberView = (TextView) rootView.findViewById(R.id.tvPhoneNo);
        addressView = (TextView) rootView.findViewById(R.id.tvAddressNonEditable);
        emailField = (EditText) rootView.findViewById(R.id.etEmail);
        addressLineField = (EditText) rootView.findViewById(R.id.etAddressLine);
        startDateView = (TextView) rootView.findViewById(R.id.tvStartDate);
        endTimeLayout = rootView.findViewById(R.id.llEndTime);
        endDateView = (TextView) rootView.findViewById(R.id.tvEndDate);
        weekRecycler = (RecyclerView) rootView.findViewById(R.id.rvWeek);
        changeSlotView = (TextView) rootView.findViewById(R.id.tvChange);
        deliverySlotView = (TextView) rootView.findViewById(R.id.tvDeliverySlot);
        deliverySlotLabelView = (TextView) rootView.findViewById(R.id.tvDeliverySlotLabel);
        noteView = (TextView) rootView.findViewById(R.id.tvNote);

        // Views are filled before setupListeners, so no click can reach validateInputs before
        // selectedSlot and minBalance are set.
        populateViews();
        applyThemeColors();

        setupListeners();
    }

    private void populateViews() {

        itemNameView.setText(subscription.itemName);
        itemPriceView.setText(com.galnevel.sections.catalog.CatalogFacade.getPriceHtml(subscription.itemPrice));
        planNameView.setText(subscription.planName);
        nameView.setText(mActivity.getFanModel2().getName());
        phoneNumberView.setText(mActivity.getFanModel2().getMobileNumber());
        phoneCodeView.setText(MessageFormat.format("+{0}", mActivity.getFanModel2().getCountryCode()));
        // Reformats the start timestamp from the "yyyy-MM-dd HH:mm:ss" pattern to a short day,
        // month and year form for display.
        startDateView.setText(DateUtils2.reformatDate(subscription.startDate, "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
        // The end-date row is hidden for every plan.
        endTimeLayout.setVisibility(View.GONE);
        loadDeliveryAddress();

        // Plan ID "2" is the only plan that shows the week strip, which is fed by weekData from
        // the arguments.
        if (subscription.planId.equals("2")) {
            weekRecycler.setVisibility(View.VISIBLE);
            setupWeekList();
        } else {
            endTimeLayout.setVisibility(View.GONE);
        }

        // The note appears when balance <= 500, but validateInputs blocks only below 500, so a
        // balance of exactly 500 shows the note yet passes.
        minBalance = 500;
        if (WalletPointsManager.getTotalMoney() <= (double) minBalance) {
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(MessageFormat.format("* You have to maintain minimum balance \nof {0} in your wallet.",
                    com.galnevel.sections.catalog.CatalogFacade.getPriceHtml(String.valueOf(minBalance))));
        } else {
            noteView.setVisibility(View.GONE);
        }

        // With exactly one configured slot, that slot is preselected and the change link is
        // hidden, so the picker is never needed.
        if (deliverySlots.size() == 1) {
            deliverySlotLabelView.setVisibility(View.VISIBLE);
            changeSlotView.setVisibility(View.GONE);
            selectedSlot = deliverySlots.get(0);
            deliverySlotLabelView.setText(selectedSlot);
        }

    }

    private void applyThemeColors() {

        int color = Color.parseColor(mActivity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonColor());
        int colorText = Color.parseColor(mActivity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor());
        ViewCompat.setBackgroundTintList(confirmButton, ColorStateList.valueOf(color));
        confirmButton.setTextColor(colorText);
    }

    /**
     * Reads the saved delivery address. When it already carries a shipping address ID, the email
     * and address-line inputs are hidden because validateInputs then sends only that ID.
     */
    private void loadDeliveryAddress() {

        this.deliveryAddress = com.galnevel.sections.catalog.CatalogFacade.getDeliveryAddress();
        // With no address, shippingAddressId stays "" and the new address is sent from the form
        // fields alone.
        if (deliveryAddress != null) {
            addressView.setText(deliveryAddress.getDisplayAddress());
            addressView.setVisibility(View.VISIBLE);
            shippingAddressId = deliveryAddress.getShippingAddressID();

            if (!SnapTextUtil.isEmpty(deliveryAddress.getShippingAddressID())) {
                emailField.setVisibility(View.GONE);
                addressLineField.setVisibility(View.GONE);
            } else {
                emailField.setVisibility(View.VISIBLE);
                addressLineField.setVisibility(View.VISIBLE);
            }

        }
    }

    private void setupWeekList() {

        // A horizontal list of the subscription weeks passed in the arguments.
        weekRecycler.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        weekAdapter = new WeeklyPlanAdapter(mActivity, false, "", weekData, null);
        weekRecycler.setAdapter(weekAdapter);
    }

    private void setupListeners() {

        // Both clickable views share onClick, which dispatches on the view ID.
        confirmButton.setOnClickListener(this);
        changeSlotView.setOnClickListener(this);
    }

    /**
     * Pops the top back-stack entry, then posts a message asking the activity's handler to open
     * SubscriptionDoneFragment with the result bundled under "subscription_data".
     */
    public void openSubscriptionDone(SubscriptionData data) {

        mActivity.getSupportFragmentManager().popBackStack();
        try {
            mActivity.getHomeTabData().clone().setTabCustomName(null);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        UiCommandBuilder builder = new UiCommandBuilder()
                .setHomeTabData(mActivity.getHomeTabData())
                .hideTopBarTitle()
                .setPropertyFragmentName(SubscriptionDoneFragment.class.getName())
                .putParcelable("subscription_data", data);

        Message msg = new Message();
        // arg1 selects the action that the handler dispatches on, and obj carries the command
        // bundle.
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        msg.obj = builder.getBundle();
        mActivity.handler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOkay:
                // validateInputs also stores the shipping address and slot on subscription, so it
                // must run before submitSubscription.
                if (validateInputs())
                    submitSubscription();
                break;
            case R.id.tvChange:
                showSlotPicker();
                break;
            default:
                // ignore
        }
    }

    /**
     * Lists every configured slot in a dialog. Tapping an item calls onSlotPicked, and the
     * item-list dialog then closes itself.
     */
    private void showSlotPicker() {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(mActivity);

        builderSingle.setTitle("Select delivery slot:");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mActivity, android.R.layout.select_dialog_item);
        for (String slot : deliverySlots) {
            arrayAdapter.add(slot);
        }

        builderSingle.setAdapter(arrayAdapter, (dialog, which) -> onSlotPicked(arrayAdapter, dialog, which));
        builderSingle.show();

    }

    /**
     * Stores the tapped slot for validateInputs, shows it in both slot views, and sets the link
     * text to "Change".
     */
    private void onSlotPicked(ArrayAdapter<String> arrayAdapter, DialogInterface dialog, int which) {
        selectedSlot = arrayAdapter.getItem(which);

        deliverySlotView.setText(selectedSlot);

        deliverySlotView.setVisibility(View.VISIBLE);
        deliverySlotLabelView.setVisibility(View.VISIBLE);
        changeSlotView.setText("Change");
    }

    /**
     * The checks run in order, and the first failure shows a toast and returns false. Only when
     * all of them pass are the shipping address and slot written onto subscription.
     */
    private boolean validateInputs() {

        String name = nameView.getText().toString();
        String phoneNum = phoneNumberView.getText().toString();
        String countryCode = phoneCodeView.getText().toString();
        String address = "";

        // The typed address line is read only when there is no saved shipping address ID.
        if (SnapTextUtil.isEmpty(shippingAddressId))
            address = addressLineField.getText().toString();

        if (name.isEmpty()) {
            Toast.makeText(mActivity, "Please enter your name", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (countryCode.isEmpty()) {
            Toast.makeText(mActivity, "Please enter country code", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (phoneNum.isEmpty()) {
            Toast.makeText(mActivity, "Please enter your phone number", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The whole phone text is parsed as a number, so "0" or "000" fails here, and text that is
        // not numeric throws NumberFormatException out of this method.
        if (Double.valueOf(phoneNum) <= 0) {
            Toast.makeText(mActivity, "Please enter a valid phone number", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Email is optional and is validated only when something was typed.
        if (!SnapTextUtil.isEmpty(emailField.getText().toString())) {
            if (!Utility.isValidEmail(emailField.getText(), mActivity)) {
                Toast.makeText(mActivity, "Please enter valid email", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (SnapTextUtil.isEmpty(shippingAddressId)) {
            if (address.isEmpty()) {
                Toast.makeText(mActivity, "Please enter your address", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (selectedSlot == null) {
            Toast.makeText(mActivity, "Please enter your delivery slot", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Shortfall example: a balance of 320 gives 500 - 320 = 180, which is passed on as the
        // amount to prefill when adding money.
        if (WalletPointsManager.getTotalMoney() < (double) minBalance) {
            showInsufficientBalanceDialog((double) minBalance - WalletPointsManager.getTotalMoney());
            return false;
        }

        SubscriptionShippingAddress shippingAddress = new SubscriptionShippingAddress();

        // With a saved shipping address ID, only that ID is sent. Otherwise a full address is
        // built from the form plus any saved location fields.
        if (!SnapTextUtil.isEmpty(shippingAddressId))
            shippingAddress.id = deliveryAddress.getShippingAddressID();
        else {

            shippingAddress.fan_id = mActivity.getFanId2();
            shippingAddress.mobapp_id = mActivity.getMobAppSettings().getMobapp_id();
            shippingAddress.name = name;
            shippingAddress.countrycode = countryCode;
            shippingAddress.phone = phoneNum;
            shippingAddress.email = emailField.getText().toString();
            shippingAddress.address_line_1 = address;
            // deliveryAddress can be non-null with an empty ID, and in that case its location
            // details complete the new address.
            if (deliveryAddress != null) {
                shippingAddress.latitude = deliveryAddress.getLatitude() + "";
                shippingAddress.longitude = deliveryAddress.getLongitude() + "";
                shippingAddress.display_address = deliveryAddress.getDisplayAddress();
                shippingAddress.city = deliveryAddress.getCity();
                shippingAddress.locality = deliveryAddress.getLocality();
                shippingAddress.subLocality = deliveryAddress.getSubLocality();
                shippingAddress.zipcode = deliveryAddress.getPostal();
                shippingAddress.state = deliveryAddress.getState();
                shippingAddress.locality_id = deliveryAddress.locality_id;
                shippingAddress.sub_locality_id = deliveryAddress.sub_locality_id;
                shippingAddress.location_locality_id = deliveryAddress.location_locality_id;
            }

        }

        // These fields are written only after every check has passed, so a failed validation
        // leaves their previous values in place.
        subscription.shippingAddress = shippingAddress;
        subscription.deliverySlot = selectedSlot;

        return true;
    }

    private void submitSubscription() {

        // onSuccess receives the raw JSON reply as an Object and converts it with toString.
        com.galnevel.sections.catalog.CatalogFacade.createSubscription(mActivity, subscription, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {

                String res = result.toString();

                try {

                    // Any parse error or missing field in the reply lands in the catch block and
                    // shows a generic error toast.
                    PojoSubscription data = new Gson().fromJson(res, PojoSubscription.class);
                    String status = data.getResult().status;
                    String message = data.getResult().message;

                    // Status is compared as the string "200". Any other status skips navigation,
                    // but the server message is still shown.
                    if (status.equals("200")) {

                        SubscriptionData subdata = data.getResult().subscriptionData;
                        String shipping_id = subdata.subscriptionDetails.shippingAddress.id;
                        String address_line_1 = subdata.subscriptionDetails.shippingAddress.address_line_1;

                        CurrentDeliveryAddressData addressData = com.galnevel.sections.catalog.CatalogFacade
                                .getDeliveryAddress();

                        // When the saved address has no ID yet, it adopts the ID the server
                        // assigned and has the address line prepended, for example "Flat 4" and
                        // "Main Road" become "Flat 4, Main Road", so later confirmations send only
                        // the ID.
                        if (addressData != null && SnapTextUtil.isEmpty(addressData.getShippingAddressID())) {
                            //update existing
                            addressData.setShippingAddressID(shipping_id);
                            addressData.setDisplayAddress(address_line_1 + ", " + addressData.getDisplayAddress());
                            com.galnevel.sections.catalog.CatalogFacade.setDeliveryAddress(false, addressData);
                        }
                        openSubscriptionDone(subdata);
                    }

                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, "Error Occurred", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Object error) {

            }
        });
    }

    /**
     * The dialog shows itself in its constructor, and cancelling leaves the user on this form with
     * nothing changed.
     */
    private void showInsufficientBalanceDialog(double requiredAmount) {

        new InsufficientBalanceDialog(mActivity, new InsufficientBalanceDialog.BalanceDialogListener() {
            @Override
            public void onAddBalance() {
                openAddBalance(requiredAmount);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Opens WalletMoneyFragment through the tab looked up by ID 33, renamed to "Add Balance", with
     * the shortfall prefilled as a float.
     */
    private void openAddBalance(double requiredAmount) {

        Bundle bnd = new Bundle();

        HomeTabData addMoneyTab = HomeTabNavigator.getTabDataById(33);

        addMoneyTab.setTabCustomName("Add Balance");
        bnd.putParcelable("HOME_TAB_DATA", addMoneyTab);
        bnd.putFloat("BUNDLE_PREFILLED_MONEY", (float) requiredAmount);

        HomeTabNavigator.sendFragmentNameMessage(mActivity, bnd, WalletMoneyFragment.class);

    }

    /**
     * The same fallback drawable is used while loading and on error, and the image is cropped to
     * fill the view; an empty or null URL hides the image view instead.
     */
    private void loadItemImage() {

        RequestOptions options = new RequestOptions();
        options.error(R.drawable.no_image_logo)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.no_image_logo)
                .transform(new CenterCrop());


        String imageUrl = subscription.itemImage;

        if (!TextUtils.isEmpty(imageUrl)) {

            Glide.with(itemImageView)
                    .load(imageUrl)
                    .apply(options)
                    .into(itemImageView);

        } else {
            itemImageView.setVisibility(View.GONE);
        }

    }


}
