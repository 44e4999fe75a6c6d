/*
 * Lists the user's voucher history. onViewCreated sets the placeholder text, attaches a
 * VoucherHistoryAdapter over a new empty list to a vertical RecyclerView, and then calls
 * loadVouchers. loadVouchers sends a request carrying the fan and mobile app ids through the app's
 * progress-reporting executor. On success it parses the JSON reply with Gson and passes the list
 * to the adapter; on failure it shows a toast and the empty placeholder.
 */
package com.galnevel.sections.evouchers;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.google.gson.Gson;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.sections.evouchers.models.evoucherhistory.PojoEVoucherHistory;
import com.galnevel.sections.evouchers.models.evoucherhistory.VoucherHistory;

import java.util.ArrayList;
import java.util.List;

public class VoucherHistoryFragment extends TopBarScreen {

  private View layoutView;
  private RecyclerView recyclerView;
  private VoucherHistoryAdapter voucherAdapter;
  private TextView emptyView;

  private List<VoucherHistory> vouchers;

  public VoucherHistoryFragment() {
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
   layoutView = inflater.inflate(R.layout.fragment_voucher_history, null);
    return layoutView;
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // A new list is created each time the view is created and shared with the adapter, which later
    // copies fetched entries into it.
    vouchers = new ArrayList<>();

    emptyView = (TextView) view.findViewById(R.id.noContentView);
    emptyView.setText(R.string.str_redeemed_vouchers_placeholder);

    recyclerView = (RecyclerView) view.findViewById(R.id.rvHistory);
    voucherAdapter = new VoucherHistoryAdapter( mActivity, vouchers);
    recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
    recyclerView.setAdapter(voucherAdapter);


    loadVouchers();
  }

  private void loadVouchers() {
    ApiRequest request = new ApiRequest();
    // Both ids go in as request headers rather than as URL parameters.
    request.addHeader("fan_id", mActivity.getFanId2())
        .addHeader("mobapp_id", mActivity.app.getMobileAppId());
    app.executeWithProgress((ProgressHandler) mActivity, "https://api.backend.example/v1/micros/mobile_voucher_histories.json", new ResultCallback() {
      @Override
      public void onSuccess(Object data) {
        PojoEVoucherHistory vouchersHistoryResponse = new Gson().fromJson(data.toString(), PojoEVoucherHistory.class);
        // From here the vouchers field points to the parsed list, while the adapter keeps the
        // original list and receives the parsed entries through replaceVouchers.
        vouchers = vouchersHistoryResponse.result.data.listVouchers;

        if (vouchers.size() > 0) {
          emptyView.setVisibility(View.GONE);
          voucherAdapter.replaceVouchers(vouchers);
        }else {
          // An empty result shows the placeholder and hides the list, and still calls
          // replaceVouchers so older rows are cleared.
          emptyView.setVisibility(View.VISIBLE);
          recyclerView.setVisibility(View.GONE);
          voucherAdapter.replaceVouchers(vouchers);
        }

      }

      @Override
      public void onFailure(Object data) {
        // The failure payload is turned into text with toString and shown briefly; the list is
        // then hidden behind the empty view.
        Toast.makeText(mActivity, "" + data.toString(), Toast.LENGTH_SHORT).show();
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
      }
    }, request);

  }

}
