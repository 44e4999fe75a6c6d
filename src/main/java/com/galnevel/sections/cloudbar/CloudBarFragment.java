/*
 * Shows a two-page cloud bar screen inside a ViewFlipper. Page 0 is a two-column grid of
 * categories, and page 1 lists the rewards of the chosen category. On resume, the data is fetched
 * from the API when absent and parsed with Gson into cloudBarData; refreshView then feeds it to
 * CategoryAdapter. Picking a category through CategoryListener gives that category to
 * RewardAdapter and flips to page 1, and the back arrow flips back. selectedState and
 * selectedCategory are shared by the listener, the back button and refreshView, so an open detail
 * page is restored after a resume. Tapping a reward either opens a detail screen through the
 * activity handler or shows RewardLocationsDialog, depending on the location-based setting.
 */
package com.galnevel.sections.cloudbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.TopBarScreen;
import com.galnevel.client.fragment.BaseFragment;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.ActionListener;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.cloudbar.entity.CategoryData;
import com.galnevel.sections.cloudbar.entity.CloudBarData;
import com.galnevel.sections.cloudbar.entity.Reward;
import com.galnevel.sections.urbar.UrbarRewardListFragment;
import com.galnevel.sections.wallet.addmoney.WalletMoneyFragment;
import com.galnevel.storelogin.NotificationFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;

public class CloudBarFragment extends TopBarScreen implements View.OnClickListener {
    /**
     * Null until the first successful fetch. onResume treats null as "fetch again", so a failed
     * request is retried on the next resume.
     */
    private CloudBarData cloudBarData;
    /**
     * Read from the "HOME_TAB_DATA" argument. It is cloned before being handed to navigation
     * builders, and it is sent to the fetch as apptab_id.
     */
    private HomeTabData homeTabData;

    private CategoryAdapter categoryAdapter;
    private RewardAdapter rewardAdapter;

    private TextView emptyView;

