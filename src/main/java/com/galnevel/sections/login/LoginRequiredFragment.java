/*
 * Shows a login-required image for a section, and a tap anywhere on the screen opens the login
 * section as a child screen. The image URL comes from the activity's mobile app settings.
 */
package com.galnevel.sections.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.TopBarScreen;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.user.helper.UserController;

import java.text.DecimalFormat;

public class LoginRequiredFragment extends TopBarScreen implements View.OnClickListener {

	private HomeTabData mHomeTabData;
	private DecimalFormat priceFormat = new DecimalFormat("#0.00");


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			mHomeTabData = getArguments().getParcelable("HOME_TAB_DATA");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against container without attaching, because the fragment manager adds the view
		// itself.
		rootView = inflater.inflate(R.layout.fragment_default_first_section, container, false);
		// The root view itself takes clicks, so the whole screen acts as one button.
		rootView.setOnClickListener(this);
		ImageView imgView = (ImageView) rootView.findViewById(R.id.login_image);
		// DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk, and the
		// bundled default shows while the image loads.
		Glide.with(this).load(mActivity.getMobAppSettings().getLoginRequiredScreenImg())
		   .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_default_login_screen))
		   .into(imgView);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		UserController.getInstance(app).openLoginSectionAsChild(mActivity, false);
	}


}
