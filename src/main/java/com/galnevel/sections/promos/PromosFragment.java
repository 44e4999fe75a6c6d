/*
 * Shows one home tab's promotions in a RecyclerView and opens a detail screen when a row is
 * tapped. loadPromotions fills loadedPromotions, either from the activity's first-launch data or
 * from JSON stored in the database under the tab id. setupRecycler then makes promotions the same
 * list, and the adapter reads that list. When onResume sees the push flag and the device is
 * online, it requests promotions for the push payload's tab and posts the response to
 * resultHandler. That handler stores the response, reloads, refreshes the adapter and opens the
 * promotion whose id matches the payload's record id.
 */
package com.galnevel.sections.promos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.api.ProgressHandler;
import com.galnevel.core.util.CoreUtils;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.timeformat.TimeAgoFormatter;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class PromosFragment extends TopBarScreen implements
		SwipeRefreshLayout.OnRefreshListener {

	private View                             rootView;
	private RecyclerView                     recyclerView = null;
	/**
	 * The list the adapter reads; after setupRecycler or a push reload it is the same instance as
	 * loadedPromotions.
	 */
	private ArrayList<PromotionDataModel>    promotions;
	/**
	 * Set only by loadPromotions; it keeps its earlier value when a load finds nothing or fails to
	 * parse.
	 */
	private ArrayList<PromotionDataModel>    loadedPromotions;
	/**
	 * Read from the "HOME_TAB_DATA" argument in onCreate; the view, the loads and every click
	 * dereference it, so that argument is required.
	 */
	private HomeTabData                      tabData;
	private PromosAdapter                    adapter;

	/**
	 * Serves rows straight from the fragment's promotions field, so notifyDataSetChanged is needed
	 * whenever that field is reassigned.
	 */
	private class PromosAdapter extends RecyclerView.Adapter<PromosAdapter.PromoViewHolder> {

		@Override
		public PromoViewHolder onCreateViewHolder(ViewGroup v, int viewType) {

			return createPromoHolder(v, viewType);
		}

		@Override
		public void onBindViewHolder(PromoViewHolder holder, int position) {

			bindPromo(holder, position);
		}

		public PromoViewHolder createPromoHolder(ViewGroup v, int viewType) {

			View row_promos_view = LayoutInflater.from(v.getContext()).inflate(
					R.layout.row_retail_promos, v, false);
			PromoViewHolder promoHolder = new PromoViewHolder(row_promos_view);
			return promoHolder;
		}

		public void bindPromo(PromoViewHolder holder, final int position) {

			// The position comes from the RecyclerView and indexes the same list that getItemCount
			// sized.
			PromotionDataModel promo_data = promotions.get(position);

			// A null image value is treated as empty, so the fallback icon is shown.
			String thumbURL = promo_data.getImg() == null ? "" : promo_data.getImg().trim();

			// Rows with an image URL load it through Glide with a placeholder and error image, and
			// disk-cache both original and resized copies.
			if (SnapTextUtil.isEmpty(thumbURL))
				holder.thumbnail.setImageResource(R.drawable.icon);
			else Glide.with(PromosFragment.this).load(thumbURL).apply(new RequestOptions()
				.placeholder(R.drawable.no_image_logo).error(R.drawable.no_image_logo)
				.diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.thumbnail);

			holder.titleText.setText(promo_data.getTitle());
			if (promo_data.getCreated() != null) {
				// Created is a string of epoch seconds; for example "1500000000" becomes
				// 1500000000000 ms, and a non-numeric value makes Long.parseLong throw
				// NumberFormatException.
				String t = new TimeAgoFormatter(mActivity)
						.formatTimeAgo(Long.parseLong(promo_data
								.getCreated()) * 1000);
				holder.timeText.setText(t);
			} else {
				holder.timeText.setText("");
			}
		}

		@Override
		public int getItemCount() {

			return promotions.size();
		}

		class PromoViewHolder extends RecyclerView.ViewHolder {

			ImageView thumbnail;
			TextView  titleText;
			TextView  timeText;

			public PromoViewHolder(View itemView) {

				super(itemView);
				thumbnail = (ImageView) itemView
						.findViewById(R.id.row_retail_tips_img);
				titleText = (TextView) itemView
						.findViewById(R.id.row_retail_tips_desc);
				timeText = (TextView) itemView
						.findViewById(R.id.row_retail_tips_time);

				// One listener per holder, set at creation, reads the holder's current adapter
				// position at click time, so it follows rebinding to other rows.
				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Message promoDetailMsg = new Message();
						promoDetailMsg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
						Bundle promoDetailtBundle = new UiCommandBuilder()
								.setHomeTabData(tabData)
								.setTopBarTitle(tabData.getTabCustomName())
								.hideTopBar()
								.showMenuIcon()
								.setPropertyFragmentName(
										RetailPromoDetailFragment.class
												.getName()).getBundle();
						// The detail screen receives the promotion object under this key next to
						// the navigation bundle built above.
						promoDetailtBundle.putParcelable(
								"DATA_BUNDLE_PROMOS_DETAILS",
								promotions.get(PromoViewHolder.this.getAdapterPosition()));
						promoDetailMsg.obj = promoDetailtBundle;
						((HolderActivity) getActivity()).handler
								.sendMessage(promoDetailMsg);

					}
				});

			}

		}

	}

	// Stores the promotions received after a push notification and opens the matching promotion
	private Handler resultHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// Only what == -1 carries a result; the callback uses 0 for a null result, and that
			// message is ignored here, as is any message arriving after the fragment is detached.
			if (msg.what == -1 && getActivity() != null) {
				GalneVelDatabase sd = GalneVelDatabase.getInstance();
				sd.open();

				Bundle data = msg.getData();

				MyGalneVelApplication clientState = (MyGalneVelApplication) getActivity()
						.getApplicationContext();
				String result = data.getString("RESULT");
				String promotionJson = null;
				try {
					// Expects result.data.Promotion; on a JSONException promotionJson stays null
					// and is still written below when a record id is present.
					promotionJson = new JSONObject(result)
							.getJSONObject("result")
							.getJSONObject("data")
							.getJSONArray("Promotion").toString();
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				// A record id that is null or the literal text "null", in any case, means no
				// specific promotion was pushed, so the database is left as it was.
				if (clientState.getPushPayload().getRecordId() != null
						&& !clientState.getPushPayload().getRecordId()
								.equalsIgnoreCase("null")) {
					// Stored under this tab's id, which loadPromotions reads back.
					sd.getTableSections().updateTabLogo(
							tabData.get_id(),
							promotionJson);
				}
				// This reloads from the database that was just written, points "promotions" at the
				// reloaded list and refreshes the adapter.
				loadPromotions();
				if (loadedPromotions != null) {
					promotions = loadedPromotions;
					if (adapter != null) adapter.notifyDataSetChanged();
				}

				if (clientState.getPushPayload().getRecordId() != null
						&& !clientState.getPushPayload().getRecordId()
								.equalsIgnoreCase("null")) {
					// Compares each promotion id with the parsed record id; a non-numeric id
					// throws NumberFormatException, and every matching row sends its own
					// open-detail message.
					for (int ds = 0; ds < promotions.size(); ds++) {
						if (promotions.get(ds).getId() == Integer
								.parseInt(clientState.getPushPayload()
										.getRecordId())) {
							Message promoDetailMsg = new Message();
							promoDetailMsg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
							Bundle promoDetailtBundle = new UiCommandBuilder()
									.setHomeTabData(tabData)
									.setTopBarTitle(tabData.getTabCustomName())
									.hideTopBar()
									.showMenuIcon()
									.setPropertyFragmentName(
											RetailPromoDetailFragment.class
													.getName())
									.getBundle();
							promoDetailtBundle.putParcelable(
									"DATA_BUNDLE_PROMOS_DETAILS",
									promotions.get(ds));
							promoDetailMsg.obj = promoDetailtBundle;
							((HolderActivity) getActivity()).handler
									.sendMessage(promoDetailMsg);
						}
					}
				}
			}

			// Returning false reports the message as unhandled to the Handler; all work is already
			// done above.
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle data = getArguments();
		if (data != null) {
			tabData = data.getParcelable("HOME_TAB_DATA");
		}

		// Runs before onCreateView, so setupRecycler finds loadedPromotions already filled or
		// still null.
		loadPromotions();
	}

	private void loadPromotions() {

		// On first launch the data comes from the activity's getMultyBioData, and the database is
		// not touched.
		if (mActivity.isFirstLaunch) {
			if (((HolderActivity) getActivity()).getMultyBioData() != null) {
				loadedPromotions = ((HolderActivity) getActivity())
						.getMultyBioData().getPromotionDataModels();

			}
		} else {

			GalneVelDatabase sd = GalneVelDatabase.getInstance();
			sd.open();
			// The stored JSON array for this tab id is parsed by the app's setPromotionData; any
			// exception, including a missing row, is only printed.
			try {
				JSONArray promotionJ = new JSONArray(sd
						.getTableSections()
						.getTabLogoUnselected(tabData.get_id()));
				loadedPromotions = app.getJsonParsingData()
						.setPromotionData(promotionJ);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		// The dialog appears only when the fragment is attached and not being removed, so a failed
		// load during teardown shows nothing.
		if (loadedPromotions == null)
			if (isAdded() && !isRemoving())
				new AlertDialog.Builder(getActivity())
						.setTitle(tabData.getTabCustomName())
						.setCancelable(false)
						.setMessage(R.string.no_content_found)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										dialog.dismiss();

									}
								}).show();
	}

	@Override
	public void onResume() {

		super.onResume();

		// Guarantees a non-null list so the adapter's getItemCount cannot fail before
		// setupRecycler has run.
		if (promotions == null) promotions = new ArrayList<PromotionDataModel>();
		// The push flag is cleared below whatever the outcome, so the request runs at most once
		// per push, and an offline device simply loses it.
		if (AppConstants.sIsFromGCM) {
			if (Utility.isOnline(getActivity())) {
				MyGalneVelApplication clientState = (MyGalneVelApplication) getActivity().getApplicationContext();
				if (clientState.getPushPayload() != null) {
					ApiRequest request = new ApiRequest()
							.addHeader("apptab_id", clientState.getPushPayload().getAppTabId());
					// The callback only forwards the response text to resultHandler so that
					// parsing, database writes and navigation happen in handleMessage.
					@SuppressWarnings("serial") ResultCallback callback = new ResultCallback() {

						@Override
						public void onSuccess(Object result) {

							String resultStr = result.toString();
							if (resultHandler != null) {
								Message message = new Message();
								if (resultStr == null) {
									message.what = 0;
								} else {
									message.what = -1;
									Bundle bundle = new Bundle();
									bundle.putString("RESULT", resultStr);
									message.setData(bundle);
								}
								resultHandler.sendMessage(message);
							}
						}

						@Override
						public void onFailure(Object error) {

						}
					};
					// Shows progress through the activity as a ProgressHandler while the request
					// runs; onFailure is empty, so a failed request leaves the list unchanged.
					app.executeWithProgress((ProgressHandler) mActivity,
							"https://backend.example/promotions/api.json",
							callback, request);
				}
			}
		}

		AppConstants.sIsFromGCM = false;

		MyGalneVelApplication clientData = (MyGalneVelApplication) getActivity()
				.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		((HolderActivity) getActivity()).setBackgroundImage(tabData
				.get_id());

		// Inflated with a null parent, so the layout's root layout parameters are not applied from
		// a container.
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.frag_promos_new, null);
		setupRecycler();

		return rootView;
	}

	private void setupRecycler() {

		recyclerView = (RecyclerView) rootView.findViewById(R.id.frag_promos_recycler);
		LinearLayoutManager llm = new LinearLayoutManager(mActivity);
		llm.setAutoMeasureEnabled(true);

		adapter = new PromosAdapter();

		RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {

			// Computed once per decoration; each row gets 8 dp on the left, top and right and none
			// at the bottom, so the gap between rows comes from each row's top.
			int padding = CoreUtils.dpToPx(8.0F);

			@Override
			public void getItemOffsets(Rect outRect, View view,
					RecyclerView parent,
					RecyclerView.State state) {

				super.getItemOffsets(outRect, view, parent, state);
				outRect.set(padding, padding, padding, 0);
			}
		};
		// An empty list replaces a null result, so the adapter can always read promotions.
		if (loadedPromotions == null) {
			loadedPromotions = new ArrayList<PromotionDataModel>();

		}
		if (promotions == null) promotions = new ArrayList<PromotionDataModel>();
		// Aliases the two fields, so promotions and loadedPromotions refer to one list until one
		// of them is reassigned.
		promotions = loadedPromotions;

		recyclerView.addItemDecoration(itemDecoration);
		// Fixed size lets the RecyclerView skip its own relayout when items change.
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(llm);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {

	}

}
