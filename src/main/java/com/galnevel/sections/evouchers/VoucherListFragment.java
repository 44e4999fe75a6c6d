/*
 * Shows the user's available vouchers, or jumps straight to one voucher's detail screen when
 * opened with a "record_id" argument. onCreate reads that argument. onViewCreated binds the list,
 * adds a history icon to the top bar, then either fetches vouchers or forwards to
 * VoucherDetailFragment. A non-empty response is handed to a new VoucherAdapter. An empty one
 * shows the server's message, and a failure shows a toast with the placeholder text.
 */
package com.galnevel.sections.evouchers;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.evouchers.models.getvouchers.PojoVouchers;
import com.galnevel.sections.evouchers.models.getvouchers.Voucher;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class VoucherListFragment extends TopBarScreen {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private VoucherAdapter adapter;
    /**
     * Starts empty, and is replaced by the response's list, which the adapter then reads directly.
     */
    private List<Voucher> vouchers = new ArrayList<>();
    private TextView noDataText;
    private ImageView historyButton;
    /**
     * When set, it holds a voucher id to open directly instead of loading the list.
     */
    private String recordId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null)
            recordId = getArguments().getString("record_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_evouchers_listing, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // The history icon is added before the branch, so it appears in both the list and
        // forwarding paths.
        setupHistoryButton();
        if(recordId == null)
            fetchVouchers();
        else openVoucherDetail();
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        noDataText = rootView.findViewById(R.id.tvNoData);
        // Default text, replaced by the server's message when the list comes back empty.
        noDataText.setText(R.string.str_evoucher_placeholder_text);

        layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void fetchVouchers() {
        ApiRequest request = new ApiRequest();
        request.addHeader("fan_id", mActivity.getFanId2())
                .addHeader("mobapp_id", mActivity.app.getMobileAppId());

        app.executeWithProgress((ProgressHandler) mActivity, "https://api.backend.example/v1/micros/mobile_available_vouchers.json", new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                PojoVouchers response = new Gson().fromJson(result.toString(), PojoVouchers.class);
                // The field is replaced rather than filled, and showVouchers builds the adapter
                // from this new list.
                vouchers = response.result.data.vouchers;
                if(vouchers.size() > 0)
                    showVouchers();
                else {
                    // An empty list shows the server's message in place of the RecyclerView.
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText(response.result.message);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Object error) {
                Toast.makeText(mActivity, "" + error.toString(), Toast.LENGTH_SHORT).show();
                // On failure the placeholder set in initViews is shown, since noDataText is not
                // changed here.
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }, request);
    }

    private void showVouchers() {
        noDataText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // A new adapter is created for each successful fetch instead of reusing one.
        adapter = new VoucherAdapter(mActivity, vouchers);
        recyclerView.setAdapter(adapter);
    }

    private void setupHistoryButton() {
        historyButton = new ImageView(mActivity);
        historyButton.setImageResource(R.drawable.ic_usage_history);
        historyButton.setAdjustViewBounds(true);
        // The icon is a 32 dp square, converted to pixels for the layout params.
        historyButton.setLayoutParams(new ViewGroup.LayoutParams(DimensionUtil.dpToPx(32.0F), DimensionUtil.dpToPx(32.0F)));
        historyButton.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.normal_selector));
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // An empty bundle is sent, and HomeTabNavigator opens VoucherHistoryFragment from
                // it.
                HomeTabNavigator.sendFragmentNameMessage(mActivity, args, VoucherHistoryFragment.class);
            }
        });
        // The icon is placed in the activity's top bar rather than in this fragment's layout.
        mActivity.navigationController.addTopBarView(historyButton);
    }

    private void openVoucherDetail() {
        Bundle args = new Bundle();
        args.putString("voucher_data", recordId);
        // Clearing the id means a later onViewCreated on this instance fetches the list instead of
        // forwarding again.
        recordId = null;
        UiCommandBuilder commandBuilder = new UiCommandBuilder(args)
                .setHomeTabData(mActivity.getHomeTabData())
                .setPropertyFragmentName(VoucherDetailFragment.class.getName());
        Message uiMessage = new Message();
        uiMessage.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        // A generic title is used because the voucher's own title is not known until the detail
        // screen loads it.
        commandBuilder.setTopBarTitle("Voucher");
        uiMessage.obj = commandBuilder.getBundle();
        mActivity.handler.sendMessage(uiMessage);
    }
}
