/*
 * Shows the user's reserved rewards in a RecyclerView and lets them consume one or redeem a typed
 * gift code. The rows appear either as a two-column grid or as a vertical list, chosen from app
 * settings. On each resume, after a 300 ms delay, loadReservedRewards fetches the rewards and
 * moves those with quantity left to the front, and refreshRewardList filters them into the one
 * rewards list the adapter holds. Tapping a row runs local expiry and availability checks, then
 * fetchRewardInfo re-checks the quantity on the server before ConsumeRewardDialog opens. A
 * redeemed gift code opens CloudBarCodeDialog and reloads the list, and addObservers needs
 * initViews to have created the views it wires.
 */
package com.galnevel.sections.cloudbar.redeem;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.TopBarScreen;
import com.galnevel.client.fragment.BaseFragment;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.CoreUtils;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.core.util.SnackbarUtils;
import com.galnevel.core.util.ToastUtils;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.cloudbar.CloudBarCodeDialog;
import com.galnevel.sections.cloudbar.CloudbarFragment;
import com.galnevel.sections.cloudbar.entity.CloudBarReservedItemData;
import com.galnevel.sections.cloudbar.entity.Reward;
import com.galnevel.storelogin.NotificationFragment;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the apply-gift button, the message view and the no-content view itself,
 * switching on the view id in onClick.
 */
public class ConsumableRewardFragment extends TopBarScreen implements View.OnClickListener{

