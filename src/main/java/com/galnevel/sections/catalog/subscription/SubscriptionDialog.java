/*
 * Presents an item's subscription options in a full-screen dialog: name, price, image, the user's
 * wallet balance and one tab per plan, with pages supplied by SubscriptionPagerAdapter. Page
 * fragments register themselves as the daily, weekly or monthly listener. The adapter reports plan
 * prices back through PlanSelectionListener, so the price line can follow the selected tab. On
 * submit the caller's DialogActionListener is told first; then the current tab's plan code picks
 * which page listener receives the item and location, and the dialog closes. Views are bound in
 * onViewCreated, after onCreateView has inflated them.
 */
package com.galnevel.sections.catalog.subscription;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.subscriptionmodel.Plan;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;
import com.galnevel.utilities.Utility;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;

public class SubscriptionDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener {

    private View rootView;
    private HolderActivity activity;
    private ImageView closeButton;
    private AppCompatButton submitButton;
    private TextView itemNameView, itemPriceView, walletLabelView, walletBalanceView;
    private ImageView itemImageView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SubscriptionPagerAdapter pagerAdapter;
    /**
     * Plans passed in by the caller; the adapter turns them into tabs.
     */
    private final ArrayList<Plan> plans;
    private final int locationId;
    private DialogActionListener listener;
    private Item item;
    /**
     * These are set by the page fragments through the setters below, and onClick calls the one
     * matching the current tab.
     */
    private ItemClickListener dailyListener;
    private ItemSelectListener weeklyListener;
    private ItemActionListener monthlyListener;
    /**
     * Prices reported by the adapter when the plan "1" and plan "2" pages are created; each is
     * shown when its tab is selected.
     */
    private String planOnePrice;
    private String planTwoPrice;
    /**
     * Becomes true once plan one's price is reported; after that, a plan two report no longer
     * replaces the shown price.
     */
    private boolean priceSelected = false;

    /**
     * Two decimals with at least one integer digit, e.g. 5 becomes "5.00".
     */
    private DecimalFormat priceFormat = new DecimalFormat("#0.00");

    public SubscriptionDialog(HolderActivity activity, Item item, int locationId, ArrayList<Plan> plans, DialogActionListener listener) {
        this.activity = activity;
        this.item = item;
        this.locationId = locationId;
        this.plans = plans;
        this.listener = listener;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Slides the dialog in from the bottom and dims what is behind it to half.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationEnterFromBottom;
        getDialog().getWindow().setDimAmount(0.5f);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null when the fragment is not shown as a dialog, hence the check; the
        // window is stretched to the full screen and its own background made transparent, so only
        // the layout's background shows.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_subscription, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        applyThemeColors();
    }

