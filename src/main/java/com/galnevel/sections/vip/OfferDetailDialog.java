/*
 * Shows one membership offer in a dialog and lets the fan avail it. On attach it loads the fan
 * profile from UserController. onCreateView then fills the title, HTML description and icon from
 * the OfferItem and logs a detail-visited analytics event. Cancel only closes the dialog. OK logs
 * an attempt and calls VipApiService.availPrivilege with the fan id, the location held by
 * VipApiService and the offer id; on success it replaces this dialog with a VipRedeemDialog built
 * from the reply, and every outcome logs its own event with the same three attributes.
 */
package com.galnevel.sections.vip;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.galnevel.analytics.AnalyticsTracker;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.SessionExpiredDialog;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.vip.entity.OfferItem;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.HashMap;
import java.util.Map;

public class OfferDetailDialog extends SessionExpiredDialog implements View.OnClickListener, Keys {


    private static final String TAG = "b";
    private View rootView;
    private Context context;
    private OfferItem offer;
    /**
     * Filled in onAttach. Both onCreateView and onClick read its fan id, so they rely on the
     * fragment lifecycle calling onAttach first.
     */
    FanModel fanModel = null;
    /**
     * Stored from the constructor, but the avail request takes its location id from
     * VipApiService.getLocation().
     */
    private LocationDataModel location;

    /**
     * Package-private. offer must be non-null, because onCreateView reads its description, name,
     * icon and id straight away.
     */
    OfferDetailDialog(OfferItem offer, LocationDataModel location) {
        super();
        this.offer = offer;
        this.location = location;
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
        // Runs after super.onAttach so the context is attached before the fan profile is read for
        // later use.
        fanModel = UserController.getInstance(context).getFanModel(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_vip_offer_detail, container, false);

        final ImageView imageView = rootView.findViewById(R.id.dialog_vip_detail_imv);
        final TextView tvBody = rootView.findViewById(R.id.dialog_vip_detail_tv_desc);
        final TextView tvTitle = rootView.findViewById(R.id.dialog_vip_title);
        // On API 24 and above, the two-argument fromHtml is used with legacy mode. Older versions
        // only have the single-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvBody.setText(Html.fromHtml(offer.getDescription(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvBody.setText(Html.fromHtml(offer.getDescription()));
        }
        tvTitle.setText(offer.getOfferName());

        // Shows the wide placeholder until the icon loads. DiskCacheStrategy.ALL keeps both the
        // source image and the resized result on disk, so reopening the dialog avoids a refetch.
        Glide.with(context).load(offer.getIcon())
                .apply(new RequestOptions().placeholder(R.drawable.no_image_wide).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
        rootView.findViewById(R.id.dialog_vip_detail_btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_vip_detail_btn_ok).setOnClickListener(this);


        // Appending "" turns the offer id into the string value the analytics map needs.
        Map<String, String> attrs = new HashMap<>();
        attrs.put("membership_id", fanModel.getFanId());
        attrs.put("privilege_name", offer.getOfferName());
        attrs.put("privilege_id", offer.getId() + "");

        AnalyticsTracker.getInstance(context).addEvent("Membership Offer Detail Visited", attrs);


        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_vip_detail_btn_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.dialog_vip_detail_btn_ok:

                // A separate map from the one in onCreateView. Both callback methods below capture
                // it, so success and failure events carry the same attributes as the attempt.
                Map<String, String> attrs = new HashMap<>();
                attrs.put("membership_id", fanModel.getFanId());
                attrs.put("privilege_name", offer.getOfferName());
                attrs.put("privilege_id", offer.getId() + "");

                AnalyticsTracker.getInstance(context).addEvent("Membership Offer Avail Attempted", attrs);

                // VipApiService.getLocation() must have been set via setLocation before OK is
                // pressed, since its id is read here without a check.
                VipApiService.availPrivilege((HolderActivity) getActivity(), fanModel.getFanId(),
                        VipApiService.getLocation().getId(), offer.getId(), new ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                // The detail dialog is closed before the redeem dialog opens, so
                                // only one is on screen. The reply must be a JsonObject with all
                                // four string fields, or the get calls below fail.
                                dismissAllowingStateLoss();
                                AppLogger.info(TAG, "onSuccess: " + o);
                                JsonObject jsonObject = (JsonObject) o;
                                Bundle bundle = new Bundle();
                                bundle.putString("date_time", jsonObject.get("date_time").getAsString());
                                // The server's transaction_id key is passed to VipRedeemDialog
                                // under the shorter key txn_id.
                                bundle.putString("txn_id", jsonObject.get("transaction_id").getAsString());
                                bundle.putString("message", jsonObject.get("message").getAsString());
                                bundle.putString("location", jsonObject.get("location").getAsString());
                                VipRedeemDialog dialog = new VipRedeemDialog();
                                dialog.setArguments(bundle);
                                dialog.show(getActivity().getSupportFragmentManager(), "SUCCESS");

                                AnalyticsTracker.getInstance(context).addEvent("Membership Offer Avail Success", attrs);
                            }

                            @Override
                            public void onFailure(Object o) {
                                AnalyticsTracker.getInstance(context).addEvent("Membership Offer Avail Failed", attrs);
                                // The failed event is always logged. The error dialog is shown and
                                // this dialog closed only when the failure carries a String, such
                                // as the server message from availPrivilege. Other failure objects
                                // leave the dialog open.
                                if (o instanceof String && o != null) {
                                    Utility.showDialog(context, "Error", (String) o);
                                    dismissAllowingStateLoss();
                                }

                            }
                        });
                break;

        }
    }
}