    private CategoryListener categoryListener;
    private ViewFlipper flipper;
    private TextView selectedTitle;
    /**
     * Also the ViewFlipper child index passed to setDisplayedChild.
     */
    private int selectedState = 0; // 0 for category and 1 for category detail
    /**
     * Set only while page 1 is showing. refreshView needs both this and selectedState == 1 to
     * restore the detail page.
     */
    private CategoryData selectedCategory;
    private RecyclerView categoryList, itemList;
    private ImageView backButton;
    /**
     * Both flags are read once from the activity settings in onCreateView. gridLayout picks the
     * reward layout and view type; locationBased picks what a reward tap does.
     */
    private boolean gridLayout;
    private boolean locationBased;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cloudbar_category, container, false);
        gridLayout = mActivity.getMobAppSettings().isCloudbarGridLayout();
        locationBased = mActivity.getMobAppSettings().isLocationBasedCloudBar();

        flipper = (ViewFlipper) rootView.findViewById(R.id.cloudbar_category_and_item_list_flipper);
        selectedTitle = (TextView) rootView.findViewById(R.id.cloudbar_category_selected_title);
        emptyView = (TextView) rootView.findViewById(R.id.tvNoData);

        selectedTitle.setTextColor(mActivity.getTextColor());

        CardView cardView = (CardView) rootView.findViewById(R.id.cloudbar_category_card);
        cardView.setCardBackgroundColor(mActivity.getBackgroundColor());

        // Setup category list
        categoryList = (RecyclerView) rootView.findViewById(R.id.cloudbar_category_list);
        itemList = (RecyclerView) rootView.findViewById(R.id.cloudbar_category_item_list);
        backButton = (ImageView) rootView.findViewById(R.id.cloudbar_category_back);

        DimensionUtil.tintImage(backButton, mActivity.getTextColor());

        // Categories always use a two-column grid with spacing 8, whatever gridLayout says.
        categoryList.setLayoutManager(new GridLayoutManager(mActivity, 2));
        categoryList.addItemDecoration(new UrbarRewardListFragment.SpacingItemDecoration(8));

        // Setup Rewards list
        String primaryColor = app.getThemeConfig().getTopBarTheme().getBackground_color();
        String textColor = app.getThemeConfig().getTopBarTheme().getText_color();
        String currencyLabel = app.getMobAppSettings().getWalletMoneyLabel();
        // Theme colours are stored without a leading hash, so "#" is prepended, e.g. "FF0000"
        // becomes "#FF0000". Color.parseColor throws IllegalArgumentException on a malformed
        // value.
        int color1 = Color.parseColor("#" + textColor);
        int color2 = Color.parseColor("#" + primaryColor);

        // Grid mode shows rewards two per row with spacing 4; list mode uses a vertical list with
        // spacing 8.
        if (gridLayout) {
            itemList.setLayoutManager(new GridLayoutManager(mActivity, 2));
            itemList.addItemDecoration(new UrbarRewardListFragment.SpacingItemDecoration(4));
        } else {
            itemList.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
            itemList.addItemDecoration(new UrbarRewardListFragment.SpacingItemDecoration(8));
        }

        // color1 is the top bar text colour and color2 its background colour. RewardAdapter stores
        // them as textColor and backgroundColor respectively.
        rewardAdapter = new RewardAdapter(homeTabData, getChildFragmentManager(), color1, color2, currencyLabel, gridLayout);
        categoryAdapter = new CategoryAdapter();

        categoryList.setAdapter(categoryAdapter);
        itemList.setAdapter(rewardAdapter);

        // This listener reaches categoryAdapter only in addObservers and is cleared in
        // removeObservers, so category taps do nothing while observers are removed.
        categoryListener = new CategoryListener() {
            @Override
            public void onCategorySelected(CategoryData categoryData) {
                selectedCategory = categoryData;
                selectedState = 1;
                flipper.setDisplayedChild(selectedState);

                rewardAdapter.setCategory(categoryData);
                selectedTitle.setText(selectedCategory.getUrbarCategory().getName());
            }
        };

        // Only the selection and the flipper are reset; rewardAdapter keeps its last category
        // until another one is selected.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedState = 0;
                selectedCategory = null;
                flipper.setDisplayedChild(selectedState);
            }
        });

        setupTopBar();

        return rootView;
    }

    private void setupTopBar() {
        setupNotificationButton();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The work runs 300 ms after resume on the root view's queue. With data already present,
        // refreshView(false) keeps the detail page open if it was showing, instead of refetching.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cloudBarData == null) {
                    fetchCloudBarData();
                } else {
                    refreshView(false);
                }
            }
        }, 300);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Sends a navigation message that opens CloudBarCategoryFragment with the category at
     * position, its index and the whole CloudBarData. The position must be within the category
     * list or get throws IndexOutOfBoundsException. If cloning the tab data fails, the message is
     * still sent, but without tab data or a title.
     */
    private void openCategory(int position) {
        if (cloudBarData != null) {
            Message message = new Message();
            message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            UiCommandBuilder builder = new UiCommandBuilder();
            try {
                HomeTabData homeTabClone = homeTabData.clone();
                builder.setHomeTabData(homeTabClone)
                        .showTopBarRightIcon()
                        .setTopBarTitle(homeTabClone.getTabCustomName());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            builder.putParcelable("bundle_urbar_category_data", (Parcelable) cloudBarData.getCategory().get(position))
                    .putInt("bundle_urbar_category_position", position)
                    .putParcelable("bundle_urbar_data", cloudBarData)
                    .setPropertyFragmentName(CloudBarCategoryFragment.class.getName());
            message.obj = builder.getBundle();
            // The activity's handler receives the message with arg1 set to the open-child-fragment
            // action and the builder's bundle as obj.
            mActivity.handler.sendMessage(message);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the wallet view and three fixed category slots, each reachable by an image or a
        // button id, to the wallet and to category indices 0, 1 and 2.
        switch (v.getId()) {
            case R.id.tv_brew_bucks: {
                openWallet();
                break;
            }
            case R.id.urbar_category_im_cat1:
            case R.id.bt_cat1: {
                openCategory(0);
                break;
            }
            case R.id.urbar_category_im_cat2:
            case R.id.bt_cat2: {
                openCategory(1);
                break;
            }
            case R.id.bt_cat3:
            case R.id.urbar_category_im_cat3: {
                openCategory(2);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void addObservers() {
        super.addObservers();
        // Attaching the listener here and detaching it in removeObservers ties category clicks to
        // the observer lifecycle of the base screen.
        categoryAdapter.setCategoryListener(categoryListener);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        categoryAdapter.setCategoryListener(null);
    }

    private void setupNotificationButton() {
        // Builds the notification icon for the top bar, wires it to openNotifications and adds it
        // to the navigation controller's top bar.
        ImageView ivNotification = Utility.prepareNotificationButtonForTopbar(mActivity);
        ivNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNotifications();
            }
        });
        mActivity.navigationController.addTopBarView(ivNotification);
    }

    /**
     * Works on a clone, so renaming it to "Notifications" leaves homeTabData's own name unchanged.
     * The bundle also carries filter_value 4 and DOADD true for NotificationFragment.
     */
    private void openNotifications() {
        HomeTabData htData = null;
        try {
            htData = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        htData.setTabCustomName("Notifications");
        UiCommandBuilder builder = new UiCommandBuilder()
                .setHomeTabData(htData)
                .showTopBarRightIcon()
                .hideMenuIcon();
        NotificationFragment.buildNavigation(mActivity, htData.getTabCustomName(), builder);

        Bundle notifyData = builder.getBundle();
        notifyData.putInt("filter_value", 4);
        notifyData.putBoolean("DOADD", true);

        HomeTabNavigator.sendFragmentNameMessage(mActivity, notifyData, NotificationFragment.class);
    }

    private void openWallet() {
        Bundle bundle = new Bundle();
        // The tab looked up by id 33 is given the current tab's custom name before it is sent with
        // WalletMoneyFragment.
        HomeTabData tabData = HomeTabNavigator.getTabDataById(33);
        tabData.setTabCustomName(homeTabData.getTabCustomName());
        bundle.putParcelable("HOME_TAB_DATA", tabData);
        HomeTabNavigator.sendFragmentNameMessage(mActivity, bundle, WalletMoneyFragment.class);
    }

    /**
     * Sends the app id, tab id and device id as JSON, plus whatever
     * CloudbarFragment.addLocationParam adds, to the apptab data endpoint with the access token.
     */
    private void fetchCloudBarData() {
        ApiRequest requestBody = new ApiRequest();
        requestBody.setResponseType(ApiRequest.BodyType.JSON).addParam("mobapp_id", mActivity.app.getMobileAppId())
            .addParam("apptab_id", homeTabData.get_id())
            .addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
        CloudbarFragment.addLocationParam(mActivity, requestBody);
        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {

                // The response string is parsed in two steps: first into ResponseObjectData to
                // reach result.data, then that JSON object into CloudBarData. The result is cast
                // to String, so any other type throws ClassCastException.
                Gson gson = new Gson();
                ResponseObjectData object = gson.fromJson((String) result, ResponseObjectData.class);
                String message = object.getResult().getMessage();
                JsonObject data = object.getResult().getData();
                cloudBarData = gson.fromJson(data, CloudBarData.class);
                // true resets to the category page, because a fresh fetch may have replaced the
                // categories that a previous selection pointed into.
                refreshView(true);
                AppLogger.info(BaseFragment.TAG, "getReservedRewards: onSuccess" + message + String.valueOf(cloudBarData));
            }

            @Override
            public void onFailure(Object errorMessage) {
                // Failure is only logged. cloudBarData stays null, the empty view is not touched,
                // and the next onResume tries again.
                AppLogger.info(BaseFragment.TAG, "onFailure: " + errorMessage);
            }
        }, "https://api.backend.example/v1/apptabs/apptab_data.json", requestBody, true);
    }

    /**
     * With list true, the screen always returns to page 0. With list false, page 1 is restored
     * only when selectedState is 1 and selectedCategory is set, e.g. after resuming from a reward
     * detail; otherwise it falls back to page 0.
     */
    private void refreshView(boolean list) {
        categoryAdapter.setData(cloudBarData);
        if (list) {
            selectedState = 0;
            selectedCategory = null;
            flipper.setDisplayedChild(selectedState);
        } else {
            if (selectedState == 1 && selectedCategory != null) {
                flipper.setDisplayedChild(selectedState);
                rewardAdapter.setCategory(selectedCategory);
                selectedTitle.setText(selectedCategory.getUrbarCategory().getName());
            } else {
                selectedState = 0;
                flipper.setDisplayedChild(selectedState);
            }
        }
        // The empty text shows when there is no data or zero categories; getCategory() must return
        // a list for the size check.
        if (cloudBarData == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (cloudBarData.getCategory().size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private interface CategoryListener {
        void onCategorySelected(CategoryData categoryData);
    }

    /**
     * Static, so it holds no fragment reference. Its data and listener are supplied through
     * setData and setCategoryListener.
     */
    private static class CategoryAdapter extends RecyclerView.Adapter {

        private CloudBarData data;
        private CategoryListener listener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCategoryHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCategoryHolder((CategoryHolder) holder, position);
        }

        public void setCategoryListener(CategoryListener listener) {
            this.listener = listener;
        }

        CategoryAdapter() {
            this.listener = listener;
        }

        public void setData(CloudBarData data) {
            this.data = data;
            notifyDataSetChanged();
        }

        public CategoryHolder createCategoryHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cloudbar_category, parent, false);
            final CategoryHolder holder = new CategoryHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time rather than at creation, because the
                        // holder is recycled for different rows.
                        int position = holder.getAdapterPosition();
                        listener.onCategorySelected(data.getCategory().get(position));
                    }
                }
            });
            return holder;
        }

        public void bindCategoryHolder(CategoryHolder holder, int position) {
            CategoryData category = data.getCategory().get(position);
            // Each row loads the category image with full disk caching and shows the category
            // name.
            Glide.with(holder.imageView.getContext()).load(category.getUrbarCategory()
                    .getImage()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.imageView);
            holder.titleView.setText(category.getUrbarCategory().getName());
        }

        @Override
        public int getItemCount() {
            // Zero rows until setData gives non-null data.
            if (data == null) {
                return 0;
            }
            return data.getCategory().size();
        }
    }

    private static class CategoryHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView imageView;

        public CategoryHolder(View root) {
            super(root);
            imageView = (ImageView) root.findViewById(R.id.cloudbar_category_image);
            titleView = (TextView) root.findViewById(R.id.cloudbar_tv_category_title);
        }
    }

    private static class RewardListHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descriptionView;
        TextView pointsView;
        ImageView imageView;
        ImageView statusImageView;
        TextView labelView;
        TextView consumedTagView;

        public RewardListHolder(View root) {
            super(root);
            titleView = (TextView) root.findViewById(R.id.row_cloudbar_redeem_title);
            descriptionView = (TextView) root.findViewById(R.id.row_cloudbar_redeem_description);
            consumedTagView = (TextView) root.findViewById(R.id.row_cloudbar_redeem_consumed_tag);
            pointsView = (TextView) root.findViewById(R.id.row_cloudbar_redeem_pts);
            imageView = (ImageView) root.findViewById(R.id.row_cloudbar_redeem_img);
            statusImageView = (ImageView) root.findViewById(R.id.row_cloudbar_imv_status);
            labelView = (TextView) root.findViewById(R.id.row_cloudbar_redeem_lbl);
        }
    }

    private static class RewardGridHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView pointsView;
        ImageView imageView;
        ImageView backgroundView;
        TextView labelView;

        public RewardGridHolder(View root) {
            super(root);
            titleView = (TextView) root.findViewById(R.id.row_cloudbar_redeem_grid_title);
            labelView = (TextView) root.findViewById(R.id.row_cloudbar_redeem_grid_lbl2);
            pointsView = (TextView) root.findViewById(R.id.row_cloudbar_redeem_grid_pts);
            imageView = (ImageView) root.findViewById(R.id.row_cloudbar_redeem_grid_img);
            backgroundView = (ImageView) root.findViewById(R.id.row_cloudbar_redeem_grid_background_image);
            // Text size and style are fixed once per holder, because holders are reused across
            // binds: points 14sp bold, label 10sp normal and all caps.
            pointsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            pointsView.setTypeface(null, Typeface.BOLD);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            labelView.setTypeface(null, Typeface.NORMAL);
            labelView.setAllCaps(true);
        }
    }

    /**
     * An inner class rather than static, so click handling can read the fragment's locationBased,
     * mActivity and getString.
     */
    private class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Null until setCategory is called; getItemCount returns 0 meanwhile, so no binding
         * happens.
         */
        CategoryData category;
        private HomeTabData tabData;
        private FragmentManager fragmentManager;
        private Drawable placeholder;
        private String currencyLabel;
        private int backgroundColor;
        private int textColor;
        private boolean gridLayout;

        public RewardAdapter(HomeTabData tabData, FragmentManager fragmentManager, int color1, int color2, String currencyLabel, boolean gridLayout) {
            this.tabData = tabData;
            this.fragmentManager = fragmentManager;
            this.backgroundColor = color2;
            this.textColor = color1;
            this.currencyLabel = currencyLabel;
            this.gridLayout = gridLayout;
        }

        public void setCategory(CategoryData category) {
            this.category = category;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Type 1 is the grid row. For every new holder, the shared placeholder is recreated
            // and tinted grey_500, and all later binds use it.
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cloudbar_item_grid_reserve, parent, false);
                holder = new RewardGridHolder(view);
                placeholder = ContextCompat.getDrawable(parent.getContext(), R.drawable.no_image_wide);
                DimensionUtil.setDrawableTint(placeholder, ContextCompat.getColor(parent.getContext(), R.color.grey_500));
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cloudbar_item, parent, false);
                RewardListHolder holder1 = new RewardListHolder(view);
                holder = holder1;
                placeholder = ContextCompat.getDrawable(parent.getContext(), R.drawable.no_image_wide);
                DimensionUtil.setDrawableTint(placeholder, ContextCompat.getColor(parent.getContext(), R.color.grey_500));
                // List rows use top-bar colours: label text in the text colour on the background
                // colour, points in the background colour, and the row background in the text
                // colour. The consumed tag is always hidden.
                holder1.labelView.setTextColor(textColor);
                holder1.pointsView.setTextColor(backgroundColor);
                holder1.labelView.setBackgroundColor(backgroundColor);
                holder1.consumedTagView.setVisibility(View.GONE);
                View bg = view.findViewById(R.id.row_cloudbar_redeem_bg);
                bg.setBackgroundColor(textColor);
            }

            final RecyclerView.ViewHolder viewHolder = holder;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so a recycled holder always resolves the
                    // reward it currently shows.
                    final int position = viewHolder.getAdapterPosition();
                    final Reward reward = category.getReward().get(position);
                    // In location-based mode, the reward opens directly when AppConstants.PYRAMID
                    // is set, and otherwise only after the user confirms the "Remember!" dialog.
                    // In the other mode, RewardLocationsDialog is shown with an empty string
                    // argument.
                    if (locationBased) {
                        String message = getString(R.string.msg_consume_confirmation);
                        if (AppConstants.PYRAMID) {
                            getString(R.string.msg_consume_confirmation_pyramid);
                            openReward(reward);
                        } else {
                            Utility.showOKAndCancelDialogWithCallbackAndLabelsAndTitle(mActivity, "Remember!", message, new ActionListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm() {
                                    openReward(reward);
                                }
                            }, "AGREE", "CANCEL");
                        }
                    } else {
                        RewardLocationsDialog.show(fragmentManager, reward, tabData, "", category);
                    }
                }
            });

            return holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Both layouts bind the image with the tinted placeholder used for loading and errors,
            // plus the title and the redemption money.
            Reward reward = category.getReward().get(position);

            int type = getItemViewType(position);
            if (type == 1) {
                RewardGridHolder holder1 = (RewardGridHolder) holder;
                Glide.with(holder1.imageView.getContext()).load(reward.getImage()).apply(new RequestOptions()
                        .placeholder(placeholder).error(placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder1.imageView);

                // The background image is loaded when a URL is present; otherwise the fixed
                // reserve_back resource is shown.
                if (!TextUtils.isEmpty(reward.getBackgroundImage())) {
                    Glide.with(holder1.backgroundView.getContext()).load(reward.getBackgroundImage()).apply(new RequestOptions()
                            .placeholder(placeholder).error(placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder1.backgroundView);
                } else {
                    holder1.backgroundView.setImageResource(R.drawable.reserve_back);
                }

                // For example, redemption money 50 with currency label "Bucks" shows "50 Bucks"
                // here and "50" above "Bucks" in list rows.
                holder1.pointsView.setText(reward.getRedemptionMoney() + " " + currencyLabel);
                // The single-argument setTextSize uses sp units.
                holder1.titleView.setTextSize(16);
                holder1.titleView.setText(reward.getTitle());
            } else {
                RewardListHolder holder1 = (RewardListHolder) holder;
                Glide.with(holder1.statusImageView.getContext()).load(reward.getImage()).apply(new RequestOptions()
                        .placeholder(placeholder).error(placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder1.imageView);
                holder1.pointsView.setText(reward.getRedemptionMoney() + "\n" + currencyLabel);
                holder1.labelView.setText("RESERVE");
                holder1.titleView.setText(reward.getTitle());
                holder1.descriptionView.setText(reward.getShortDescription());
            }
        }

        @Override
        public int getItemCount() {
            if (category == null) {
                return 0;
            }
            return category.getReward().size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every item has the same type, chosen by the layout flag; onCreateViewHolder and
            // onBindViewHolder both branch on it.
            if (gridLayout) {
                return 1;
            }
            return 0;
        }

        /**
         * Does nothing when tabData is null. Otherwise it sends the reward and its category to
         * RewardDetailFragment through the activity handler, as openCategory does.
         */
        private void openReward(Reward reward) {
            if (tabData != null) {
                Message message = new Message();
                message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                UiCommandBuilder builder = new UiCommandBuilder();
                try {
                    HomeTabData homeTabClone = tabData.clone();
                    builder.setHomeTabData(homeTabClone)
                            .showTopBarRightIcon()
                            .setTopBarTitle(homeTabClone.getTabCustomName());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                builder.putParcelable("bundle_urbar_reward", reward)
                        .putParcelable("bundle_urbar_category_data", category)
                        .setPropertyFragmentName(RewardDetailFragment.class.getName());
                message.obj = builder.getBundle();
                mActivity.handler.sendMessage(message);
            }
        }
    }
}
