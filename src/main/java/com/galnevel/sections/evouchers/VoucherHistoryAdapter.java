/*
 * Adapts a list of voucher history entries to RecyclerView rows. The constructor keeps the
 * caller's list object, and replaceVouchers clears and refills that same object before refreshing,
 * so the adapter and its creator share one list. Each holder inflates row_voucher_history and
 * looks up its views once. A tap on the card switches the row between a short summary and a
 * detailed layout. bind collapses the row and then fills its text from the voucher's status and
 * type codes.
 */
package com.galnevel.sections.evouchers;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.DateUtils2;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.evouchers.models.evoucherhistory.VoucherHistory;
import com.galnevel.utilities.SnapTextUtil;

import java.util.ArrayList;
import java.util.List;

public class VoucherHistoryAdapter extends RecyclerView.Adapter {

  private HolderActivity activity;
  /**
   * This empty list is replaced by the constructor argument, so it is never used by an instance.
   */
  private List<VoucherHistory> vouchers = new ArrayList<>();

  /**
   * The list is stored by reference, not copied; later changes made through replaceVouchers are
   * visible to whoever passed it in.
   */
  public VoucherHistoryAdapter( HolderActivity mActivity,  List<VoucherHistory> vouchers) {
    this.activity = mActivity;
    this.vouchers = vouchers;
  }


  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
    return createVoucherHolder(parent, i);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because createVoucherHolder is the only place holders are created.
    bindVoucher(((VoucherHistoryViewHolder) holder), position);
  }

  /**
   * The argument must be a different list object from the one held, because clear runs before
   * addAll; notifyDataSetChanged then redraws every row.
   */
  public void replaceVouchers(List<VoucherHistory> vouchers) {
    this.vouchers.clear();
    this.vouchers.addAll(vouchers);
    notifyDataSetChanged();
  }


  public VoucherHistoryViewHolder createVoucherHolder(ViewGroup parent, int i) {
    // Inflating against parent with attachToRoot false applies the parent's layout params and
    // leaves attaching the row to RecyclerView.
    return new VoucherHistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_voucher_history, parent, false));
  }


  public void bindVoucher(VoucherHistoryViewHolder holder, int position) {
    holder.bind(vouchers.get(position));
  }

  @Override
  public int getItemCount() {
    return vouchers.size();
  }

  public class VoucherHistoryViewHolder extends RecyclerView.ViewHolder {

    private CardView cardView;

    /**
     * detailsShortLayout and detailsLayout are shown one at a time, and statusView1 is visible
     * only with the short layout.
     */
    private LinearLayout detailsShortLayout;
    private LinearLayout detailsLayout;
    private LinearLayout redeemedOnLayout;
    private LinearLayout redeemedFromLayout;

    private TextView titleView;
    private TextView statusView1;
    private TextView statusView2;
    private TextView transactionIdView;
    private TextView codeView;
    private TextView codeView2;
    private TextView typeView;
    private TextView itemValueView;
    private TextView itemLabelView;
    private TextView dateLabelView1;
    private TextView dateView1;
    private TextView dateLabelView2;
    private TextView dateView2;
    private TextView redeemedAtView;
    private TextView redeemedFromView;


    public VoucherHistoryViewHolder(View itemView) {
      super(itemView);

      detailsShortLayout = (LinearLayout) itemView.findViewById(R.id.llDetailsShort);
      detailsLayout = (LinearLayout) itemView.findViewById(R.id.llDetails);

      redeemedOnLayout = (LinearLayout) itemView.findViewById(R.id.llRedeemedOn);
      redeemedFromLayout = (LinearLayout) itemView.findViewById(R.id.llRedeemedFrom);

      cardView = (CardView) itemView.findViewById(R.id.cardViewContainer);
      titleView = (TextView) itemView.findViewById(R.id.tvVoucherTitle);
      statusView1 = (TextView) itemView.findViewById(R.id.tvVoucherStatus1);
      statusView2 = (TextView) itemView.findViewById(R.id.tvVoucherStatus2);
      transactionIdView = (TextView) itemView.findViewById(R.id.tvVoucherTransactionID);
      codeView = (TextView) itemView.findViewById(R.id.tvVoucherCode);
      codeView2 = (TextView) itemView.findViewById(R.id.tvVoucherCode2);
      typeView = (TextView) itemView.findViewById(R.id.tvVoucherType);
      itemValueView = (TextView) itemView.findViewById(R.id.tvVoucherItem);
      itemLabelView = (TextView) itemView.findViewById(R.id.tvVoucherItemLabel);
      dateLabelView1 = (TextView) itemView.findViewById(R.id.tvVoucherDateLabel1);
      dateView1 = (TextView) itemView.findViewById(R.id.tvVoucherDate1);
      dateLabelView2 = (TextView) itemView.findViewById(R.id.tvVoucherDateLabel2);
      dateView2 = (TextView) itemView.findViewById(R.id.tvVoucherDate2);
      redeemedAtView = (TextView) itemView.findViewById(R.id.tvVoucherRedeemedAt);
      redeemedFromView = (TextView) itemView.findViewById(R.id.tvVoucherRedeemedFrom);

      // The expanded state is kept only in view visibility: the listener checks whether
      // detailsLayout is GONE to decide which way to switch.
      cardView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (detailsLayout.getVisibility() == View.GONE) {
            detailsShortLayout.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.VISIBLE);
            statusView1.setVisibility(View.GONE);
          } else {
            detailsShortLayout.setVisibility(View.VISIBLE);
            detailsLayout.setVisibility(View.GONE);
            statusView1.setVisibility(View.VISIBLE);
          }
        }
      });

    }

    public void bind(VoucherHistory voucher) {

      // Recycled holders may have been expanded by an earlier tap, so each bind starts from the
      // collapsed layout.
      detailsLayout.setVisibility(View.GONE);
      detailsShortLayout.setVisibility(View.VISIBLE);

      titleView.setText(voucher.title);
      codeView.setText(voucher.voucher_code);
      codeView2.setText(voucher.voucher_code);
      transactionIdView.setText(voucher.transaction_id);
      // "-" stays as the date when the matching timestamp is zero or negative, or when
      // status_value is not "1", "2" or "3".
      dateView1.setText("-");
      dateView2.setText("-");
      itemValueView.setText(voucher.voucher_value);
      redeemedAtView.setText(voucher.redeemed_location);

      //1 = redeemed, 2 = used, 3 = expired
      switch (voucher.status_value) {

        // status_value is compared as a string. Only a positive timestamp is formatted. Redeemed
        // and applied dates include the time of day, while the expiry date shows only the day.
        case "1": //Redeemed
          statusView1.setText("REDEEMED");
          statusView2.setText("REDEEMED");
          dateLabelView1.setText("Redeemed On");
          dateLabelView2.setText("Redeemed On");


          if (voucher.redeemed_date > 0) {
            String date = DateUtils2.formatTimestamp("" + voucher.redeemed_date, "dd MMM yyyy, hh:mm a");
            dateView1.setText(date);
            dateView2.setText(date);
          }


          break;

        case "2": //Used
          statusView1.setText("APPLIED");
          statusView2.setText("APPLIED");
          dateLabelView1.setText("Applied On");
          dateLabelView2.setText("Applied On");

          if (voucher.used_date > 0) {
            String date = DateUtils2.formatTimestamp("" + voucher.used_date, "dd MMM yyyy, hh:mm a");
            dateView1.setText(date);
            dateView2.setText(date);
          }

          break;

        case "3": //Expired
          statusView1.setText("EXPIRED");
          statusView2.setText("EXPIRED");
          dateLabelView1.setText("Expired On");
          dateLabelView2.setText("Expired On");

          if (voucher.expiry_date > 0) {
            String date = DateUtils2.formatTimestamp("" + voucher.expiry_date, "dd MMM yyyy");
            dateView1.setText(date);
            dateView2.setText(date);
          }

          break;

      }



      //discount, item, currency, balance, urbar
      switch (voucher.voucher_type) {

        // voucher_type sets the type text and the label of the value row; an unrecognised type
        // keeps whatever text the recycled row last showed.
        case "discount":
          typeView.setText("Discount");
          itemLabelView.setText("Discount Type");

          break;

        case "item":
          typeView.setText("Free Item");
          itemLabelView.setText("Item");

          break;

        case "currency":
          // Currency vouchers use their own currencyLabel when it is not empty; otherwise they
          // fall back to the app's wallet points label. Balance vouchers below fall back to the
          // wallet money label instead.
          typeView.setText(SnapTextUtil.isEmpty(voucher.currencyLabel) ? activity.getMobAppSettings().getWalletPointsLabel() : voucher.currencyLabel);
          itemLabelView.setText(SnapTextUtil.isEmpty(voucher.currencyLabel) ? activity.getMobAppSettings().getWalletPointsLabel() : voucher.currencyLabel);

          break;

        case "balance":
          typeView.setText(SnapTextUtil.isEmpty(voucher.currencyLabel) ? activity.getMobAppSettings().getWalletMoneyLabel() : voucher.currencyLabel);
          itemLabelView.setText(SnapTextUtil.isEmpty(voucher.currencyLabel) ? activity.getMobAppSettings().getWalletMoneyLabel() : voucher.currencyLabel);

          break;

        case "urbar":


          // For urbar vouchers the type text is the custom name of the tab whose feature id is
          // "35", looked up in the opened shared database.
          GalneVelDatabase datasource = GalneVelDatabase.getInstance();
          datasource.open();

          HomeTabData homeTabData = datasource.getTableSections().getTabByFeatureId("35");

          typeView.setText(homeTabData.getTabCustomName());

          itemLabelView.setText("Item");

          break;

      }


      //if voucher redeemed from is empty hide it
      if (!voucher.redeemed_from.isEmpty()) {
         redeemedFromLayout.setVisibility(View.VISIBLE);
         redeemedFromView.setText(voucher.redeemed_from);
      }else {
          redeemedFromLayout.setVisibility(View.GONE);
      }



    }
  }

}
