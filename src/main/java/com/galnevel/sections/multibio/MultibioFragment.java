/*
 * Shows a searchable, grouped directory of member bios and opens the detail screen of the member
 * the user taps. On creation, a background task parses the category JSON stored for this tab into
 * `categories`. `collectMembers` then flattens it into `members`, the list the search box filters.
 * In three-level mode, a horizontal strip of top-level categories picks which sub-categories fill
 * the expandable list; otherwise every category becomes a group directly. Search results, and a
 * category's own members, appear as headerless groups named "****". Tapping a member loads its bio
 * from the local cache, or from the server when the cached version differs, then `showBioDetails`
 * fills the detail header, builds that member's tabs and posts a navigation message. The task may
 * finish before or after `onCreateView`, so `publishResult` and `refreshAdapter` can each fill the
 * adapters.
 */
package com.galnevel.sections.multibio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MultibiocategoryDataModel;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.sections.photos.PhotoGalleryFragment;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.solovyev.android.views.llm.LinearLayoutManager;

/**
 * Listens to back-stack changes, so that returning to the member page can reset the detail tab
 * strip; the listener is registered in onResume and removed in onDestroy.
 */
public class MultibioFragment extends TopBarScreen implements FragmentManager.OnBackStackChangedListener {

    /**
     * Inflated in onCreateView; publishResult posts to it, so it must exist by the time the
     * background task ends.
     */
    private View rootView;
    /**
     * Read from the "HOME_TAB_DATA" argument; its id keys both the three-level preference and the
     * database row holding the category JSON.
     */
    private HomeTabData tabData;
    private MultibioExpandableAdapter expandableAdapter;
    /**
     * Stays null until the background task assigns it from a worker thread; several paths replace
     * null with an empty list so later loops never see null.
     */
    private ArrayList<MultibiocategoryDataModel> categories;
    private RecyclerView tabRecycler;
    /**
     * The initializer is overwritten in onCreate by the stored preference, whose own default is
     * false.
     */
    private boolean is3Level = true;
    private CategoryTabAdapter categoryAdapter = null;
    /**
     * Gate for onBackStackChanged: while a delayed check is pending it is false, and further
     * back-stack events are dropped.
     */
    private boolean tabScrollReady = true;
    /**
     * Index into the category strip's own list; it marks which tab is drawn bold and which
     * category selectCategory rebuilds after a reset.
     */
    private int selectedCategory = 0;
    private ExpandableListView expandableList;
    private EditText searchField;
    /**
     * Flat list of every member, rebuilt by collectMembers and scanned by filterMembers; it is
     * only created when arguments are present.
     */
    private ArrayList<MultyBioDataModel> members;
    private static final String TAG = "b";
    /**
     * Adapter for the member detail tabs; its selected index is reset by onBackStackChanged.
     */
    private MultibioTabAdapter tabAdapter;
    /**
     * Looked up in the activity layout by showBioDetails, so it stays null until the first bio is
     * shown; onBackStackChanged checks for that.
     */
    private RecyclerView bioTabRecycler;
    private boolean searchActive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments must be read before the preference lookup below, because the key uses
        // tabData's id.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabData = bundle.getParcelable("HOME_TAB_DATA");
            // collectMembers clears this list rather than creating it, so it has to exist before
            // the background task runs.
            members = new ArrayList<>();
        }

        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);

        // The key is the fixed prefix plus the tab id, e.g. id 42 gives "is_3_level_multibio42"; a
        // missing key means a two-level list.
        boolean is3Level = sharedPreferences.getBoolean("is_3_level_multibio" + tabData.get_id(), false);
        AppLogger.verbose("is3Level", is3Level + "");
        this.is3Level = is3Level;

        // All three adapters are created here, before the task starts, because publishResult and
        // refreshAdapter fill them without null checks.
        tabAdapter = new MultibioTabAdapter();
        categoryAdapter = new CategoryTabAdapter();
        expandableAdapter = new MultibioExpandableAdapter();
        // On Honeycomb and later the task runs on the shared pool executor rather than AsyncTask's
        // default serial queue, so it does not wait behind other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new LoadCategoriesTask().executeOnExecutor(Utility.threadPoolExecutor);
        } else {
            new LoadCategoriesTask().execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Highlights this section's item in the activity navigation.
        mActivity.navigationController.selectNavigatorItem(tabData.get_id());
        rootView = inflater.inflate(R.layout.new_multibio_decider_layout, null);
        expandableList = (ExpandableListView) rootView.findViewById(R.id.team_expandable_list);
        tabRecycler = (RecyclerView) rootView.findViewById(R.id.tabRecycleView);
        ((ImageView) rootView.findViewById(R.id.im_delete)).setColorFilter(Color.DKGRAY);
        rootView.findViewById(R.id.im_delete).setVisibility(View.GONE);


        // Only the three-level layout uses the category strip; otherwise it is hidden and the
        // categories themselves become groups.
        if (is3Level) {
            tabRecycler.setVisibility(View.VISIBLE);
            LinearLayoutManager horLayoutManager
                    = new LinearLayoutManager(mActivity);
            horLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

            tabRecycler.setLayoutManager(horLayoutManager);
            // This color is replaced below by one derived from the theme top-bar color.
            tabRecycler.setBackgroundColor(Utility.getNearestColor(Color.RED, 0.7));


            tabRecycler.setAdapter(categoryAdapter);
        } else {
            tabRecycler.setVisibility(View.GONE);
        }
        // Tapping the clear icon restores the unfiltered list and empties the search box.
        rootView.findViewById(R.id.im_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMultibio();
            }
        });

        searchField = (EditText) rootView.findViewById(R.id.searchField);
        searchField.addTextChangedListener(new SearchTextWatcher());
        searchField.setTextColor(ColorStateList.valueOf(mActivity.getBackgroundColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            searchField.setBackgroundTintList(ColorStateList.valueOf(mActivity.getBackgroundColor()));
        }

        expandableList.setAdapter(expandableAdapter);

        // Accordion behaviour: opening a group collapses every other collapsible group, while
        // headerless "****" groups are left open because isGroupCollapsible excludes them.
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                int groupCount = expandableAdapter.getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    if ((i != groupPosition) && expandableAdapter.isGroupCollapsible(i)) {
                        expandableList.collapseGroup(i);
                    }
                }
            }
        });

        // Hides the soft keyboard once the search box loses focus.
        searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        // "****" marks a group of members shown without a heading
        expandableAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Every adapter change runs this, and appendGroups notifies once per appended
                // chunk, so each search chunk is the last group when its notice arrives and gets
                // expanded; with its header hidden, it could not be opened any other way.
                if (expandableAdapter.getGroupCount() > 0)
                    if (expandableAdapter.getCategory(expandableAdapter.getGroupCount() - 1).getCategoryName().equalsIgnoreCase("****"))
                        expandableList.expandGroup(expandableAdapter.getGroupCount() - 1);

            }
        });

        // Theme colors are stored as hex without '#', so the prefix is added; a malformed value
        // makes Color.parseColor throw.
        int color = Color.parseColor("#" + app.getThemeConfig().getTopBarTheme().getBackground_color());
        rootView.findViewById(R.id.searchBox).setBackgroundColor(color);
        tabRecycler.setBackgroundColor(Utility.getNearestColor(color, 0.7));
        // Covers the case where the background task finished before this view existed and
        // publishResult found no views to fill.
        refreshAdapter();

        return rootView;

    }

    /**
     * Chooses between the cached bio and a fresh download by comparing the version stored with the
     * cached JSON against the app's current version string.
     */
    private void loadSavedBio(final MultyBioDataModel model) {
        GalneVelDatabase db = GalneVelDatabase.getInstance();
        try {
            db.open();
            SharedPreferences sharedPreferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
            String versionKey = ((MyGalneVelApplication) mActivity.getApplicationContext()).getVersionKey();
            // The current version is kept as a string under a key supplied by the application;
            // when it is absent it counts as 0, and a non-numeric value throws into the catch
            // below.
            long currentVersion = Long.parseLong(sharedPreferences.getString(versionKey, "0"));

            //User already saved something
            if (db.getCatalogCache().hasContent(model.getId())) {
                AppLogger.warn(TAG, "fetchSavedBio: Mbio found...verifying...");

                long dbVersion = db.getCatalogCache().getVersion(model.getId());

                //check the version of the db and currentversion
                if (dbVersion != currentVersion) {

                    AppLogger.warn(TAG, "fetchSavedBio: Mbio dbVersion > " + dbVersion + "currentVersion > " + currentVersion);
                    AppLogger.warn(TAG, "fetchSavedBio: Mbio updating...");

                    //okay it is old version so update it from server
                    fetchBioFromServer(model, currentVersion);

                } else {
                    AppLogger.warn(TAG, "fetchSavedBio: Mbio already latest...");

                    //current version so load from db and continue
                    String json = db.getCatalogCache().getContent(model.getId());
                    AppLogger.warn(TAG, "fetchSavedBio: loading Mbio from DB :" + json);
                    // Cached JSON has the same shape as the server reply, so the same parser is
                    // used.
                    showBioDetails(parseBio(json));

                }
            } else {
                AppLogger.warn(TAG, "fetchSavedBio: Mbio not found...downloading...");

                // No the user didn't save as yet so download and save it
                fetchBioFromServer(model, currentVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads one bio and, when it parses, shows it and caches the raw reply tagged with
     * newVersion, so the next loadSavedBio finds a matching version.
     */
    private void fetchBioFromServer(final MultyBioDataModel model, final long newVersion) {
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                MultyBioDataModel obj;
                // Only a reply that parses is shown and cached; a parse failure shows the generic
                // load-failed dialog.
                if ((obj = parseBio(result.toString())) != null) {
                    showBioDetails(obj);

                    //  Saving data
                    AppLogger.warn(TAG, "fetchBioFromServer : SAVING Mbio in DB...");

                    GalneVelDatabase db = GalneVelDatabase.getInstance();
                    db.open();
                    db.getCatalogCache().saveContent(model.getId(), result.toString(), String.valueOf(newVersion));

                    AppLogger.warn(TAG, "fetchBioFromServer : SAVING Mbio success");

                } else {
                    Utility.showDialog(mActivity, mActivity.getString(R.string.app_name), mActivity.getString(R.string.dialog_content_load_failed));
                }
            }

            @Override
            public void onFailure(Object error) {
                Utility.showDialog(mActivity, mActivity.getString(R.string.app_name), mActivity.getString(R.string.dialog_content_load_failed));
            }
        };
        AppLogger.warn(TAG, "Calling API for MBIO");

        // The request carries a progress message, and the bio id travels as a header instead of a
        // query parameter.
        final ApiRequest request = new ApiRequest().setAsync(false);
        request.setMessage("Loading...");
        request.addHeader("multibio_id", "" + model.getId());

        // The reply comes back through resultCallback; result.toString() is treated as the whole
        // JSON body.
        app.executeAsync(mActivity, "https://api.backend.example/mobapps/getbio.json", resultCallback, request);

    }

    /**
     * Expects an object with a "result" object that contains "multibio", and hands that inner
     * object to the application's parser; it returns null when any of these keys is missing or the
     * JSON is malformed.
     */
    private MultyBioDataModel parseBio(String json) {
        JSONObject jsonObject;
        MultyBioDataModel obj = null;
        try {
            jsonObject = (JSONObject) new JSONTokener(json).nextValue();
            jsonObject = jsonObject.getJSONObject("result");

            obj = app.getJsonParsingData().getMultibioObject(jsonObject.getJSONObject("multibio"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


    /**
     * Rebuilds the expandable list from members whose name or role contains the filter text,
     * ignoring case. Matches are emitted as headerless "****" groups of ten each.
     */
    public void filterMembers(String filter) {
        // Starts from an empty list, so the groups appended below are the only groups while a
        // search is active.
        expandableAdapter.clearGroups();
        AppLogger.error("updateMultibio", "start :" + System.currentTimeMillis());
        if (filter != null && !filter.isEmpty()) {
            ArrayList<MultyBioDataModel> filteredList = new ArrayList<>();
            for (MultyBioDataModel member : members) {
                // Case-insensitive substring match; the role is checked first, then the name.
                if (member.getRole().toLowerCase().contains(filter.toLowerCase()) || member.getName().toLowerCase().contains(filter.toLowerCase()))
                    filteredList.add(member);
                // Once ten matches accumulate, they are flushed as their own group and the buffer
                // is cleared. For example, 23 matches give groups of 10, 10 and a final 3.
                if (filteredList.size() > 9) {
                    ArrayList<MultyBioDataModel> data = new ArrayList<>();

                    // The chunk is copied before filteredList is cleared, so the appended group
                    // keeps its members.
                    data.addAll(filteredList);
                    MultibiocategoryDataModel categoryDataModel = new MultibiocategoryDataModel(0, Integer.parseInt(app.getMobileAppId()), null, null);
                    categoryDataModel.setCategoryName("****");
                    categoryDataModel.setMultybiodata(data);
                    ArrayList<MultibiocategoryDataModel> tempList = new ArrayList<>();
                    tempList.add(categoryDataModel);
                    expandableAdapter.appendGroups(tempList);
                    filteredList.clear();
                }
            }
            AppLogger.error("updateMultibio", "start 2:" + System.currentTimeMillis());
            // The remainder is always appended, even when empty: 20 matches give 10, 10 and an
            // empty group, and 0 matches give a single empty group, whose child row then hides its
            // member list.
            MultibiocategoryDataModel categoryDataModel = new MultibiocategoryDataModel(0, Integer.parseInt(app.getMobileAppId()), null, null);
            categoryDataModel.setCategoryName("****");
            categoryDataModel.setMultybiodata(filteredList);
            ArrayList<MultibiocategoryDataModel> tempList = new ArrayList<>();
            tempList.add(categoryDataModel);
            expandableAdapter.appendGroups(tempList);

            AppLogger.error("updateMultibio", "start 3:" + System.currentTimeMillis());
        } else if (TextUtils.isEmpty(filter)) {
            // A null or empty filter returns to the unfiltered category view.
            resetMultibio();
        }
        AppLogger.error("updateMultibio", "end :" + System.currentTimeMillis());
    }

    /**
     * Returns to the unfiltered view: in three-level mode it reselects the current category,
     * otherwise it shows every category as a group. It also hides the clear icon and empties the
     * search box.
     */
    public void resetMultibio() {
        AppLogger.error("resetMultibio", "start");
        if (is3Level) {
            // Only acts once the strip has laid-out children; before that, nothing here refills
            // the list in three-level mode.
            if(tabRecycler.getChildCount()>0) {
                tabRecycler.setVisibility(View.VISIBLE);
                // Rebuilds the groups for selectedCategory after a short delay, through
                // scrollToSelectedTab.
                scrollToSelectedTab();

            }
        } else {
            tabRecycler.setVisibility(View.GONE);
            expandableAdapter.setGroups(categories);
        }
        rootView.findViewById(R.id.im_delete).setVisibility(View.GONE);

        // Clearing the text fires afterTextChanged, which calls filterMembers("") and so this
        // method again; on that nested call the box is already empty, so the recursion stops after
        // one extra pass.
        if (!TextUtils.isEmpty(searchField.getText()))
            searchField.setText("");
        AppLogger.error("resetMultibio", "end");

    }

    /**
     * Horizontal strip of top-level categories shown in three-level mode; tapping one fills the
     * expandable list with that category's sub-categories and members.
     */
    class CategoryTabAdapter extends RecyclerView.Adapter<CategoryTabAdapter.CategoryTabViewHolder> {

        /**
         * The adapter's own copy; setCategories replaces its contents rather than sharing the
         * caller's list.
         */
        ArrayList<MultibiocategoryDataModel> categories = new ArrayList<>();

        @Override
        public CategoryTabViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View view = View.inflate(mActivity, R.layout.new_multibio_tab_item, null);

            return new CategoryTabViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryTabViewHolder viewHolder, int i) {

            viewHolder.bind(i);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * Copies the labels and redraws every tab.
         */
        void setCategories(List<MultibiocategoryDataModel> labels) {
            this.categories.clear();
            this.categories.addAll(labels);
            this.notifyDataSetChanged();
        }

        class CategoryTabViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;

            public CategoryTabViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.row_urbar_item_name);

            }

            /**
             * Draws the tab at `position`, bold with an underline in the theme text color when it
             * is the selected category, and wires its tap to select that category.
             */
            void bind(final int position) {

                nameView.setTextColor(Color.parseColor("#" + app.getThemeConfig().getTopBarTheme().getText_color()));
                nameView.setTag(position);

                if (selectedCategory == position) {
                    nameView.setTypeface(null, Typeface.BOLD);

                    itemView.findViewById(R.id.underline).setBackgroundColor(Color.parseColor("#" + app.getThemeConfig().getTopBarTheme().getText_color()));
                } else {
                    nameView.setTypeface(null, Typeface.NORMAL);

                    itemView.findViewById(R.id.underline).setBackgroundColor(Color.TRANSPARENT);
                }
                nameView.setText(categories.get(position).getCategoryName());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        // Rebuilds the groups first; the strip is centred on the tapped tab and
                        // the named groups are collapsed 30 ms later, so the list can refresh
                        // first.
                        selectCategory(position);

                        tabRecycler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToView(tabRecycler, v);
                                collapseAllGroups();
                            }
                        }, 30);

                    }
                });
            }
        }


        /**
         * Makes `position` the selected category and rebuilds the expandable list from it. The
         * sub-categories come first, then the category's own members as one trailing headerless
         * group, which is only added when it is non-empty. For example, 2 sub-categories and 3
         * direct members give 3 groups, and the data-set observer expands the last one.
         */
        public void selectCategory(final int position) {
            selectedCategory = position;
            ArrayList<MultibiocategoryDataModel> data = new ArrayList<>();
            // The members are copied into a new list, so the synthetic group does not share the
            // category's own list.
            ArrayList<MultyBioDataModel> members = new ArrayList();
            members.addAll(categories.get(position).getMultybiodata());
            MultibiocategoryDataModel categoryDataModel = new MultibiocategoryDataModel(0, Integer.parseInt(app.getMobileAppId()), null, null);
            categoryDataModel.setCategoryName("****");
            categoryDataModel.setMultybiodata(members);
            data.addAll(categories.get(position).getMultybiocategorydata());

            if (categoryDataModel.getMultybiodata().size() > 0)
                data.add(categoryDataModel);
            expandableAdapter.setGroups(data);

            // Redraws the strip so the bold style moves to the new selection.
            categoryAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Flattens categories into the searchable members list. In three-level mode it takes each
     * category's direct members plus each sub-category's members; otherwise it takes direct
     * members only. Duplicates are kept as they appear.
     */
    public void collectMembers(ArrayList<MultibiocategoryDataModel> categories) {
        // Cleared rather than reassigned; it runs from the background task and again from
        // refreshAdapter, and each run starts from nothing.
        members.clear();

        if (is3Level) {
            for (MultibiocategoryDataModel categoryDataModel : categories) {
                members.addAll(categoryDataModel.getMultybiodata());
                for (MultibiocategoryDataModel subCategoryDataModel : categoryDataModel.getMultybiocategorydata()) {
                    members.addAll(subCategoryDataModel.getMultybiodata());
                }
            }
        } else {


            for (MultibiocategoryDataModel categoryDataModel : categories) {
                members.addAll(categoryDataModel.getMultybiodata());
            }
        }
    }

    private void scrollToView(RecyclerView recyclerView, View view) {
        // to get scroll position (distance from item to left side of the screen)
        int scrollPos = recyclerView.getScrollX();

        // to get half of the list width as pixels
        int screenWidth = (recyclerView.getWidth()) / 2;

        // to get the horizontal center of the item in pixels
        int itemRight = view.getLeft() + (view.getWidth() / 2);

        // this is the pixels amount you should scroll
        int scrollPx = (itemRight - scrollPos) - screenWidth;

        // Scrolls so the item's centre lands mid-list. For example, with a 1000 px list, scrollX 0
        // and an item at left 700 that is 200 px wide: 800 - 0 - 500 = 300 px to the right. A
        // negative result scrolls left.
        recyclerView.smoothScrollBy(scrollPx, 0);
    }


    /**
     * Expandable list in which each group has exactly one child row, and that row holds a nested
     * RecyclerView of the group's members. Groups named "****" have no visible header and cannot
     * be collapsed.
     */
    class MultibioExpandableAdapter extends BaseExpandableListAdapter {
        ArrayList<MultibiocategoryDataModel> groups = new ArrayList<>();


        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildMembers(groupPosition, childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // With a single child per group, the id is simply the group position times 100.
            return groupPosition * 100 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.new_multibio_decider_list_group_single_item, null);
            }

            // The literal "null" text is treated as no image.
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(getCategory(groupPosition).getCategoryName());
            // Loads the category icon, with the no-image logo as placeholder and error image;
            // without an image, any pending load on the recycled view is cleared so an old icon
            // does not remain.
            if (getCategory(groupPosition).getImg() != null && !getCategory(groupPosition).getImg().equalsIgnoreCase("null")) {

                String img = "" + getCategory(groupPosition).getImg();
                img = img.replaceFirst("https", "http");

                ImageView ipdInfoView = (ImageView) convertView.findViewById(R.id.icon);
                Glide.with(MultibioFragment.this).load(img)
                        .apply(new RequestOptions().error(R.drawable.no_image_logo).placeholder(R.drawable.no_image_logo))
                        .into(ipdInfoView);

            } else {
                Glide.with(MultibioFragment.this).clear((View) convertView.findViewById(R.id.icon));
            }
            // The arrow points down (90°) when the group is open and sideways when it is closed.
            if (isExpanded) {
                convertView.findViewById(R.id.im_expandarrow).setRotation(90);
            } else {
                convertView.findViewById(R.id.im_expandarrow).setRotation(0);
            }


            // Group headers share the member-row layout but never show the role line.
            convertView.findViewById(R.id.tv_roll).setVisibility(View.GONE);

            // Headerless groups hide the whole default header block, leaving only their child row
            // visible.
            if (getCategory(groupPosition).getCategoryName().equalsIgnoreCase("****")) {
                convertView.findViewById(R.id.rl_group_default).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.rl_group_default).setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


        /**
         * Used by the expand listener and collapseAllGroups; "****" groups are excluded, so search
         * results and a category's direct members always stay open.
         */
        public boolean isGroupCollapsible(int groupPosition) {
            if (getCategory(groupPosition).getCategoryName().equalsIgnoreCase("****")) {
                return false;
            } else {
                return true;
            }
        }

        /**
         * Fills the single child row. A new layout manager and adapter are set on every bind:
         * headerless groups get a vertical list of member rows, and named groups get a horizontal
         * strip of member cards.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.new_multibio_decider_vertical_child_list_layout, null);
            }

            RecyclerView recyclerView = (RecyclerView) convertView.findViewById(R.id.memberRecycleView);
            // An empty member list hides the nested RecyclerView, which is how an empty trailing
            // search group shows nothing.
            if (getChildMembers(groupPosition, childPosition).size() > 0) {
                if (getCategory(groupPosition).getCategoryName().equalsIgnoreCase("****")) {
                    LinearLayoutManager verLayoutManager
                            = new LinearLayoutManager(mActivity);
                    verLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    recyclerView.setLayoutManager(verLayoutManager);
                    MemberListAdapter memberListAdapter = new MemberListAdapter(getChildMembers(groupPosition, childPosition));
                    recyclerView.setAdapter(memberListAdapter);


                } else {
                    LinearLayoutManager horLayoutManager
                            = new LinearLayoutManager(mActivity);
                    horLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    recyclerView.setLayoutManager(horLayoutManager);
                    MemberGridAdapter memberGridAdapter = new MemberGridAdapter(getChildMembers(groupPosition, childPosition));
                    recyclerView.setAdapter(memberGridAdapter);

                }
                recyclerView.setVisibility(View.VISIBLE);
            } else
                recyclerView.setVisibility(View.GONE);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every group has exactly one child, the row that holds its member list, even when
            // that list is empty.
            return 1;
        }

        public MultibiocategoryDataModel getCategory(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getCategory(groupPosition);
        }

        /**
         * When the group has sub-categories, only the first one's members are shown; otherwise the
         * group's direct members are shown. childPosition is not used because there is only one
         * child.
         */
        public ArrayList<MultyBioDataModel> getChildMembers(int groupPosition, int childPosition) {
            if (groups.get(groupPosition).getMultybiocategorydata().size() > 0) {
                return groups.get(groupPosition).getMultybiocategorydata().get(0).getMultybiodata();
            } else {
                return groups.get(groupPosition).getMultybiodata();
            }
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;

        }

        /**
         * Vertical member rows for headerless groups; tapping a row opens that member's bio
         * through the cache check.
         */
        class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberListViewHolder> {

            ArrayList<MultyBioDataModel> members;

            MemberListAdapter(ArrayList<MultyBioDataModel> members) {
                this.members = members;
            }

            @Override
            public MemberListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                // Reuses the group-header layout, so each member row looks like a category
                // heading, with a separator and a grey arrow.
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_multibio_decider_list_group_single_item, viewGroup, false);

                return new MemberListViewHolder(view);
            }

            @Override
            public void onBindViewHolder(MemberListViewHolder memberViewHolder, int i) {
                memberViewHolder.bind(members.get(i));

            }

            @Override
            public int getItemCount() {
                return members.size();
            }


            class MemberListViewHolder extends RecyclerView.ViewHolder {

                TextView nameView, rollView;

                public MemberListViewHolder(View itemView) {

                    super(itemView);
                    nameView = (TextView) itemView.findViewById(R.id.tv_name);
                    rollView = (TextView) itemView.findViewById(R.id.tv_roll);
                    itemView.findViewById(R.id.seperator).setVisibility(View.VISIBLE);
                    ((ImageView) itemView.findViewById(R.id.im_expandarrow)).setColorFilter(Color.GRAY);

                }

                void bind(final MultyBioDataModel model) {
                    nameView.setText(model.getName());
                    rollView.setText(model.getRole());

                    // Without a usable thumbnail, the pending image load is cleared so a recycled
                    // row does not keep another member's picture.
                    if (model.getImgThumb() != null && !model.getImgThumb().equalsIgnoreCase("null")) {
                        String img = "" + model.getImgThumb();
                        img = img.replaceFirst("https", "http");

                        ImageView ipdInfoView = (ImageView) itemView.findViewById(R.id.icon);
                        Glide.with(MultibioFragment.this).load(img)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                                .into(ipdInfoView);

                    } else {
                        Glide.with(MultibioFragment.this).clear((View) itemView.findViewById(R.id.icon));
                    }
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            // Goes through the cache-version check before the detail screen opens.
                            loadSavedBio(model);

                        }
                    });
                }
            }


        }

        /**
         * Horizontal member cards for named groups; tapping a card opens the bio the same way the
         * vertical rows do.
         */
        class MemberGridAdapter extends RecyclerView.Adapter<MemberGridAdapter.MemberGridViewHolder> {

            ArrayList<MultyBioDataModel> members;

            MemberGridAdapter(ArrayList<MultyBioDataModel> members) {
                this.members = members;
            }

            @Override
            public MemberGridViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

                View view = View.inflate(mActivity, R.layout.new_multibio_decider_member_layout, null);

                return new MemberGridViewHolder(view);
            }

            @Override
            public void onBindViewHolder(MemberGridViewHolder memberViewHolder, int i) {
                memberViewHolder.bind(members.get(i));

            }

            @Override
            public int getItemCount() {
                return members.size();
            }


            class MemberGridViewHolder extends RecyclerView.ViewHolder {

                TextView nameView, roleView;

                public MemberGridViewHolder(View view) {

                    super(view);
                    nameView = (TextView) view.findViewById(R.id.tv_name);
                    roleView = (TextView) view.findViewById(R.id.tv_roll);
                }

                void bind(final MultyBioDataModel model) {
                    nameView.setText(model.getName());
                    roleView.setText(model.getRole());

                    ImageView ipdInfoView = (ImageView) itemView.findViewById(R.id.icon);

                    // Blank thumbnails count as absent here as well, and the image view is hidden
                    // rather than showing a placeholder.
                    if (model.getImgThumb() != null && !model.getImgThumb().equalsIgnoreCase("null") && !model.getImgThumb().trim().isEmpty()) {
                        String img = "" + model.getImgThumb();
                        img = img.replaceFirst("https", "http");

                        ipdInfoView.setVisibility(View.VISIBLE);
                        Glide.with(MultibioFragment.this).load(img)
                                .apply(new RequestOptions().error(R.drawable.no_image_logo).placeholder(R.drawable.no_image_logo))
                                .into(ipdInfoView);
                    } else {
                        ipdInfoView.setVisibility(View.GONE);
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            loadSavedBio(model);

                        }
                    });
                }
            }


        }

        /**
         * Replaces all groups. The call is ignored when the fragment is no longer attached, since
         * the background task can finish after the fragment has left.
         */
        void setGroups(List<MultibiocategoryDataModel> labels) {
            if (MultibioFragment.this.isAdded()) {
                this.groups.clear();
                // The search box is revealed the first time the first group has more than five
                // direct members (e.g. 6), if it is currently gone; nothing here hides it again.
                if (searchField != null  && searchField.getVisibility() == View.GONE && !labels.isEmpty() && labels.get(0).getMultybiodata().size() > 5)
                    searchField.setVisibility(View.VISIBLE);
                this.groups.addAll(labels);
                this.notifyDataSetChanged();
            }
        }

        /**
         * Appends without clearing and without the attachment check; each call notifies observers,
         * which is what expands every search chunk in turn.
         */
        void appendGroups(List<MultibiocategoryDataModel> labels) {
            this.groups.addAll(labels);
            AppLogger.error("size*", " " + this.groups.size());
            this.notifyDataSetChanged();
        }

        void clearGroups() {
            this.groups.clear();
            this.notifyDataSetChanged();
        }

    }

    /**
     * Debounced reaction to back-stack changes: 400 ms after the first change, the last fragment
     * is checked and, if it is the member page, the detail tabs return to the first tab.
     */
    @Override
    public void onBackStackChanged() {
        if (!tabScrollReady)
            return;
        tabScrollReady = false;
        // The handler binds to the calling thread's looper, the main thread for back-stack
        // callbacks.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isinHomeNavigation = false;
                try {
                    List<Fragment> fragmentList = new ArrayList<>();
                    // Null entries in the fragment manager's list are skipped, so the check below
                    // looks at the last real fragment.
                    for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
                        if (fragment != null) {
                            fragmentList.add(fragment);

                        }

                    }
                    // Only when that last fragment is the TestWeb class does the detail tab strip
                    // reset.
                    if (fragmentList.size() > 0 && fragmentList.get(fragmentList.size() - 1).getClass().getName().equalsIgnoreCase(TestWeb.class.getName()))
                        isinHomeNavigation = true;
                } catch (Exception e) {
                    // Any failure while inspecting fragments leaves the flag false, so no reset
                    // happens.
                    e.printStackTrace();
                }
                if (isinHomeNavigation) {
                    tabAdapter.selectedTab = 0;
                    tabAdapter.notifyDataSetChanged();
                    if (bioTabRecycler != null)
                        bioTabRecycler.smoothScrollToPosition(0);
                }
                // Re-armed only after the delayed check runs, so changes arriving during the 400
                // ms are folded into this one check.
                tabScrollReady = true;
            }
        }, 400);
    }

    /**
     * Fills the member detail header in the activity layout, builds that member's section tabs and
     * posts a message that opens the first tab with the member attached. It ends by clearing any
     * active search. At least one tab must come back from the database, because the first is read
     * without a check.
     */
    public void showBioDetails(final MultyBioDataModel model) {


        // These views live in the activity layout, not in rootView, so they are found through
        // mActivity.
        final View bioDetailContainer = mActivity.findViewById(R.id.bio_details);
        // Tapping the header shows the member's name and role in a dialog.
        mActivity.findViewById(R.id.ll_bio_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.showDialog(mActivity, model.getName(), model.getRole());
            }
        });


        int color = Color.parseColor("#" + app.getThemeConfig().getTopBarTheme().getBackground_color());
        int textcolor = Color.parseColor("#" + app.getThemeConfig().getTopBarTheme().getText_color());
        bioDetailContainer.setBackgroundColor(color);

        bioTabRecycler = (RecyclerView) mActivity.findViewById(R.id.bioTabRecycleView);
        bioTabRecycler.setBackgroundColor(Utility.getNearestColor(color, 0.7));


        android.support.v7.widget.LinearLayoutManager horLayoutManager
                = new android.support.v7.widget.LinearLayoutManager(mActivity);
        GalneVelDatabase db = GalneVelDatabase.getInstance();
        db.open();

        // Tab data is built from this member's model; the first entry supplies both the title and
        // the section that opens.
        ArrayList<HomeTabData> homeTabData = db.getTableSections().buildTabsFromModel(model);
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        // The command sets the title, names the TestWeb class as the fragment, adds to the back
        // stack and carries the member under "DATA_BUNDLE_TEAM_MEMBER".
        message.obj = new UiCommandBuilder().setTopBarTitle(homeTabData.get(0).getTabCustomName()).setPropertyFragmentName(TestWeb.class.getName()).setHomeTabData(homeTabData.get(0)).addToBackStack().putParcelable("DATA_BUNDLE_TEAM_MEMBER", model).getBundle();
        // arg1 2002 is the navigation command code the activity's handler dispatches on.
        mActivity.handler.sendMessage(message);
        horLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        // selectedTab is not reset here; onBackStackChanged resets it after the navigation lands
        // on the member page.
        tabAdapter.setTabs(homeTabData);
        bioTabRecycler.setLayoutManager(horLayoutManager);
        bioTabRecycler.setAdapter(tabAdapter);
        tabAdapter.notifyDataSetChanged();

        TextView name = (TextView) mActivity.findViewById(R.id.tv_title);
        name.setText(model.getName());
        TextView description = (TextView) mActivity.findViewById(R.id.tv_description);
        description.setText(model.getRole());
        ImageView imageView = (ImageView) mActivity.findViewById(R.id.memberImage);

        name = (TextView) mActivity.findViewById(R.id.tv_title);
        name.setTextColor(textcolor);
        description = (TextView) mActivity.findViewById(R.id.tv_description);
        description.setTextColor(textcolor);

        // Only a real thumbnail makes the picture tappable to open the full-size photo viewer.
        if (model.getImgThumb() != null && !model.getImgThumb().equalsIgnoreCase("null") && !model.getImgThumb().trim().isEmpty()) {
            String img = "" + model.getImgThumb();
            img = img.replaceFirst("https", "http");


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPhotoViewer(model);

                }
            });
            // Removes any tint left from a member without a photo, where the placeholder is tinted
            // below.
            imageView.clearColorFilter();
            Glide.with(imageView).load(img)
                    .apply(new RequestOptions().error(R.drawable.no_image_logo).placeholder(R.drawable.no_image_logo))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            AppLogger.info(TAG, "onLoadFailed: error" + e);
                            // Returning false lets Glide carry on with its normal handling,
                            // showing the error image or the loaded picture; the listener only
                            // logs.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            AppLogger.info(TAG, "onResourceReady: ");
                            return false;
                        }

                    })
            .into(imageView);
        } else {
            // Without a photo, the no-image logo is tinted with the theme text color and the
            // picture is no longer tappable.
            imageView.setColorFilter(textcolor);
            Glide.with(MultibioFragment.this).load("")
                    .apply(new RequestOptions().error(R.drawable.no_image_logo).placeholder(R.drawable.no_image_logo))
                    .into(imageView);
            imageView.setOnClickListener(null);

        }

        // Clears any search, so returning to this list shows the unfiltered categories.
        resetMultibio();

    }

    /**
     * Scrolls the category strip to the selected tab and, 300 ms later, rebuilds the expandable
     * list for it, but only if the strip has laid-out children by then.
     */
    private void scrollToSelectedTab() {
        // Guards calls made before onCreateView has found the strip.
        if(tabRecycler == null) return;
        tabRecycler.getLayoutManager().scrollToPosition(selectedCategory);
        tabRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(tabRecycler.getChildCount()>0) {
                    categoryAdapter.selectCategory(selectedCategory);
                }
            }
        }, 300);

    }

    /**
     * Loads the categories off the main thread, then fills whichever adapter the current mode
     * uses, warning when nothing was found.
     */
    private class LoadCategoriesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // The progress indicator is shown here and hidden either on cancel or 2 seconds after
            // the result is published.
            mActivity.showProgress(null);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            publishResult(aVoid);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mActivity.hideProgress(null);
        }

        /**
         * Runs on the main thread after doInBackground, so categories and members are fully
         * assigned by then.
         */
        protected void publishResult(Void aVoid) {
            try {

                // rootView may not exist yet if the task beats onCreateView; the try keeps that
                // from stopping the rest of this method.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.hideProgress(null);
                    }
                }, 2000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty or missing list shows a non-cancelable "no content" dialog titled with the
            // tab name.
            if (categories == null || categories.size() == 0) {
                new AlertDialog.Builder(getActivity()).setTitle(tabData.getTabCustomName()).setCancelable(false).setMessage(R.string.no_content_found).setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
            // doInBackground always leaves categories non-null, so the adapters are normally
            // filled here, even with an empty list.
            if (categories == null) {
                categories = new ArrayList<>();
            } else {
                // Three-level mode fills the strip and selects the saved category; otherwise the
                // categories become the groups directly.
                if (is3Level) {
                    categoryAdapter.setCategories(categories);
                    scrollToSelectedTab();
                } else {
                    expandableAdapter.setGroups(categories);


                }
            }

            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            GalneVelDatabase db = GalneVelDatabase.getInstance();
            db.open();

            try {
                // The category JSON for this tab is read from the sections table by the tab id;
                // any failure here leaves categories null or unchanged.
                JSONArray jsonArray = new JSONArray(db.getTableSections().getTabLogoUnselected(tabData.get_id()));
                categories = app.getJsonParsingData().setMultiBiocategoryData(jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                // Guarantees a non-null list for collectMembers and for the main thread
                // afterwards.
                if (categories == null) {
                    categories = new ArrayList<>();
                }
                collectMembers(categories);
            }
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onResume.
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onResume() {
        // Removing before adding keeps exactly one registration across repeated resumes.
        getFragmentManager().removeOnBackStackChangedListener(this);
        getFragmentManager().addOnBackStackChangedListener((FragmentManager.OnBackStackChangedListener) this);

        super.onResume();
    }

    /**
     * Tab strip shown on the member detail screen; tapping a tab navigates to that section and
     * centres the tab.
     */
    class MultibioTabAdapter extends RecyclerView.Adapter<MultibioTabAdapter.MultibioTabViewHolder> {

        List<HomeTabData> tabs = new ArrayList<>();
        /**
         * Index of the bold tab; set on tap and reset to 0 by onBackStackChanged.
         */
        int selectedTab = 0;

        public MultibioTabAdapter() {

        }

        /**
         * Copies the tabs and redraws the strip.
         */
        public void setTabs(List<HomeTabData> labels) {
            this.tabs.clear();
            this.tabs.addAll(labels);
            this.notifyDataSetChanged();
        }

        @Override
        public MultibioTabViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_multibio_member_detail_tab_item, viewGroup, false);

            return new MultibioTabViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MultibioTabViewHolder viewHolder, int i) {

            viewHolder.bind(this, i);
        }

        @Override
        public int getItemCount() {
            return tabs.size();
        }

        public HomeTabData getTab(int i) {
            return tabs.get(i);
        }

        class MultibioTabViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            View.OnClickListener clickListener;

            public MultibioTabViewHolder(final View itemView) {
                super(itemView);
                this.nameView = (TextView) itemView.findViewById(R.id.row_urbar_item_name);

            }

            HomeTabData tab = null;

            /**
             * Draws one tab, bold and underlined when it is the selected tab, and sets its tap
             * handler for `position`.
             */
            public void bind(final MultibioTabAdapter adapter, final int position) {

                AppLogger.info(getClass().getSimpleName(), "bind at" + position + adapter.getTab(position).getTabCustomName());

                this.nameView.setText(adapter.getTab(position).getTabCustomName());
                ((TextView) itemView.findViewById(R.id.row_urbar_item_name)).setTextColor(Color.parseColor("#" + app.getThemeConfig().getTopBarTheme().getText_color()));

                if (selectedTab == position) {
                    ((TextView) itemView.findViewById(R.id.row_urbar_item_name)).setTypeface(null, Typeface.BOLD);
                    itemView.findViewById(R.id.underline).setBackgroundColor(Color.parseColor("#" + app.getThemeConfig().getTopBarTheme().getText_color()));
                } else {
                    ((TextView) itemView.findViewById(R.id.row_urbar_item_name)).setTypeface(null, Typeface.NORMAL);
                    itemView.findViewById(R.id.underline).setBackgroundColor(Color.TRANSPARENT);
                }

                // A tap marks the tab selected, sends a clear-top navigation to its section,
                // redraws the strip and centres the tab 50 ms later.
                this.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        AppLogger.info(getClass().getSimpleName(), "selected postion is ?" + position);
                        selectedTab = position;

                        tab = adapter.getTab(selectedTab);

                        Message message = new Message();
                        message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
                        // This flag and the fragment name go on the shared HomeTabData object
                        // itself, so later uses of this tab see them too.
                        tab.setClearStack(true);
                        tab.setClearUptoFragment(TestWeb.class.getName());
                        UiCommandBuilder builder = new UiCommandBuilder().clearTop().addToBackStack().setHomeTabData(tab);
                        // Runs pending transactions on the activity's framework fragment manager
                        // before the message is sent.
                        mActivity.getFragmentManager().executePendingTransactions();
                        message.obj = builder.getBundle();
                        mActivity.handler.sendMessage(message);
                        adapter.notifyDataSetChanged();
                        bioTabRecycler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToView(bioTabRecycler, view);

                            }
                        }, 50);

                    }

                };
                itemView.setOnClickListener(this.clickListener);

            }

        }

    }

    /**
     * Opens the gallery with a single photo built from the member's full image and thumbnail,
     * captioned with the role and titled with the tab's name.
     */
    private void openPhotoViewer(MultyBioDataModel model) {
        PhotoDataModel photoModel = new PhotoDataModel();
        photoModel.setLargeImg(model.getImg());
        photoModel.setThumbImg(model.getImgThumb());
        photoModel.setCaption(model.getRole());
        ArrayList<PhotoDataModel> photoList = new ArrayList<>();
        photoList.add(photoModel);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", photoList);
        // Position 0, because the list holds only this one photo.
        bundle.putInt("POSITION", 0);
        bundle.putParcelable("HOME_TAB_DATA", tabData);
        bundle.putString("heading", tabData.getTabCustomName());


        HomeTabNavigator.sendFragmentNameMessage(mActivity, bundle, PhotoGalleryFragment.class);
    }

    /**
     * Every edit re-runs the filter; non-empty text shows the clear icon and hides the category
     * strip.
     */
    class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            searchActive = true;
            AppLogger.info(getClass().getSimpleName(), editable.toString());
            // The filter runs before the visibility changes; with empty text it resets the list
            // itself, through resetMultibio.
            filterMembers(editable.toString());
            if (editable.length() > 0) {
                rootView.findViewById(R.id.im_delete).setVisibility(View.VISIBLE);

                tabRecycler.setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.im_delete).setVisibility(View.GONE);

                // The category strip returns only in three-level mode; in the other mode it stays
                // hidden.
                if (is3Level)
                    tabRecycler.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Fills the adapters from categories when the view is (re)created, and sets an empty list if
     * the task has not produced one yet. It then rebuilds members.
     */
    private void refreshAdapter() {
        if (categories != null) {
            if (is3Level) {
                // After a view is recreated the strip adapter still holds its tabs, so it is only
                // refilled when empty; the saved selection is restored in both cases.
                if (categoryAdapter.getItemCount() == 0) {
                    categoryAdapter.setCategories(categories);
                    scrollToSelectedTab();
                } else {
                    scrollToSelectedTab();
                }
            } else {

                expandableAdapter.setGroups(categories);

            }
        } else
            categories = new ArrayList<>();
        // Runs on the main thread, rebuilding the searchable list from whatever categories holds
        // now.
        collectMembers(categories);
    }

    /**
     * Collapses every named group; headerless "****" groups stay open because isGroupCollapsible
     * excludes them.
     */
    private void collapseAllGroups() {
        for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
            if (expandableAdapter.isGroupCollapsible(i)) {
                expandableList.collapseGroup(i);
            }
        }
    }

    @Override
    public void onDestroyView() {

        AppLogger.info(TAG, "onDestroyView: is called");
        super.onDestroyView();
    }

}
