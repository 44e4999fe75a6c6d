/*
 * Renders the drawer panel: a user section on top and a ListView with one row per HomeTabData. The
 * row whose id matches the activity's current tab is drawn with text and background colors
 * swapped. Tapping a row puts that tab into a Bundle under "HOME_TAB_DATA" and hands it to the
 * activity's restoreState. The list adapter exists only while the view is not GONE, because
 * onVisibilityChanged tears it down and rebuilds it. For that reason, code that refreshes rows
 * checks the adapter for null. The constructor's context must be a HolderActivity.
 */
package com.galnevel.navigation.leftlayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.customize.TypeDataAdapter;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.deliveryexpress.theme.BottomBarThemeModel;
import com.galnevel.deliveryexpress.theme.LeftSliderThemeModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Locale;

public class LeftSideBarView extends RelativeLayout {
    private final static String TAG = "b";
    Context context;
    HolderActivity activity;
    private View rootView;
    private ListView tabList;
    private ArrayList<HomeTabData> homeTabs;
    private TypeDataAdapter tabAdapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private ArrayList<ITypeData> adapterItems;
    private BottomBarThemeModel bottomBarTheme;
    private LeftSliderThemeModel leftSliderTheme;


    /**
     * The context is cast to HolderActivity at once, so any other Context fails with
     * ClassCastException. init runs last because it reads the theme fields set above.
     */
    public LeftSideBarView(Context context, ArrayList<HomeTabData> homeTabs, BottomBarThemeModel bottomBarTheme, LeftSliderThemeModel leftSliderThemeModel) {
        super(context);
        this.context = context;
        activity = (HolderActivity) context;
        this.homeTabs = homeTabs;
        this.bottomBarTheme = bottomBarTheme;
        this.leftSliderTheme = leftSliderThemeModel;
        init(context);
    }


