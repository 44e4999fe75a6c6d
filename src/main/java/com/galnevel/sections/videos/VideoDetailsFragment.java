/*
 * Shows one video's title, metadata and thumbnail, with a play control and a share control. Both
 * the video and the tab data come from the fragment arguments in onCreate, and onCreateView needs
 * both. Playing is passed on to VideosFragment.playVideo. Sharing builds a plain-text message plus
 * a link from the video id and hands them to SocialUtils.shareContent.
 */
package com.galnevel.sections.videos;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.TopBarScreen;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.VideoDataModel;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.utilities.Utility;

public class VideoDetailsFragment extends TopBarScreen {

	private View           rootView;
	private VideoDataModel video;
	private HomeTabData    tabData;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Both keys must be present; onCreateView and setupViews dereference tabData and video
			// without null checks.
			video = args.getParcelable("DATA_BUNDLE_VIDEO_DETAILS");
			tabData = args.getParcelable("HOME_TAB_DATA");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.video_details_fragment, null,
				false);
		// Sets this tab's background into the layout's own ivBackground view and names the
		// navigation title after the tab.
		mActivity.setBackgroundImage(tabData.get_id(),
				(ImageView) rootView.findViewById(R.id.ivBackground));
		mActivity.navigationController.setTitle(tabData.getTabCustomName());

		setupViews();
		return rootView;
	}

	private void setupViews() {

		LinearLayout videoShare = (LinearLayout) rootView
				.findViewById(R.id.videos_share_layout);
		// The share row gets a top-to-bottom gradient with state list built from black by the
		// app's Utility helper.
		videoShare.setBackground(Utility.getLightGradientDrawableWithStateList(
				0,
				GradientDrawable.Orientation.TOP_BOTTOM,
				ContextCompat.getColor(mActivity, R.color.black),
				true, 1));

		TextView title = (TextView) rootView
				.findViewById(R.id.video_detail_title);
		title.setText(video.getVideoTitle());
		TextView description = (TextView) rootView
				.findViewById(R.id.video_discription);
		description.setText(video.getVideoMeta());
		ImageView videoThumb = (ImageView) rootView
				.findViewById(R.id.video_thumb_image);
		// Glide scales the thumbnail to 300 by 300 pixels and keeps both original and resized
		// copies in its disk cache.
		Glide.with(this).load(video.getVideoThumbURL()).apply(new RequestOptions().override(300, 300)
			.placeholder(R.drawable.no_image_logo).error(R.drawable.no_image_logo)
			.diskCacheStrategy(DiskCacheStrategy.ALL)).into(videoThumb);

		ImageView videoPlayRestrict = (ImageView) rootView
				.findViewById(R.id.video_play_restrict);

		// Connectivity is checked once, when the views are built; offline, the play image shows
		// the restricted icon and gets no click listener, so a tap does nothing until the view is
		// rebuilt.
		boolean networkConnection = Utility.isOnline(getActivity());
		if (!networkConnection) {
			videoPlayRestrict.setImageResource(R.drawable.restrict_youtube);
		} else {
			videoPlayRestrict.setImageResource(R.drawable.play_youtube);
			videoPlayRestrict.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					playVideo();
				}
			});
		}
		videoShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				shareVideo();
			}
		});
	}

	public void shareVideo() {

		String subject = "Video shared from " + app.getAppName()
				+ " app";
		// The message joins the quoted title, the video URL and the metadata with the platform
		// line separator.
		String message = "Find the latest video '" + video.getVideoTitle()
				+ "'"
				+ System.getProperty("line.separator")
				+ video.getVideoURL()
				+ "'"
				+ System.getProperty("line.separator")
				+ video.getVideoMeta();
		// Html.fromHtml turns any HTML in the parts above, such as markup in the metadata, into
		// plain text before sharing.
		message = Html.fromHtml(message).toString();
		String url = "https://backend.example/videos/"
				+ video.getId();
		// The link is built from the video id and passed beside the message.
		SocialUtils.shareContent(getActivity(), null, subject, message,
				false, url, 0);
	}

	public void playVideo() {

		VideosFragment.playVideo(video, mActivity);

	}
}