    private RecyclerView rewardRecyclerView;
    /**
     * The one list instance handed to RewardAdapter; refreshRewardList clears and refills it in
     * place, so the adapter and this fragment always see the same rewards.
     */
    private ArrayList<Reward> rewards;
    private String currencyType = "MONEY";
    /**
     * Starts true but is overwritten from app settings in onCreateView before initViews reads it
     * to pick the layout manager and the adapter's view type.
     */
    private boolean gridLayout = true;
    /**
     * Stays null when the fragment has no arguments; it is cloned later for the consume dialog and
     * for the notifications screen.
     */
    private HomeTabData tabData;
    private static String rewardListParamKey = "param_reward_list";
    private AppCompatEditText giftCodeInput;
    private RewardAdapter rewardAdapter;
    private Button applyGiftButton;
    private TextView messageView;
    private TextView noContentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null){
            tabData = getArguments().getParcelable("HOME_TAB_DATA");
        }
        // The list is created only once per fragment instance, so the adapter built in a later
        // onCreateView still wraps the same list object.
        if (rewards == null) {
            rewards = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        // Resizing the window when the soft keyboard opens keeps the gift code input and its
        // button reachable above the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootView = inflater.inflate(R.layout.fragment_cloudbar_consumable_item,container,false);

        // Must be read before initViews, because both the layout manager and the adapter's view
        // type depend on it.
        gridLayout = mActivity.getMobAppSettings().isCloudbarGridLayout();

        initViews();

        return rootView;
    }

    private void initViews() {

        rewardRecyclerView = (RecyclerView) rootView.findViewById(R.id.item_list);

        applyGiftButton = (Button) rootView.findViewById(R.id.bt_apply_gift);

        giftCodeInput = (AppCompatEditText) rootView.findViewById(R.id.et_gift_code);

        messageView = (TextView) rootView.findViewById(R.id.tv_message);
        noContentView = (TextView) rootView.findViewById(R.id.tv_no_content);

        // Offsets are in pixels: in the grid each item gets 4 on every side, so two neighbouring
        // cards end up 8 apart; in the list consecutive rows end up 16 apart vertically (8 bottom
        // plus 8 top).
        if (gridLayout) {
            rewardRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
            rewardRecyclerView.addItemDecoration(new SpacingItemDecoration(4));
        } else {
            rewardRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
            rewardRecyclerView.addItemDecoration(new SpacingItemDecoration(8));
        }

        String orderCreditLabel = app.getMobAppSettings().getWalletMoneyLabel();

        rewardRecyclerView.setVisibility(View.VISIBLE);

        // The adapter gets the fragment's own rewards list reference, not a copy, together with
        // the wallet label and the layout choice.
        rewardAdapter = new RewardAdapter(rewards, getFragmentManager(), tabData, orderCreditLabel, gridLayout);
        rewardRecyclerView.setAdapter(rewardAdapter);

        // Runs on every initViews call, so each time the view is created a notification button is
        // built and passed to the top bar.
        setupNotificationButton();
    }

    @Override
    public void addObservers() {
        super.addObservers();
        applyGiftButton.setOnClickListener(this);
        messageView.setOnClickListener(this);
        noContentView.setOnClickListener(this);
        // Row taps reach rewardClickListener only while observers are attached; removeObservers
        // sets it back to null and the adapter then ignores taps.
        rewardAdapter.setOnRewardClickListener(rewardClickListener);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        applyGiftButton.setOnClickListener(null);
        messageView.setOnClickListener(null);
        noContentView.setOnClickListener(null);
        rewardAdapter.setOnRewardClickListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume triggers a fresh load 300 ms later; on failure nothing is changed, so the
        // list and the no-content view keep their previous state.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadReservedRewards(new ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object instanceof CloudBarReservedItemData) {
                            refreshRewardList((CloudBarReservedItemData) object);
                            // Emptiness is checked after refreshRewardList filtering: with empty
                            // bottles hidden, a response holding only zero-quantity rewards leaves
                            // the list empty and shows the no-content view.
                            if(rewards.size()>0){
                                noContentView.setVisibility(View.GONE);
                            }else {
                                noContentView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object object) {

                    }
                });
            }
        },300);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Any tap first swaps the gift-code input for the message view. Expiry is checked before
     * availability, so an expired reward only shows the expiry toast even if it is also flagged
     * available. Only an available reward with quantity above zero goes on to the server check in
     * consumeReward; for example quantity 0 with prefix "glass" and title "Wine" gives the toast
     * "No more glass left for consumption in Wine".
     */
    private RewardClickListener rewardClickListener = new RewardClickListener() {
        @Override
        public void onRewardClicked(Reward data) {
            applyGiftButton.setVisibility(View.GONE);
            giftCodeInput.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            if (data.isExpiredForConsumption()) {
                ToastUtils.showLongToast(mActivity, "This item has expired");
            } else if (data.isAvailableForConsumption()) {
                if (data.getQuantityRemaining() > 0) {
                    consumeReward(data);
                } else {
                    String message = String.format("%s %s %s %s", "No more", data.getPrefix(), "left for consumption in", data.getTitle());
                    ToastUtils.showLongToast(mActivity, message);
                }
            } else {
                ToastUtils.showLongToast(mActivity, "This item is not available right now");
            }
        }

    };

    @Override
    public void onClick(View v) {

        // The three ids switch the bottom area between gift-code entry (input and button shown)
        // and the message view.
        switch (v.getId()){
            case R.id.bt_apply_gift:
                String giftCode = giftCodeInput.getText().toString();
                // The field is cleared before the emptiness check, so pressing apply always
                // empties the input, even when the code is rejected locally.
                giftCodeInput.setText("");
                if (!TextUtils.isEmpty(giftCode)) {
                    requestRedeemCode(giftCode);
                } else {
                    SnackbarUtils.showLong(v, "Please Enter a valid Gift Code !");
                }
                break;
            case R.id.tv_message:
                applyGiftButton.setVisibility(View.VISIBLE);
                giftCodeInput.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.GONE);
                break;
            // Behaves like a reward tap: hides the gift code entry and shows the message view
            // instead.
            case R.id.tv_no_content:
                applyGiftButton.setVisibility(View.GONE);
                giftCodeInput.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the gift code in request headers along with the app id, device id, fan id and a
     * timestamp in whole seconds (for example 12345678 ms becomes "12345"). On success it shows
     * the redemption details and then reloads the reserved list; on failure it only shows a toast.
     */
    private void requestRedeemCode(String gift_code) {

        final com.galnevel.core.api.ApiRequest mApiParams = new com.galnevel.core.api.ApiRequest()
                .addHeader("mobapp_id", app.getMobileAppId())
                .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                .addHeader("fan_id", mActivity.getFanId2())
                .addHeader("reward_code", gift_code)
                .addHeader("timestamp", "" + System.currentTimeMillis() / 1000);

        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                Gson gson = new Gson();
                ResponseObjectData responseObjectData = gson.fromJson((String) object, ResponseObjectData.class);
                String message = responseObjectData.getResult().getMessage();
                String image ="";
                String locationId="";
                JsonObject data = null;
                // If the result has no data or no "image" entry, the exception is only logged:
                // image stays "", and locationId keeps whatever was read before the failure.
                try {
                    locationId = responseObjectData.getResult().getLocationd();
                    data= responseObjectData.getResult().getData();
                    image = data.get("image").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Reward reward = gson.fromJson(data, Reward.class);
                AppLogger.info(BaseFragment.TAG, "onSuccess: message" + message);
                // The details dialog is shown before the reload starts, so it does not wait for
                // the refreshed list.
                showRewardDetails(message, image,reward,locationId);

                // This reload only refreshes the list; unlike the one in onResume it does not
                // change the no-content view.
                loadReservedRewards(new ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object instanceof CloudBarReservedItemData){
                            refreshRewardList((CloudBarReservedItemData) object);
                        }
                    }

                    @Override
                    public void onFailure(Object object) {

                    }
                });

            }

            @Override
            public void onFailure(Object object) {
                AppLogger.info(BaseFragment.TAG, "requestRedeemCode: onFailure");
                ToastUtils.showLongToast(mActivity, "Could not apply the gift code. Please try again.");
            }
        }, "https://api.backend.example/v1/rewards/apply_reward_code.json", mApiParams, true);
    }

    /**
     * Keeps the order set by loadReservedRewards. When the setting hides empty bottles, only
     * rewards with quantity above zero are copied; otherwise every reward is copied. Because the
     * list is cleared first, a response with no rewards empties the screen.
     */
    private void refreshRewardList(CloudBarReservedItemData data){
        rewards.clear();
        if (mActivity.getMobAppSettings().showEmptyBottlesInCloudBar()) {
            rewards.addAll(data.getRewardList());
        } else {
            for(Reward reward : data.getRewardList()){
                if (reward.getQuantityRemaining() > 0) {
                    rewards.add(reward);
                }
            }
        }
        // The same list object is handed back, so setRewards only re-points the adapter at it and
        // triggers a redraw.
        rewardAdapter.setRewards(rewards);
        rewardAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the arguments CloudBarCodeDialog reads: image URL, message, the parsed reward and the
     * resolved outlet name.
     */
    private void showRewardDetails( String message,String imageUrl, Reward reward,String location_id) {

        String consumeLocation = "";
        // location_id must parse as an integer. When several outlets have the same id, the last
        // match wins, and when it is empty or none match the location stays empty.
        for (LocationDataModel dataModel : Utility.getAllAppOutletLocations(mActivity)) {
            if (!TextUtils.isEmpty(location_id) && dataModel.getId() == Integer.parseInt(location_id))
                consumeLocation = dataModel.getName();
        }


        Bundle args = new Bundle();
        args.putString("bundle_url", imageUrl);
        // Concatenating with "" stores a null message as the text "null" rather than a null
        // string.
        args.putString("message", "" + message);
        args.putParcelable("bundle_urbar_reward", reward);
        args.putString("location",consumeLocation);
        CloudBarCodeDialog.show(getFragmentManager(), args);
    }

    /**
     * Converts a backend time using the zone value parsed as an integer. Any exception, such as a
     * non-numeric or null timeZone, is logged and gives "", so a row then shows only the
     * surrounding text, for example "Valid till ".
     */
    private String formatExpiryTime(String oldTime,String timeZone,String outputFormat){

        String formattedDate = "";

        try {

            formattedDate = Utility.getTimeBasedOnTimeZone(oldTime,Integer.parseInt(timeZone),outputFormat);

        } catch (Exception ex){
            ex.printStackTrace();
            AppLogger.error(ConsumableRewardFragment.class.getSimpleName(), "Formatted date might be coming from backend.");
        }

        return formattedDate;
    }

    /**
     * The locally checked reward is checked again on the server. The dialog opens only while the
     * fragment is still added, because the reply can arrive after it has left and the child
     * fragment manager needs an attached fragment. Exceptions from cloning tabData are caught and
     * logged.
     */
    private void consumeReward(final Reward selectedReward) {

        fetchRewardInfo(mActivity, selectedReward, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {

                if(object instanceof Reward){

                    Reward reward = (Reward)object;

                    try {
                        if(isAdded()){
                            ConsumeRewardDialog.showDialog(getChildFragmentManager(), reward, tabData.clone());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(Object object) {

                // Only String failures are shown; fetchRewardInfo passes the server's message
                // here, so other payloads are dropped silently.
                if(object instanceof String){

                    String errorMessage = (String)object;

                    SnackbarUtils.showLong(rootView, errorMessage);
                }
            }
        });
    }

    /**
     * Requests the current state of one reserved reward, using its id and code plus the app, fan
     * and device ids and a timestamp in seconds. On success it reads "quantity_remaining" from the
     * result data. The callback receives the updated reward when the quantity is above zero, or
     * the server message when it is not.
     */
    private void fetchRewardInfo(final HolderActivity activity, final Reward reward, final ResultCallback callback) {

        com.galnevel.core.api.ApiRequest apiParams = new com.galnevel.core.api.ApiRequest()
                .addHeader("fan_id", activity.getFanId2())
                .addHeader("mobapp_id", activity.app.getMobileAppId())
                .addHeader("reward_id", reward.getId())
                .addHeader("reward_code", reward.getRewardCode())
                .addHeader("timestamp", "" + System.currentTimeMillis() / 1000)
                .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(activity));

        BaseAPIController.callWithAccessToken(activity, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                Gson gson = new Gson();
                ResponseObjectData responseObjectData = gson.fromJson((String) object, ResponseObjectData.class);

                String message = responseObjectData.getResult().getMessage();

                JsonObject data = responseObjectData.getResult().getData();

                int quantity = data.get("quantity_remaining").getAsInt();

                // For example a quantity of 3 is written into the reward and passed to onSuccess,
                // while 0 goes to onFailure with the server's message.
                if (quantity > 0) {
                    // This mutates the Reward object that is also in the shared list, so the row
                    // shows the new quantity the next time it is bound.
                    reward.setQuantityRemaining(quantity);

                    if (callback != null){
                        callback.onSuccess(reward);
                    }
                } else {
                    if (callback != null){
                        callback.onFailure(message);
                    }
                }
            }

            @Override
            public void onFailure(Object object) {
                // The failure payload is first read as a JSON response to pull out its message. If
                // that parsing throws, the raw payload is shown as a short toast and the callback
                // is not called at all.
                try {
                    ResponseObjectData responseObjectData = new Gson().fromJson((String) object, ResponseObjectData.class);

                    String message = responseObjectData.getResult().getMessage();

                    if(callback!=null){
                        callback.onFailure(message);
                    }
                } catch (Exception ex){
                    Toast.makeText(activity, (String) object, Toast.LENGTH_SHORT).show();
                }
            }
        }, "https://api.backend.example/v1/rewards/reserved_reward_info.json", apiParams, true);
    }

    /**
     * Binds rewards into one of two row layouts. The view type depends only on gridLayout, so
     * every row in one adapter uses the same layout.
     */
    private class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Reward> rewards;
        private FragmentManager fragmentManager;
        private HomeTabData tabData;
        private String walletMoneyLabel;
        private RewardClickListener clickListener;

        public void setOnRewardClickListener(RewardClickListener clickListener) {
            this.clickListener = clickListener;
        }

        private boolean gridLayout = true;
        /**
         * A single tinted drawable reused as the Glide placeholder and error image for every row;
         * onCreateViewHolder replaces it each time it runs.
         */
        private Drawable placeholderDrawable;

        RewardAdapter(List<Reward> rewards,
                      FragmentManager fragmentManager,
                      HomeTabData tabData, String walletMoneyLabel, boolean gridLayout) {
            this.rewards = rewards;
            this.fragmentManager = fragmentManager;
            this.tabData = tabData;
            this.walletMoneyLabel = walletMoneyLabel;
            this.gridLayout = gridLayout;
        }

        /**
         * Replaces the list reference and redraws; refreshRewardList passes the list the adapter
         * already holds.
         */
        private void setRewards(List<Reward> rewards) {
            this.rewards = rewards;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final RecyclerView.ViewHolder viewHolder;
            // The view type comes from getItemViewType, which returns 0 for the list layout and 1 for the
            // grid. The placeholder is rebuilt and tinted on every holder creation and shared by
            // all rows.
            if (viewType == 0) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cloudbar_item, parent, false);
                viewHolder = new ListRedeemViewHolder(v);
                placeholderDrawable = ContextCompat.getDrawable(parent.getContext(), R.drawable.no_image_wide);
                DimensionUtil.setDrawableTint(placeholderDrawable, ContextCompat.getColor(parent.getContext(), R.color.grey_500));
                ((ListRedeemViewHolder) viewHolder).statusIcon.setVisibility(View.VISIBLE);
                ((ListRedeemViewHolder) viewHolder).points.setVisibility(View.GONE);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cloudbar_item_grid_consume, parent, false);
                viewHolder =new GridRedeemViewHolder(v);
                placeholderDrawable = ContextCompat.getDrawable(parent.getContext(), R.drawable.no_image_wide);
                DimensionUtil.setDrawableTint(placeholderDrawable, ContextCompat.getColor(parent.getContext(), R.color.grey_500));

            }

            // The position is read at tap time rather than bind time, so a holder reused for
            // another row still maps to the reward currently shown.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Reward rewardDataItem = rewards.get(viewHolder.getAdapterPosition());
                    if (clickListener != null) {
                        clickListener.onRewardClicked(rewardDataItem);
                    }
                }
            });
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            Reward listItem = rewards.get(position);
            // The view type reflects only the gridLayout flag, so the cast below always matches
            // the holder class created for it.
            if (getItemViewType(position) == 0) {
                ListRedeemViewHolder rewardViewHolder = (ListRedeemViewHolder) holder;

                rewardViewHolder.title.setVisibility(View.VISIBLE);
                rewardViewHolder.description.setVisibility(View.VISIBLE);

                // With no prefix the text is just the count, e.g. quantity 2 gives "Remaining: 2".
                // With a prefix it is "Remaining: ", then CoreUtils.pluralize's result, then the
                // unit in the form " (750ml each)".
                String availableStatus = TextUtils.isEmpty(listItem.getPrefix()) ?
                        String.format("%s %s", "Remaining:", listItem.getQuantityRemaining()) :
                        String.format("%s %s (%s each)", "Remaining:",
                                CoreUtils.pluralize(rewardViewHolder.title.getContext(), listItem.getQuantityRemaining(), listItem.getPrefix()),
                                listItem.getUnit());

                // Gifts get an orange "GIFT" badge and gift icon; all other rewards get a green
                // "RESERVED" badge and the owned icon.
                if (listItem.isGift()) {

                    Drawable drawable = ContextCompat.getDrawable(rewardViewHolder.itemView.getContext(), R.drawable.shape_rectangular_stroke_orange);
                    rewardViewHolder.statusIcon.setImageResource(R.drawable.ic_gift_orange);
                    rewardViewHolder.label.setText("GIFT");
                    int color = ContextCompat.getColor(rewardViewHolder.itemView.getContext(), R.color.oranges_500);
                    rewardViewHolder.label.setTextColor(color);
                    rewardViewHolder.label.setBackground(drawable);

                } else {

                    Drawable drawable = ContextCompat.getDrawable(rewardViewHolder.itemView.getContext(), R.drawable.shape_rectangular_stroke_green);
                    rewardViewHolder.statusIcon.setImageResource(R.drawable.ic_owned);
                    rewardViewHolder.label.setText("RESERVED");
                    int color = ContextCompat.getColor(rewardViewHolder.itemView.getContext(), R.color.green_500);
                    rewardViewHolder.label.setTextColor(color);
                    rewardViewHolder.label.setBackground(drawable);

                }

                rewardViewHolder.title.setText(rewards.get(position).getTitle());
                // Expiry and availability states, dimming and the consumed tag are applied only
                // when the location-based setting is on. The branches check expired first, then
                // available (zero quantity or some left), then not yet available.
                if (mActivity.app.getMobAppSettings().isLocationBasedCloudBar()) {
                    // The selected location's timezone feeds every formatExpiryTime call in this
                    // row.
                    String timeZone =  CloudbarFragment.getSelectedLocation(mActivity).getCountryDataModel().getTimezone();
                    if(listItem.isExpiredForConsumption()){
                        rewardViewHolder.consumedTag.setText("Expired");
                        rewardViewHolder.consumedTag.setVisibility(View.VISIBLE);
                        rewardViewHolder.description.setVisibility(View.GONE);
                        DimensionUtil.setDimmed(rewardViewHolder.image,true);
                    } else if(listItem.isAvailableForConsumption()){
                        // A zero quantity shows the consumed tag without setting its text here,
                        // and dims the image.
                        if(listItem.getQuantityRemaining()==0){
                            rewardViewHolder.consumedTag.setVisibility(View.VISIBLE);
                            rewardViewHolder.description.setVisibility(View.GONE);
                            DimensionUtil.setDimmed(rewardViewHolder.image,true);
                        }else {
                            rewardViewHolder.description.setVisibility(View.VISIBLE);
                            rewardViewHolder.consumedTag.setVisibility(View.GONE);
                            rewardViewHolder.description.setText(availableStatus);
                            DimensionUtil.setDimmed(rewardViewHolder.image,false);
                        }
                    } else {
                        // The "\n" puts the formatted start time on a second line, such as "Will
                        // be available on" followed by that time on the next line.
                        rewardViewHolder.consumedTag.setText(MessageFormat.format("Will be available on \n{0}",
                                formatExpiryTime(listItem.getAvailableAfterTime(), timeZone, "MMM dd 'at' hh:mm a")));
                        rewardViewHolder.consumedTag.setVisibility(View.VISIBLE);
                        rewardViewHolder.description.setVisibility(View.GONE);
                        DimensionUtil.setDimmed(rewardViewHolder.image,true);
                    }
                }

                // The same tinted placeholder covers both the loading and failed states, and
                // DiskCacheStrategy.ALL caches both the original and the resized image.
                Glide.with(rewardViewHolder.image.getContext())
                        .load(rewards.get(position).getImage())
                        .apply(new RequestOptions().placeholder(placeholderDrawable).error(placeholderDrawable).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(rewardViewHolder.image);
                rewardViewHolder.itemView.setTag(position);
            } else {
                GridRedeemViewHolder rewardViewHolder = (GridRedeemViewHolder) holder;
                rewardViewHolder.title.setVisibility(View.VISIBLE);

                // Grid rows use the same pluralized quantity text as list rows, but without the
                // "Remaining:" prefix.
                String availableStatus = TextUtils.isEmpty(listItem.getPrefix()) ?
                        String.format("%s", listItem.getQuantityRemaining()) :
                        String.format("%s (%s each)",
                                CoreUtils.pluralize(rewardViewHolder.title.getContext(), listItem.getQuantityRemaining(), listItem.getPrefix()),
                                listItem.getUnit());


                rewardViewHolder.subtitle.setText(availableStatus);
                if (listItem.isGift()) {
                    rewardViewHolder.giftIcon.setVisibility(View.VISIBLE);
                } else {
                    rewardViewHolder.giftIcon.setVisibility(View.GONE);
                }


                // setTextSize with a bare float is in scaled pixels, so the grid title is 14sp on
                // every bind.
                rewardViewHolder.title.setTextSize(14f);

                rewardViewHolder.title.setText(rewards.get(position).getTitle());
                if (mActivity.app.getMobAppSettings().isLocationBasedCloudBar()) {
                    String timeZone =  CloudbarFragment.getSelectedLocation(mActivity).getCountryDataModel().getTimezone();
                    if(listItem.isExpiredForConsumption()){
                        // Expired grid cards show the expiry time in the validity text and
                        // "Expired" in the status view, which is looked up by id on each bind
                        // rather than held by the holder.
                        rewardViewHolder.validity.setText(MessageFormat.format("Expired on {0}",
                                formatExpiryTime(listItem.getExpiryTime(), timeZone, "dd MMM yy, hh:mm a")));
                        ((TextView)rewardViewHolder.itemView.findViewById(R.id.tvStatus)).setText("Expired");
                        rewardViewHolder.itemView.findViewById(R.id.rl_consumed).setVisibility(View.VISIBLE);
                        rewardViewHolder.itemView.findViewById(R.id.rl_quantity).setVisibility(View.GONE);
                        DimensionUtil.setDimmed(rewardViewHolder.backgroundImage,true);
                    } else if(listItem.isAvailableForConsumption()){
                        if(listItem.getQuantityRemaining()==0){
                            rewardViewHolder.itemView.findViewById(R.id.rl_consumed).setVisibility(View.VISIBLE);
                            rewardViewHolder.itemView.findViewById(R.id.rl_quantity).setVisibility(View.GONE);
                            DimensionUtil.setDimmed(rewardViewHolder.backgroundImage,true);
                        }else {
                            // The validity text is only set when an expiry time exists; otherwise
                            // it keeps whatever the reused holder showed before.
                            if(listItem.getExpiryTime()!=null && !listItem.getExpiryTime().isEmpty()) {
                                String formattedTime = formatExpiryTime(listItem.getExpiryTime(), timeZone, "dd MMM yy, hh:mm a");
                                rewardViewHolder.validity.setText(MessageFormat.format("Valid till {0}", formattedTime));
                            }
                            rewardViewHolder.itemView.findViewById(R.id.rl_consumed).setVisibility(View.GONE);
                            rewardViewHolder.itemView.findViewById(R.id.rl_quantity).setVisibility(View.VISIBLE);
                            DimensionUtil.setDimmed(rewardViewHolder.backgroundImage,false);
                        }
                    } else {
                        ((TextView)rewardViewHolder.itemView.findViewById(R.id.tvStatus)).setText(MessageFormat.format("Will be available on \n{0}",
                                formatExpiryTime(listItem.getAvailableAfterTime(), timeZone, "MMM dd 'at' hh:mm a")));
                        rewardViewHolder.itemView.findViewById(R.id.rl_consumed).setVisibility(View.VISIBLE);
                        rewardViewHolder.itemView.findViewById(R.id.rl_quantity).setVisibility(View.GONE);
                        DimensionUtil.setDimmed(rewardViewHolder.backgroundImage,true);
                    }
                }

                Glide.with(rewardViewHolder.image.getContext())
                        .load(rewards.get(position).getImage())
                        .apply(new RequestOptions().placeholder(placeholderDrawable).error(placeholderDrawable).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(rewardViewHolder.image);

                // Without a background URL the card falls back to the local consumed_back image
                // instead of leaving the previous row's background.
                if (!TextUtils.isEmpty(rewards.get(position).getBackgroundImage())) {
                    Glide.with(rewardViewHolder.backgroundImage.getContext())
                            .load(rewards.get(position).getBackgroundImage())
                            .apply(new RequestOptions().placeholder(placeholderDrawable).error(placeholderDrawable).diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(rewardViewHolder.backgroundImage);
                }else {
                    rewardViewHolder.backgroundImage.setImageResource(R.drawable.consumed_back);
                }


                rewardViewHolder.itemView.setTag(position);
            }
        }


        @Override
        public int getItemCount() {
            return rewards.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 1 for grid and 0 for list, for every position alike.
            return gridLayout ? 1 : 0;
        }

    }



    private interface RewardClickListener {
        void onRewardClicked(Reward reward);
    }

   /**
    * Holds the list-row views; points is looked up but is only ever hidden, in onCreateViewHolder.
    */
   public static class ListRedeemViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView description;
        private final TextView points;
        ImageView image;
        ImageView statusIcon;
        TextView consumedTag;
        TextView label;


        public ListRedeemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_title);
            description = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_description);
            points = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_pts);
            image = (ImageView) itemView.findViewById(R.id.row_cloudbar_redeem_img);
            statusIcon = (ImageView) itemView.findViewById(R.id.row_cloudbar_imv_status);
            label = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_lbl);
            consumedTag = (TextView)itemView.findViewById(R.id.row_cloudbar_redeem_consumed_tag);
        }

    }

    /**
     * Holds the grid-card views and fixes their text styling once, at creation: points at 8sp
     * normal weight, subtitle at 12sp bold. Status and quantity containers are looked up on each
     * bind instead.
     */
    private static class GridRedeemViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView subtitle;
        TextView validity;
        TextView points;
        ImageView image;
        ImageView backgroundImage;
        ImageView giftIcon;

        public GridRedeemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_grid_title);
            subtitle = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_grid_lbl2);
            validity = (TextView)itemView.findViewById(R.id.tvValidity);
            points = (TextView) itemView.findViewById(R.id.row_cloudbar_redeem_grid_pts);
            image = (ImageView) itemView.findViewById(R.id.row_cloudbar_redeem_grid_img);
            backgroundImage = (ImageView)itemView.findViewById(R.id.row_cloudbar_redeem_grid_background_image);
            giftIcon = (ImageView) itemView.findViewById(R.id.row_cloudbar_redeem_grid_ic_gift);
            points.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
            points.setTypeface(null, Typeface.NORMAL);
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            subtitle.setTypeface(null, Typeface.BOLD);
        }
    }

    /**
     * Gives every item the same pixel offset on its left, right, top and bottom.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;

            // Both branches set the same top offset, so the first item is spaced like all the
            // others.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = spacing;
            } else {
                outRect.top = spacing;
            }
        }
    }


    /**
     * Builds the top-bar notification icon and attaches a click listener that opens the
     * notifications screen.
     */
    private void setupNotificationButton() {

        ImageView nBtn = Utility.prepareNotificationButtonForTopbar(mActivity);

        nBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });

        mActivity.navigationController.addTopBarView(nBtn);
    }

    /**
     * The tab data is cloned so that renaming it to "Notifications" leaves this fragment's own
     * tabData unchanged. The result is sent to HomeTabNavigator together with the filter and add
     * flags in the bundle.
     */
    private void openNotifications() {
        HomeTabData homeTabData = null;
        try {
            homeTabData = tabData.clone();
            homeTabData.setTabCustomName("Notifications");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        final UiCommandBuilder uiCommandBuilder = new UiCommandBuilder();
        NotificationFragment.buildNavigation(mActivity, homeTabData.getTabCustomName(), uiCommandBuilder)
                .setHomeTabData(homeTabData)
                .setPropertyFragmentName(NotificationFragment.class.getName());

        final Bundle bundle = uiCommandBuilder.getBundle();
        bundle.putInt("filter_value", 4);
        bundle.putBoolean("DOADD", true);
        HomeTabNavigator.sendFragmentNameMessage(mActivity, bundle, NotificationFragment.class);

    }

    /**
     * Fetches the reserved rewards, with the location parameter added by CloudbarFragment, and
     * hands the parsed data to the callback with rewards that still have quantity listed first.
     * Failures pass the raw payload through unchanged.
     */
    private void loadReservedRewards(final ResultCallback callback) {

        final com.galnevel.core.api.ApiRequest mApiParams = new com.galnevel.core.api.ApiRequest()
                .addHeader("mobapp_id", app.getMobileAppId())
                .addHeader("device_id", Utility.getUniqueIdentifierOfDevice(mActivity))
                .addHeader("fan_id", mActivity.getFanId2())
                .addHeader("timestamp", "" + System.currentTimeMillis() / 1000);

        CloudbarFragment.addLocationParam(mActivity, mApiParams);

        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                Gson gson = new Gson();
                ResponseObjectData responseObjectData = gson.fromJson((String) object, ResponseObjectData.class);
                String message = responseObjectData.getResult().getMessage();

                CloudBarReservedItemData cloudBarReservedItemData = gson.fromJson(responseObjectData.getResult().getData(), CloudBarReservedItemData.class);

                AppLogger.info(BaseFragment.TAG, "onSuccess: message" + message);

                // A stable split: [A qty 0, B qty 2, C qty 1, D qty 0] becomes [B, C, A, D],
                // keeping the server order within each group.
                ArrayList<Reward> available = new ArrayList<>();
                ArrayList<Reward> notAvailable = new ArrayList<>();

                // Rewards with quantity left are listed first
                for (Reward reward : cloudBarReservedItemData.getRewardList()) {
                    if (reward.getQuantityRemaining() > 0) {
                        available.add(reward);
                    } else {
                        notAvailable.add(reward);
                    }
                }

                available.addAll(notAvailable);

                cloudBarReservedItemData.setRewardList(available);

                if (callback != null) {
                    callback.onSuccess(cloudBarReservedItemData);
                }
            }

            @Override
            public void onFailure(Object object) {
                // The raw failure object is forwarded as-is; the callers in this fragment ignore
                // it.
                if (callback != null) {
                    callback.onFailure(object);
                }
                AppLogger.info(BaseFragment.TAG, "getReservedRewards: onFailure");

            }
        }, "https://api.backend.example/v1/rewards/get_reserved_reward.json", mApiParams, true);
    }

}