    private void init(Context context) {
        // Inflating with this as root attaches the layout to this view, so rootView is this view
        // itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.left_side_bar_layout, this);
        tabList = (ListView) rootView.findViewById(R.id.listView);
        setupUserSection();
        // A null divider plus a 1 dp divider height leaves a plain 1 dp gap between rows.
        tabList.setDivider(null);
        tabList.setDividerHeight(DimensionUtil.dpToPx(1.0F));
        setupTabList();
        // The listener stays registered, so onNavigationLayoutReady runs on every global layout
        // pass of the list, not only the first.
        tabList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {


            @Override
            public void onGlobalLayout() {
                ((MyGalneVelApplication) activity.getApplicationContext()).onNavigationLayoutReady();
            }
        });
        // Theme colors are stored without the leading '#', so it is added before parsing. A
        // malformed value makes Color.parseColor throw IllegalArgumentException.
        rootView.setBackgroundColor(Color.parseColor("#" + leftSliderTheme.getBackGroundColor()));

    }

    void setupTabList() {
        // A fresh copy of homeTabs is made on each build, so clearTabList can empty adapterItems
        // without touching homeTabs.
        adapterItems = new ArrayList<>();
        adapterItems.addAll(homeTabs);
        tabAdapter = new TypeDataAdapter(adapterItems, context);
        tabAdapter.setBinder(new TypeDataAdapter.ItemBinder() {

            // These fields are overwritten on every bind call and shared by all rows, so they hold
            // valid views only inside the current bind.
            private TextView tabTitle;
            private ImageView tabIcon;
            private RelativeLayout tabContainer;

            @Override
            public View createView(Context context, TypeDataAdapter.TypeDataItemView parent) {
                return ((Activity) context).getLayoutInflater().inflate(R.layout.left_slider_gridview_item, parent);
            }

            @Override
            public void bind(View view, ITypeData data, int position) {
                HomeTabData tabData = (HomeTabData) data;
                tabTitle = (TextView) view.findViewById(R.id.TextView_tabButtonTitle);
                tabIcon = (ImageView) view.findViewById(R.id.ImageView_tabButton);
                tabContainer = (RelativeLayout) view.findViewById(R.id.LinearLayout_tabButton);

                RelativeLayout layoutTab = (RelativeLayout) view.findViewById(R.id.layoutTab);
                // With no slider theme, the row background falls back to a gradient selector built
                // from a fixed color.
                if(leftSliderTheme != null){
                    layoutTab.setBackgroundColor(Color.parseColor("#" + leftSliderTheme.getBackGroundColor()));
                }
                else{
                    layoutTab.setBackground(Utility.getGradientDrawableWithFixedSelector(Color.parseColor("#1c1c1c")));
                }

                // The current tab is matched by id, ignoring case. A match inverts the colors: the
                // selected row takes the theme's text color as its background, and its icon and
                // title take the background color.
                if(activity.getHomeTabData().get_id().equalsIgnoreCase(tabData.get_id())){
                    view.findViewById(R.id.layoutTab).setBackgroundColor(Color.parseColor("#" + leftSliderTheme.getTextColor()));
                    tabIcon.setColorFilter(Color.parseColor("#" + leftSliderTheme.getBackGroundColor()));
                    tabTitle.setTextColor(Color.parseColor("#"+leftSliderTheme.getBackGroundColor()));
                }
                else{
                    view.findViewById(R.id.layoutTab).setBackgroundColor(Color.parseColor("#" + leftSliderTheme.getBackGroundColor()));
                    tabIcon.setColorFilter(Color.parseColor("#" + leftSliderTheme.getTextColor()));
                    tabTitle.setTextColor(Color.parseColor("#"+leftSliderTheme.getTextColor()));
                }

                // Titles are trimmed and upper-cased with the device's default locale.
                tabTitle.setText(tabData.getTabCustomName().trim().toUpperCase(Locale.getDefault()));
                // A feature id of "-1" gets the bundled back icon instead of a remote image.
                if(tabData.getFeatureId().equals("-1"))
                {
                    tabIcon.setImageResource(R.drawable.back_bt);
                }else {
                    String iconUrl = Utility.getCenterCropLeftSliderImageURL(tabData.getTab_logo_selected_image(), 72, 46);
                    // Glide shows the placeholder while loading, keeps the image in its disk cache
                    // and skips the memory cache.
                    Glide.with(context).load(iconUrl)
                            .apply(new RequestOptions()
                                            .placeholder(R.drawable.no_image_logo)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .skipMemoryCache(true)
                            )
                            .into(tabIcon);
                }
            }
        });

        tabList.setAdapter(tabAdapter);

        itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter building each row as a TypeDataItemView whose
                // data is the HomeTabData bound to that row.
                TypeDataAdapter.TypeDataItemView dataItemView = (TypeDataAdapter.TypeDataItemView) view;
                Bundle args = new Bundle();
                args.putParcelable("HOME_TAB_DATA", (HomeTabData) dataItemView.getData());
                activity.restoreState(args);
            }
        };
        tabList.setOnItemClickListener(itemClickListener);

    }

    private void clearTabList() {
        // Drops the adapter, its items and the click listener; setupTabList creates all three
        // again.
        tabList.setAdapter(null);
        tabAdapter=null;
        adapterItems.clear();
        tabList.setOnItemClickListener(null);
    }


    public void setItemPosition(int position) {
        // Out-of-range positions are ignored. With 3 tabs, positions -1 and 3 both return without
        // selecting anything.
        if (position < 0) return;
        if (position >= homeTabs.size()) return;

        HomeTabData item = homeTabs.get(position);
        activity.onHomeTabSelected(item);
        // Rows are redrawn so that bind compares each tab again with the activity's current tab.
        if(tabAdapter != null)
            tabAdapter.notifyDataSetChanged();
    }

    public void setupUserSection(){

        MyGalneVelApplication myGalneVelApplication = (MyGalneVelApplication)((HolderActivity)context).getApplication();
        MobAppSettingDataModel settingData = myGalneVelApplication.getJsonParsingData().getMobappAppSettingDataModel(context);
        // When neither login type is enabled, the whole user section is hidden and none of the
        // setup below runs.
        if(!settingData.isGalnevelLogin() && !settingData.isSocialLogin()){
            rootView.findViewById(R.id.left_slider_user_parent).setVisibility(View.GONE);
            return;
        }
        rootView.findViewById(R.id.left_slider_user_parent).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping the user section opens the login screen, with the view's context cast to
                // HolderActivity for that call.
                UserController.getInstance(rootView.getContext()).openLoginScreenAsSection((HolderActivity) (rootView.getContext()));
            }
        });
        rootView.findViewById(R.id.left_slider_user_parent).setBackgroundColor(Color.parseColor("#"+leftSliderTheme.getTextColor()));
        TextView userName = (TextView) rootView.findViewById(R.id.left_slider_user_name);
        RoundImageView userIcon = (RoundImageView) rootView.findViewById(R.id.left_slider_user_icn);
        RoundImageView userLoginSrc = (RoundImageView) rootView.findViewById(R.id.left_slider_user_medium);
        userName.setTextColor(Color.parseColor("#" + leftSliderTheme.getBackGroundColor()));
        ((TextView) rootView.findViewById(R.id.left_slider_user_greeting)).setTextColor(Color.parseColor("#" + leftSliderTheme.getBackGroundColor()));
        String name = UserController.getInstance(context).getFanModel(context).getName();
        String iconUrl = UserController.getInstance(context).getFanModel(context).getPhoto();
        // Name and photo are read first but used only for a logged-in user; otherwise the section
        // shows "Guest" and the app icon.
        if (UserController.getInstance(context).isUserLoggedIn(context)) {
            Glide.with(context).load(iconUrl)
                    .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .skipMemoryCache(true)
                    )
                    .into(userIcon);
            // A null name leaves the previous text in place.
            if(name != null)
                userName.setText(name.toUpperCase());

        } else {
            userName.setText("Guest");
            userIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon));
        }

        // The badge shows the provider the user logged in with; any other login method hides it.
        if (UserController.getInstance(context).loginMethod(context) == UserController.LoginMethod.FB) {
            userLoginSrc.setImageResource(R.drawable.ic_facebook);
            userLoginSrc.setVisibility(View.VISIBLE);
        } else if (UserController.getInstance(context).loginMethod(context) == UserController.LoginMethod.TWITTER) {
            userLoginSrc.setImageResource(R.drawable.ic_twitter);
            userLoginSrc.setVisibility(View.VISIBLE);

        } else if (UserController.getInstance(context).loginMethod(context) == UserController.LoginMethod.GOOGLE) {
            userLoginSrc.setImageResource(R.drawable.ic_google);
            userLoginSrc.setVisibility(View.VISIBLE);

        } else {

            userLoginSrc.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        AppLogger.info(TAG,"onVisibilityChanged: "+visibility);
        // Any visibility other than GONE, including INVISIBLE, rebuilds the adapter from homeTabs.
        // changedView may also be an ancestor, so hiding a parent clears the list too.
        if(visibility == View.GONE){
            clearTabList();
        }else{
            setupTabList();
        }

    }

    public void setCurrentPositionByTabId(int tabId) {


        // The tab id is compared as its decimal string, ignoring case: tabId 12 matches an id "12"
        // but not "012". A match only refreshes the rows, because the highlight comes from the
        // activity's current tab and not from tabId.
        for (int index = 0; index < homeTabs.size(); index++ ){
         HomeTabData data = homeTabs.get(index);
         if(data.get_id()!=null && data.get_id().equalsIgnoreCase(tabId+"")){
             // The adapter is null while the view is GONE, so the refresh is skipped then.
             if(tabAdapter != null)
                 tabAdapter.notifyDataSetChanged();
             return;
         }
         // Logs once for each tab that does not match.
         AppLogger.info(TAG,"setCurrentPositionByTabId: ");
        }
    }

    public HomeTabData getFirstHomeTab() {
        // Throws IndexOutOfBoundsException when there are no tabs.
        return homeTabs.get(0);

    }
}
