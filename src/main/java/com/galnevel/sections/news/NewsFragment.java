/*
 * Shows the news entries for one home tab in a list: onCreate parses them from a JSON string
 * stored in the local database for the tab's id and sorts them newest first. setupViews then
 * groups them by their comma-separated categories, and setupSearch wires a category picker, a
 * search box and row clicks onto that grouping. showNews rebuilds the list adapter for whatever
 * subset is chosen. Opening an entry, from a row tap or from a "record_id" argument, posts a
 * message to the holder activity's handler naming NewsDetailsFragment and carrying the entry.
 */
package com.galnevel.sections.news;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.AppLogger;
import com.galnevel.customize.TypeDataAdapter;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.navigation.LayoutType;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class NewsFragment extends TopBarScreen {
	private HomeTabData tabData;
	ListView listView;
	private TypeDataAdapter newsAdapter;

	/**
	 * Stays null when parsing fails; setupViews swaps null for an empty list so the grouping and
	 * list code can run on it.
	 */
	private ArrayList<NewsDataModel> newsData = null;

	private EditText searchBox;
	private ArrayList<String> categoryNames;
	private String selectedCategory;
	/**
	 * Maps each category label to its entries. The "all" label maps to newsData itself, not a
	 * copy, so that key shares the sorted list.
	 */
	private HashMap<String, ArrayList<NewsDataModel>> newsByCategory;

	/**
	 * Read from the arguments and compared with Integer.parseInt, so it must hold a decimal
	 * integer.
	 */
	private String recordId;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			tabData = (HomeTabData) bundle.getParcelable("HOME_TAB_DATA");
		}

		GalneVelDatabase db = GalneVelDatabase.getInstance();
		db.open();
		// A failure anywhere in the parse or sort is caught and printed. If the parse fails,
		// newsData stays null and the empty-content dialog in onResume takes over.
		try {
			newsData = app.getJsonParsingData().setNewsData(
					new JSONArray(db.getTableSections().getTabLogoUnselected(tabData.get_id())));

			// newsData is assigned before sorting, so a date that fails to parse keeps the parsed
			// entries but in no guaranteed order.
			sortNewsByDate();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs in onCreate, before any view exists, so the details screen is reached only through
		// the activity's handler and not through the list.
		if (getArguments().containsKey("record_id")) {
			recordId = getArguments().getString("record_id");
			openRecordDetails();
		}
	}

	private void openRecordDetails() {
		// The loop does not stop at a match, so every entry whose id equals recordId posts its own
		// message.
		for (int i = 0; newsData != null && i < newsData.size(); i++) {
			if (newsData.get(i).getId() == Integer.parseInt(recordId)) {
				NewsDataModel newsDataModel = newsData.get(i);

				// Same message shape as the row click in setupSearch: arg1 names the action, and
				// obj carries the tab data, the details fragment's class name and the chosen
				// entry.
				Message message = new Message();
				message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
				Bundle bundle = new Bundle();
				bundle.putParcelable("HOME_TAB_DATA", tabData);
				bundle.putString("PROPERTY_FRAGMENT_NAME",
						NewsDetailsFragment.class.getName());
				bundle.putParcelable("DATA_BUNDLE_NEWS_DETAILS", newsDataModel);
				message.obj = bundle;
				mActivity.handler.sendMessage(message);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Shown only when there is nothing to list and the fragment is attached, visible and not
		// being removed.
		if ((newsData == null || newsData.size() == 0) && !isRemoving() && isVisible()
				&& isAdded()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setTitle(tabData.getTabCustomName()).setCancelable(false)
					.setMessage(R.string.no_content_found)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {

		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.news_fragment, null);

		// The background image is chosen by the tab's id.
		mActivity.setBackgroundImage(tabData.get_id(), (ImageView) rootView.findViewById(R.id.ivBackground));

		// Must run after rootView is inflated, because setupViews and setupSearch look up every
		// widget through it.
		setupViews();

		return rootView;
	}

	private void setupViews() {

		listView = (ListView) rootView.findViewById(R.id.news_list);
		listView.setSelector(Utility.getSelector((HolderActivity) getActivity(), "00000000"));
		if (newsData == null) {
			newsData = new ArrayList<>();
		}

		// hide search text bar if data count lesser than 5
		if (newsData.size() < 5) {
			LinearLayout parentSearchLayout = (LinearLayout) rootView
					.findViewById(R.id.LinearLayout_searchParent);
			parentSearchLayout.setVisibility(View.GONE);
		}

		// Example: a category of " Sports,Local " is trimmed to "Sports,Local" and files the entry
		// under "Sports" and "Local". The pieces themselves are not trimmed, so "Sports, Local"
		// gives the key " Local", and an empty category gives the key "".
		newsByCategory = new HashMap<String, ArrayList<NewsDataModel>>();
		newsByCategory.put(getString(R.string.all), newsData);
		for (int i = 0; i < newsData.size(); i++) {
			List<String> categories = Arrays.asList(newsData.get(i).getCategory().trim()
					.split(","));
			for (int j = 0; j < categories.size(); j++) {
				ArrayList<NewsDataModel> matchedCategories;
				if (newsByCategory.containsKey(categories.get(j))) {
					matchedCategories = newsByCategory.get(categories.get(j));
				} else {
					matchedCategories = new ArrayList<NewsDataModel>();
				}
				matchedCategories.add(newsData.get(i));
				// Needed for a newly created list; for an existing key it puts back the same list.
				newsByCategory.put(categories.get(j), matchedCategories);
			}
		}

		categoryNames = new ArrayList<String>();
		categoryNames.add(getString(R.string.all));

		// Example: keys {all, sports, Local} become [Local, sports] after the sort. Adding them at
		// index 1 gives the picker order [all, Local, sports].
		ArrayList<String> sortedCategories = new ArrayList<String>(newsByCategory.keySet());
		if (sortedCategories.contains(getString(R.string.all))) {
			sortedCategories.remove(getString(R.string.all));
		}
		sortedCategories = sortCategories(sortedCategories);
		categoryNames.addAll(1, sortedCategories);

		setupSearch();
	}

	// This method will sort List of categories based on letters
	private ArrayList<String> sortCategories(ArrayList<String> sortedCategories) {
		Collections.sort(sortedCategories, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return compareNames((String) o1, (String) o2);
			}

			public int compareNames(String name1, String name2) {
				return String.CASE_INSENSITIVE_ORDER.compare(name1, name2);
			}
		});
		return sortedCategories;
	}

	/**
	 * Depends on categoryNames and newsByCategory from setupViews, so it must run after that
	 * grouping.
	 */
	private void setupSearch() {
		searchBox = (EditText) rootView.findViewById(R.id.EditText_search);
		searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean isFocused) {
				if (!isFocused) {
					InputMethodManager imm = (InputMethodManager) mActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});

		LinearLayout ll_spinnerParent = (LinearLayout) rootView
				.findViewById(R.id.LinearLayout_spinnerParent);
		// Three names means "all" plus at least two categories. With fewer, the picker is not made
		// visible here, and the list starts on "all" in both branches.
		if (categoryNames.size() >= 3) {
			selectedCategory = categoryNames.get(0);
			ll_spinnerParent.setVisibility(View.VISIBLE);
			ImageView dropdown = (ImageView) rootView.findViewById(R.id.spinnerlogo);
			dropdown.getBackground().setColorFilter(Color.parseColor("#d33605"),
					PorterDuff.Mode.SRC_ATOP);
			showNews(newsByCategory.get(categoryNames.get(0)));

			ll_spinnerParent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog items are built from categoryNames at click time, so the clicked
					// index maps straight back to categoryNames.get(which).
					final CharSequence[] items = categoryNames
							.toArray(new CharSequence[categoryNames.size()]);
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
							.setTitle(getResources().getString(R.string.select_category))
							.setItems(items, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									((TextView) rootView.findViewById(R.id.spinnerLocationsTV))
											.setText(items[which]);
									selectedCategory = categoryNames.get(which);
									InputMethodManager im = (InputMethodManager) getActivity()
											.getSystemService(Context.INPUT_METHOD_SERVICE);
									// The keyboard is toggled here only in the left-slider layout.
									if (AppConstants.LAYOUT_TYPE == LayoutType.LEFT_SLIDER) {
										im.toggleSoftInputFromWindow(searchBox
												.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT,
												0);
									}
									// Picking a category shows that category's full list; any text
									// still in the search box is not applied again until the user
									// submits it.
									showNews(newsByCategory.get(categoryNames.get(which)));
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			});

		} else {
			selectedCategory = categoryNames.get(0);
			showNews(newsByCategory.get(selectedCategory));
		}

		final ImageView searchCloseButton = (ImageView) rootView
				.findViewById(R.id.ImageView_searchClose);
		searchCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button does two jobs. With an empty box it toggles the keyboard. Otherwise
				// it clears the text, selects "all" and shows every entry.
				if (searchBox.getText().toString().trim().length() == 0) {
					InputMethodManager im = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);

					im.toggleSoftInputFromWindow(searchBox.getApplicationWindowToken(),
							InputMethodManager.SHOW_IMPLICIT, 0);
				} else {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
					selectedCategory = categoryNames.get(0);
					searchBox.setText("");
					showNews(newsByCategory.get(selectedCategory));
				}
			}
		});

		searchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Swaps the icon so it matches the button's two click behaviours.
				if (searchBox.getText().toString().trim().length() == 0) {
					searchCloseButton.setImageResource(R.drawable.search_icon_light);
				} else {
					searchCloseButton.setImageResource(R.drawable.delete_icon);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME_NULL action runs the search. Any other action returns false and
				// keeps the default handling.
				if (actionId == EditorInfo.IME_NULL) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

					ArrayList<NewsDataModel> subStringMatched = new ArrayList<NewsDataModel>();
					ArrayList<NewsDataModel> containsMatched = new ArrayList<NewsDataModel>();
					ArrayList<NewsDataModel> totalMatchedEntries = new ArrayList<NewsDataModel>();

					// Search runs only inside the selected category's list.
					ArrayList<NewsDataModel> entryData = newsByCategory.get(selectedCategory);

					// This is user query
					String queryString = searchBox.getText().toString().trim();
					// An empty query just restores the category's full list.
					if (queryString.length() == 0) {
						showNews(entryData);
					} else {
						AppLogger.info(getClass().getSimpleName(), "Query : "
								+ queryString);
						// Each entry lands in at most one bucket: a title match wins, otherwise
						// content is tried. Example: for query "rain", a title "Rainfall update"
						// goes to subStringMatched, while title "Weather" with content "heavy
						// rain" goes to containsMatched.
						for (int i = 0; i < entryData.size(); i++) {

							if (entryData.get(i).getTitle().trim().toLowerCase(Locale.getDefault())
									.contains(queryString.trim().toLowerCase(Locale.getDefault()))) {
								subStringMatched.add(entryData.get(i));
							} else if (entryData.get(i)
													.getContent()
													.trim()
													.toLowerCase(Locale.getDefault())
													.contains(
															queryString.trim().toLowerCase(
																	Locale.getDefault()))) {
								containsMatched.add(entryData.get(i));
							}
						}

						totalMatchedEntries.addAll(subStringMatched);
						// Inserting at subStringMatched.size() appends, so title matches come
						// first and each group keeps the category's date order.
						totalMatchedEntries.addAll(subStringMatched.size(), containsMatched);

						// With no match the list keeps what it was already showing and only a
						// toast appears.
						if (totalMatchedEntries.size() == 0) {
							Toast.makeText(getActivity(), R.string.no_match_found,
									Toast.LENGTH_SHORT).show();
						} else {
							showNews(totalMatchedEntries);
						}
					}

					return true;
				}
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The row is tinted with the top bar's background color before navigation.
				view.setBackgroundColor(Color.parseColor("#"
						+ app.getThemeConfig().getTopBarTheme().getBackground_color()));
				// newsAdapter is replaced on every showNews call, so the position refers to the
				// list currently on screen.
				NewsDataModel newsDataModel = (NewsDataModel) newsAdapter.getItemAt(position);

				Message message = new Message();
				message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
				Bundle bundle = new Bundle();
				bundle.putParcelable("HOME_TAB_DATA", tabData);
				bundle.putString("PROPERTY_FRAGMENT_NAME",
						NewsDetailsFragment.class.getName());
				bundle.putParcelable("DATA_BUNDLE_NEWS_DETAILS", newsDataModel);
				message.obj = bundle;
				((HolderActivity) getActivity()).handler.sendMessage(message);
			}
		});
	}

	/**
	 * Dates are numeric strings. Example: "100" and "200" give t1 = 100000 and t2 = 200000;
	 * comparing t2 to t1 returns a positive value, so the later date sorts first.
	 */
	protected void sortNewsByDate() {
		Collections.sort(newsData, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return compareDates((NewsDataModel) o1, (NewsDataModel) o2);
			}

			public int compareDates(NewsDataModel obj1, NewsDataModel obj2) {
				long t1 = Long.parseLong(obj1.getDate()) * 1000L;
				long t2 = Long.parseLong(obj2.getDate()) * 1000L;
				return Double.valueOf(t2).compareTo(Double.valueOf(t1));
			}
		});
	}

	/**
	 * Builds a new adapter on each call. The entries are copied into a fresh list, so the shared
	 * category lists are never handed to the adapter.
	 */
	private void showNews(ArrayList<NewsDataModel> entryData) {
		ArrayList<ITypeData> dataList = new ArrayList<ITypeData>();
		dataList.addAll(entryData);

		newsAdapter = new TypeDataAdapter(dataList, getActivity());
		newsAdapter.setBinder(new TypeDataAdapter.ItemBinder() {

			// Reassigned on every bind call, so they hold only the last row bound.
			ImageView thumbView;
			TextView titleView;
			TextView contentView;
			TextView timeView;

			@Override
			public View createView(Context context, TypeDataAdapter.TypeDataItemView parent) {
				return getActivity().getLayoutInflater().inflate(R.layout.news_list_item, parent);
			}

			@Override
			public void bind(View view, ITypeData data, int position) {
				thumbView = (ImageView) view.findViewById(R.id.ImageView_newsThumb);
				titleView = (TextView) view.findViewById(R.id.TextView_newsTitle);
				contentView = (TextView) view.findViewById(R.id.TextView_newsContent);
				timeView = (TextView) view.findViewById(R.id.TextView_newsTime);

				NewsDataModel model = (NewsDataModel) data;

				// The theme's transparency is read as a fraction, so 0.5 gives 50 and 1.0 gives
				// 100, which is clamped to 99.
				float percentage = Float.parseFloat(app.getThemeConfig().getSectionTheme()
						.getTransparency()) * 100f;

				if (percentage > 99f) {
					percentage = 99f;
				}

				// two-digit alpha prefix for the row colors
				String f = percentage < 10 ? "0" + (int) percentage
						: (int) percentage + "";

				if (f.length() > 2) {
					f = f.substring(0, 1);
				} else if (f.length() == 1) {
					f = f + "0";
				}

				int[] colors = new int[]{
						Color.parseColor("#" + f
								+ app.getThemeConfig().getSectionTheme().getList_even_row_color()),
						Color.parseColor("#" + f
								+ app.getThemeConfig().getSectionTheme().getList_odd_row_color())};

				// Rows alternate between the even and odd colors by position.
				view.setBackgroundColor(colors[position % colors.length]);

				titleView.setTextColor(Color.parseColor("#"
						+ app.getThemeConfig().getSectionTheme().getList_text_color()));
				contentView.setTextColor(Color.parseColor("#"
						+ app.getThemeConfig().getSectionTheme().getList_text_color()));
				timeView.setTextColor(Color.parseColor("#"
						+ app.getThemeConfig().getSectionTheme().getList_text_color()));

				String imageUrl = model.getImg();
				// A missing URL, the literal text "null" or an empty string falls back to the
				// default drawable. Otherwise a 60 by 60 thumbnail URL is loaded, with the
				// no-image logo as both placeholder and error image.
				if (imageUrl != null && !imageUrl.equalsIgnoreCase("null")
						&& !imageUrl.equalsIgnoreCase("")) {
					imageUrl = Utility
							.getSquareImageThumbPhotoURL(
							imageUrl, 60, 60);

					Glide
							.with(NewsFragment.this)
							.load(imageUrl)
							.apply(
									new RequestOptions().placeholder(
											R.drawable.no_image_logo)
											.error(R.drawable.no_image_logo)
											.diskCacheStrategy(DiskCacheStrategy.ALL))
							.into(thumbView);
				} else {
					thumbView.setBackground(app.getDefaultImageDrawable());
				}

				titleView.setText(model.getTitle());
				timeView.setText(""
						+ Utility.convertDate(model.getDate(), "MMM dd,yyyy"));
				// Line-break tags become newlines before other tags are stripped, so
				// "<p>Hi</br>there</p>" shows as "Hi" and "there" on two lines. The preview is
				// then cut to 200 characters.
				String content = model.getContent().replaceAll("</br>", "\n");
				content = content.replaceAll("\\<[^>]*>", "");
				contentView.setText(content.length() > 200 ? content.substring(0, 200) : content);
			}
		});
		// Replacing the adapter resets the list to the new subset.
		listView.setAdapter(newsAdapter);
	}
}
