/*
 * Shows one promotion passed in through the fragment arguments: a header image sized to half the
 * screen width, the title, its HTML content in a transparent web view, and share and buy buttons.
 * The buy button posts a message asking the holder activity to open the promotion's URL in the web
 * browser screen, and the header image opens a photo viewer. The listeners read the promotion
 * field set in onCreate, so they depend on a DATA_BUNDLE_PROMOS_DETAILS argument.
 */
package com.galnevel.sections.promos;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TopBarScreen;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.WebBrowserFragment;

public class PromotionDetailFragment extends TopBarScreen {
	private PromotionDataModel promotion;
	private View rootLayout;
	private HomeTabData homeTabData;
	/**
	 * Builds the subject from the navigation title and the app name, and the body from the title
	 * plus the content, turned into plain text through Html.fromHtml; it shares these with a link
	 * built from the promotion id.
	 */
	private View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String subject=((HolderActivity)getActivity()).navigationController.getTitle()+" shared from "+ app.getAppName()+ " app";
			String title = promotion.getTitle();
			String body = title + "\r\n" + promotion.getContent();
			SocialUtils.shareContent(mActivity,
					null, subject, Html
							.fromHtml(body).toString(), false,"https://api.promo-service.example/promotions/"+promotion.getId(), 0);
		}
	};
	private android.view.View.OnClickListener buyTicketClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Let the holder activity open the promotion's link in the web browser screen
			Message m = new Message();
			m.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

			Bundle b = new Bundle();
			b.putString("PROPERTY_FRAGMENT_NAME", WebBrowserFragment.class.getName());
			b.putString("DATA_BUNDLE_WEB_URL", promotion.getUrl());
			m.obj = b;
			((HolderActivity) getActivity()).handler.sendMessage(m);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments bundle is required: the promotion and the tab data both come from it.
		promotion = this.getArguments().getParcelable(
				"DATA_BUNDLE_PROMOS_DETAILS");

		final Bundle b = getArguments();
		if (b != null) {
			homeTabData=b.getParcelable("HOME_TAB_DATA");

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((HolderActivity) getActivity()).navigationController.setTitle(homeTabData.getTabCustomName());
		rootLayout = inflater.inflate(R.layout.promo_details_fragment, null, false);

		mActivity.setBackgroundImage(homeTabData.get_id(), (ImageView) rootLayout.findViewById(R.id.ivBackground));
		initViews();
		return rootLayout;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initViews() {

		ImageView mailButton = (ImageView) rootLayout.findViewById(R.id.n_mail_button);
		// Tints the mail icon white; SRC_ATOP paints only over the icon's opaque pixels, so its
		// shape is kept.
		mailButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

		ImageView headerImageView;
		LinearLayout shareLayout = (LinearLayout) rootLayout
				.findViewById(R.id.promo_share_layout);
		// The share and buy buttons get the same black-based gradient background from Utility.
		shareLayout.setBackground(Utility.getLightGradientDrawableWithStateListWithoutRoundCorners(6,
						GradientDrawable.Orientation.TOP_BOTTOM,
						getResources().getColor(R.color.black),true,1));

		LinearLayout buyTktlayout = (LinearLayout) rootLayout
				.findViewById(R.id.promo_buy_tkt_layout);
		buyTktlayout.setBackground(Utility.getLightGradientDrawableWithStateListWithoutRoundCorners(6,
				GradientDrawable.Orientation.TOP_BOTTOM,
				getResources().getColor(R.color.black),true,1));



		headerImageView = (ImageView) rootLayout
				.findViewById(R.id.ImageView_promoHeaderImage);
		final String image = promotion.getImg();
		// An empty or literal "null" image string removes the whole image area; getImg must not be
		// null here.
		if (image.equalsIgnoreCase("") || image.equalsIgnoreCase("null")) {

			RelativeLayout imageParentRelLayout = (RelativeLayout) rootLayout
					.findViewById(R.id.imageParentRL);
			imageParentRelLayout.setVisibility(View.GONE);
		} else {
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			// The header is requested at half the screen width in height, so a 1080 px wide screen
			// gives 1080x540.
			int width = metrics.widthPixels;
			int height = (int) (width * 0.5f);
			String squareImageURL = Utility.getSquareImageThumbPhotoURL(image,
					width, height);
			Glide.with(this).load(squareImageURL)
					.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
					.into(headerImageView);
			// Opens the photo viewer with the promotion under DATA_BUNDLE_TEAM_MEMBER and the
			// title as its heading; since it is started with startActivity, PhotoViewerFragment
			// must be an Activity.
			headerImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent();
					Bundle b = new Bundle();
					b.putParcelable(
							"DATA_BUNDLE_TEAM_MEMBER", promotion);
					b.putString("heading",
							promotion.getTitle());
					i.putExtras(b);
					i.setClass(getActivity(), PhotoViewerFragment.class);
					startActivity(i);
				}
			});
		}
		TextView tv = (TextView) rootLayout.findViewById(R.id.TextView_promoTitle);
		tv.setText(promotion.getTitle());

		WebView promoWebView = (WebView) rootLayout
				.findViewById(R.id.TextView_promoDetails);
		// The content is inlined into the HTML body as UTF-8, and its text is
		// forced white to suit the transparent background below.
		promoWebView.loadDataWithBaseURL(null,
				"<html><body style=\"background-color: transparent; text-color: white;color: #ffffff\">"
						+ promotion.getContent() + "</body></html>", "text/html", "UTF-8", null);
		// Renders the web view in a software layer, and only on Honeycomb or later, where
		// setLayerType exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			promoWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
		// Colour 0 is fully transparent, so the screen background shows behind the content.
		promoWebView.setBackgroundColor(0);

		shareLayout.setOnClickListener(shareClickListener);

		// The buy button is only shown when the promotion has a link
		if (promotion.getUrl() == null || promotion.getUrl().equals("")
				|| promotion.getUrl().equalsIgnoreCase("null")) {
			buyTktlayout.setVisibility(View.GONE);
			rootLayout.findViewById(R.id.verticalLine).setVisibility(View.GONE);
		} else {
			rootLayout.findViewById(R.id.verticalLine).setVisibility(View.VISIBLE);
			buyTktlayout.setVisibility(View.VISIBLE);
			buyTktlayout.setOnClickListener(buyTicketClickListener);
		}
	}
}
