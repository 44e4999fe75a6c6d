/*
 * Shows a retail promotion's detail under its own toolbar, which replaces the activity's support
 * action bar and goes back when its up arrow is tapped. The toolbar and a banner view share a
 * left-to-right gradient from the activity's text colour to its background colour. Below come the
 * header image, the title, the description as plain text from HTML, and how long ago the promotion
 * was created. Tapping the image opens the photo viewer.
 */
package com.galnevel.sections.promos;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TopBarScreen;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.timeformat.TimeAgoFormatter;
import com.galnevel.utilities.PhotoViewerFragment;

public class RetailPromoDetailFragment extends TopBarScreen {

	private PromotionDataModel promotion;
	private HomeTabData homeTabData;
	private Toolbar toolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		// rootView is a field of TopBarScreen; after inflation the navigator selects this tab by
		// its id and shows the tab's name as the title.
		rootView = inflater.inflate(R.layout.frag_retail_promos_detail, null,
				false);
		((HolderActivity) getActivity()).navigationController.selectNavigatorItem(homeTabData.get_id());
		((HolderActivity)getActivity()).navigationController.setTitle(homeTabData.getTabCustomName());
		GradientDrawable grad = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT,
				new int[] { mActivity.getTextColor(),mActivity.getBackgroundColor() });

		grad.setCornerRadius(0f);

		toolbar = (Toolbar) rootView
				.findViewById(R.id.frag_promo_detail_toolbar);
		toolbar.setBackground(grad);

		// The toolbar must become the support action bar first, so that the following
		// getSupportActionBar calls act on it.
		mActivity.setSupportActionBar(toolbar);
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mActivity.getSupportActionBar().setTitle(homeTabData.getTabCustomName());
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mActivity.onBackPressed();
			}
		});

		initViews();
		return rootView;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initViews() {
		View gradientView = rootView.findViewById(R.id.frag_promo_detail_gradient);
		GradientDrawable grad1 = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT,
				new int[] { mActivity.getTextColor(),mActivity.getBackgroundColor() });

		grad1.setCornerRadius(0f);
		gradientView.setBackground(grad1);

		ImageView headerImageView;
		headerImageView = (ImageView) rootView
				.findViewById(R.id.frag_promo_detail_img);
		final String image = promotion.getImg();
		// The image URL is loaded unchanged, with a wide placeholder shown while it loads.
		Glide.with(this).load(image)
				.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
						.placeholder(R.drawable.no_image_wide)).into(headerImageView);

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
		TextView lblTitle = (TextView) rootView
				.findViewById(R.id.row_retail_promo_title);
		lblTitle.setText(promotion.getTitle());

		TextView lblDescription = (TextView) rootView
				.findViewById(R.id.row_retail_promo_text);
		TextView lblTime = (TextView) rootView
				.findViewById(R.id.row_retail_promo_time);

		String description = promotion.getContent();
		// Only non-empty content is shown, as plain text with the markup dropped; from Android N
		// the overload with a mode is used, and earlier versions use the one-argument form.
		if (promotion != null && !TextUtils.isEmpty(description)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				lblDescription
						.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY).toString());
			} else {
				lblDescription.setText(Html.fromHtml(description).toString());
			}
		}
		if (promotion.getCreated() != null) {
			// The creation time is given in seconds
			TimeAgoFormatter timeAgo = new TimeAgoFormatter(mActivity);
			// Seconds become milliseconds for the formatter, e.g. 60 becomes 60000; the string
			// must parse as a long.
			String lastTime = timeAgo.formatTimeAgo(Long.parseLong(promotion
					.getCreated()) * 1000);

			lblTime.setText(lastTime);
		} else {
			// Without a creation time the label is cleared, so a recycled or stale value never
			// shows.
			lblTime.setText("");
		}

	}
}