    private void applyThemeColors() {
        // Color.parseColor throws IllegalArgumentException if the theme's color strings are not
        // valid color text.
        int buttonColor = Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonColor());
        int buttonTextColor = Color.parseColor(activity.app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor());
        ViewCompat.setBackgroundTintList(submitButton, ColorStateList.valueOf(buttonColor));
        submitButton.setTextColor(buttonTextColor);
    }


    private void bindViews() {
        closeButton = (ImageView) rootView.findViewById(R.id.ivClose);
        submitButton = (AppCompatButton) rootView.findViewById(R.id.btnSubmit);
        itemNameView = (TextView) rootView.findViewById(R.id.tvItemName);
        itemPriceView = (TextView) rootView.findViewById(R.id.tvItemPrice);
        itemImageView = (ImageView) rootView.findViewById(R.id.imItem);
        walletLabelView = (TextView) rootView.findViewById(R.id.tvWalletMoneyLable);
        walletBalanceView = (TextView) rootView.findViewById(R.id.tvCurrentWalletBalance);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.vpSubscription);
        populateItemDetails();
        // setupPager must run before setListeners, because the page change listener reads
        // pagerAdapter.
        setupPager();
        setListeners();
        loadItemImage();
    }

    private void populateItemDetails() {
        itemNameView.setText(item.getName());
        // Starts with the item's discounted price; the pager's price callbacks may replace it once
        // the plan pages are created.
        itemPriceView.setText(CatalogFacade.getPriceHtml(String.valueOf(item.getDiscountedPrice())));
        // The label embeds the wallet money label from the app settings, e.g. a label of "Coins"
        // yields "Current Coins balance:".
        walletLabelView.setText(MessageFormat.format("Current {0} balance:", activity.getMobAppSettings().getWalletMoneyLabel()));
        loadWalletBalance();
    }

    private void setListeners() {
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Maps the tab's plan code to an index and shows that plan's price: code "1" shows
                // planOnePrice, "3" shows planTwoPrice and "2" passes an empty string; an unknown
                // code leaves planId at -1, so the price is not changed.
                String planName = pagerAdapter.getPlanCode(viewPager.getCurrentItem());

                int planId = -1;
                switch (planName) {
                    case "1":
                        planId = 0;
                        break;

                    case "2":
                        planId = 1;
                        break;

                    case "3":
                        planId = 2;
                        break;
                }

                switch (planId) {
                    case 0: {
                        itemPriceView.setText(CatalogFacade.getPriceHtml(planOnePrice));
                        break;
                    }
                    case 1: {
                        itemPriceView.setText(CatalogFacade.getPriceHtml(""));
                        break;
                    }

                    case 2: {
                        itemPriceView.setText(CatalogFacade.getPriceHtml(planTwoPrice));
                        break;
                    }

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupPager() {

        // The adapter calls back into this listener from findPlan when a page is created, passing
        // that plan's subscription price.
        pagerAdapter = new SubscriptionPagerAdapter(getChildFragmentManager(), this, plans, listener, new PlanSelectionListener() {
            @Override
            public void onPlanOneSelected(String price) {
                planOnePrice = price;
                itemPriceView.setText(CatalogFacade.getPriceHtml(planOnePrice));
                priceSelected = true;
            }

            @Override
            public void onPlanTwoSelected(String price) {
                planTwoPrice = price;
                // Plan one takes precedence: once its price has been shown, plan two's price is
                // stored but not displayed.
                if (!priceSelected) {
                    itemPriceView.setText(CatalogFacade.getPriceHtml(planTwoPrice));
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Tab titles come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    public void setDailyListener(ItemClickListener dailyListener) {
        this.dailyListener = dailyListener;
    }

    public void setWeeklyListener(ItemSelectListener weeklyListener) {
        this.weeklyListener = weeklyListener;
    }

    public void setMonthlyListener(ItemActionListener monthlyListener) {
        this.monthlyListener = monthlyListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                listener.onClose();
                dismiss();
                break;
            case R.id.btnSubmit:
                // The caller is told of the submit before the plan listener runs and before the
                // dialog is dismissed.
                listener.onSubmit();
                // Uses the same code-to-index mapping as onPageSelected; e.g. the tab for plan "2"
                // carries code "3", so index 2 sends the item to monthlyListener.
                String planName = pagerAdapter.getPlanCode(viewPager.getCurrentItem());

                int planId = -1;
                switch (planName) {
                    case "1":
                        planId = 0;
                        break;

                    case "2":
                        planId = 1;
                        break;

                    case "3":
                        planId = 2;
                        break;
                }
                // The listener for the current tab is called without a null check, so its page
                // fragment must have set it beforehand.
                switch (planId) {
                    case 0: {
                        dailyListener.onItemClick(item, locationId);
                        break;
                    }
                    case 1: {
                        weeklyListener.onItemSelect(item, locationId);
                        break;
                    }

                    case 2: {
                        monthlyListener.onItemAction(item, locationId);
                        break;
                    }

                }
                dismiss();
                break;
        }
    }

    private void loadWalletBalance() {
        // When offline, only a snackbar is shown and the balance text keeps its layout value.
        if (Utility.isOnline(activity)) {
            WalletPointsManager.syncUserPoints(activity, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The synced total is formatted to two decimals, e.g. 120.5 becomes "120.50",
                    // stored back and shown as price HTML; a failed sync shows zero.
                    double currentMoney = WalletPointsManager.getTotalMoney();
                    String wallerBalance = formatPrice(currentMoney + "");
                    WalletPointsManager.setTotalMoney(currentMoney);
                    walletBalanceView.setText(CatalogFacade.getPriceHtml(wallerBalance));
                }

                @Override
                public void onFailure(Object result) {
                    walletBalanceView.setText(CatalogFacade.getPriceHtml("0.0"));
                }
            }, false);
        } else {
            SnackbarUtils.showShort(activity, R.string.msg_no_network);
        }
    }

    /**
     * Returns "0.00" for an empty string, the two-decimal form of a parsable number (rounded
     * half-even by DecimalFormat's default), and the input unchanged if parsing fails, so a null
     * input comes back as null; the value passes through a float, so large or very precise amounts
     * can lose digits.
     */
    public String formatPrice(String price) {
        try {
            if (price.isEmpty()) {
                return "0.00";
            }
            float aPrice = Float.parseFloat(price);
            price = priceFormat.format(aPrice);
        } catch (Exception ignored) {
        }
        return price;
    }

    /**
     * Shows the dialog only if the manager has not saved its state, since committing after that
     * throws IllegalStateException; returns whether it was shown.
     */
    public boolean showSafely(android.support.v4.app.FragmentManager manager, String fragmentTag) {
        if (manager.isStateSaved()) {
            return false;
        } else {
            super.show(manager, fragmentTag);
            return true;
        }
    }

    private void loadItemImage() {
        // Uses the first photo's large image when the item has photos; with none, the image view
        // is hidden instead.
        String imageUrl = "";
        if (item.getPhoto().size() > 0) {
            imageUrl = item.getPhoto().get(0).getLargeImg();
        }

        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        // The same fallback drawable is shown while loading and after a failed load, and the image
        // is center-cropped.
        options.error(R.drawable.no_image_logo)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.no_image_logo)
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop());

        if (!TextUtils.isEmpty(imageUrl)) {
            com.bumptech.glide.Glide.with(itemImageView).load(imageUrl).apply(options).into(itemImageView);
        } else {
            itemImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the caller: onSubmit runs before the plan listener is called, and onClose
     * runs before the dialog is dismissed.
     */
    public interface DialogActionListener {
        void onSubmit();

        void onClose();
    }

    /**
     * Implemented by the dialog and called from the adapter's findPlan with the subscription price
     * of plan "1" or plan "2".
     */
    public interface PlanSelectionListener {
        void onPlanOneSelected(String price);

        void onPlanTwoSelected(String price);
    }
}
