/*
 * Shows a tab's videos as a list with thumbnails, titles and a title search, and opens or plays
 * the one tapped. onCreate reads the tab data from the arguments, starts a network fetch when a
 * record id was passed, and loads the list from the activity's in-memory data on first launch or
 * from JSON kept in the database for the tab. The fetch result comes back through resultHandler,
 * which stores the response, reloads and redisplays the list and opens the details of any video
 * whose id matches the record id. onResume repeats the fetch once after a push notification, and
 * displayVideos feeds any list, full or filtered, to one shared adapter.
 */
package com.galnevel.sections.videos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.VideoDataModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosFragment extends TopBarScreen {

    /**
     * Full list for the tab, filled by loadVideos; searches build filtered copies from it and
     * leave it unchanged.
     */
    private ArrayList<VideoDataModel> videos = null;
    private View rootView = null;
    private VideoListAdapter videoAdapter = null;
    private EditText searchEditText = null;
    /**
     * Read from the "HOME_TAB_DATA" argument in onCreate; its id keys the database rows, the API
     * header and the background image, so most methods need it set.
     */
    private HomeTabData homeTabData;
    // Stores the fetched data, reloads the list and opens the details of the matching record.
    private Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A what of -1 carries the response JSON under "RESULT"; any other value only shows a
            // toast.
            if (msg.what == -1) {
                GalneVelDatabase galneVelDatabase = GalneVelDatabase.getInstance();
                galneVelDatabase.open();
                String jsonStr = msg.getData().getString("RESULT");
                JSONObject result = null;
                String zomatoData = null;
                try {
                    result = new JSONObject(jsonStr);
                    // If parsing fails, the stack trace is printed and zomatoData stays null, and
                    // that null is still passed to updateTabLogo below.
                    zomatoData = result.getJSONObject("result").getJSONObject("data").getJSONArray("Promotion").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The callback can arrive after the fragment is detached; stopping here avoids
                // using a null activity.
                if (getActivity() == null) {
                    return false;
                }
                MyGalneVelApplication application = (MyGalneVelApplication) getActivity().getApplicationContext();

                String record_id = "";
                // A record id from the push payload wins over one in the arguments; the literal
                // text "null" counts as no id.
                if (application.getPushPayload() != null && application.getPushPayload().getRecordId() != null && !application.getPushPayload().getRecordId().equalsIgnoreCase("null") ){
                    record_id = application.getPushPayload().getRecordId();
                } else if (getArguments().containsKey("record_id")) {
                    record_id = getArguments().getString("record_id");
                }

                galneVelDatabase.getTableSections().updateTabLogo(homeTabData.get_id(), zomatoData);

                loadVideos();
                // The list is redrawn only when the view exists, since displayVideos looks up the
                // ListView in rootView.
                if (getView() != null && videos != null) {
                    displayVideos(videos);
                }

                // record_id must be a decimal integer string for parseInt. The loop does not stop
                // at the first match, so each video with that id sends its own open-details
                // message.
                if(record_id != null && record_id.length() > 0) {
                    for (int i = 0; i < videos.size(); i++) {
                        if(videos.get(i).getId() == Integer.parseInt(record_id)) {
                            Message msgc = new Message();
                            msgc.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                            Bundle bundlec = new Bundle();
                            bundlec.putString("PROPERTY_FRAGMENT_NAME", VideoDetailsFragment.class.getName());
                            bundlec.putParcelable("HOME_TAB_DATA", homeTabData);
                            bundlec.putParcelable("DATA_BUNDLE_VIDEO_DETAILS", videos.get(i));
                            msgc.obj = bundlec;
                            mActivity.handler.sendMessage(msgc);
                        }
                    }
                }

            } else {
                Toast.makeText(mActivity, "No record id found.", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });
	private String recordId;

    /**
     * Adapter over its own copy of the videos, so filtering replaces its contents without touching
     * the fragment's master list.
     */
    class VideoListAdapter extends BaseAdapter {

        Context						context;
        int 						screenWidth;

        public VideoListAdapter(Context context) {

            this.context = context;
            // Display width in pixels, used to size thumbnail requests.
            @SuppressWarnings("deprecation")
            int width = ((Activity)this.context).getWindowManager().getDefaultDisplay().getWidth();
            screenWidth = width;
        }
        private	ArrayList<VideoDataModel> displayedVideos = new ArrayList<>();

        /**
         * Copies the given list, so later changes to the caller's list do not show until setVideos
         * is called again.
         */
        public void setVideos(ArrayList<VideoDataModel> filteredVideos){
            displayedVideos.clear();
            displayedVideos.addAll(filteredVideos);
        }

        @Override
        public int getCount() {
            return displayedVideos.size();
        }

        @Override
        public Object getItem(int position) {
            return getVideo(position);
        }

        public VideoDataModel getVideo(int position) {
            return displayedVideos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id; rows carry no stable ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View gridView = convertView;

            // Recycled rows are reused as they are and only refilled below.
            if (gridView == null) {
                gridView = LayoutInflater.from(context).inflate(R.layout.listview_video, null);
            }

            // Glide.with(this fragment) needs the fragment attached, so a detached fragment gets
            // the row back unfilled.
            if (isAdded()) {
                ImageView restrictstatus = (ImageView) gridView.findViewById(R.id.youtube_play_restrict);
                ImageView video_view = (ImageView) gridView.findViewById(R.id.video_view1);
                TextView video_title_textView = (TextView) gridView.findViewById(R.id.video_title);

                RequestOptions options = null;

                // The overlay icon shows the play image when the device is online and the
                // restricted image when it is not.
                if (Utility.isOnline(context)){
                    options = new RequestOptions()
                            .placeholder(R.drawable.play_youtube)
                            .error(R.drawable.play_youtube)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(VideosFragment.this).load("")
                            .apply(options)
                            .into(restrictstatus);
                }
                else {
                    options = new RequestOptions()
                            .placeholder(R.drawable.restrict_youtube)
                            .error(R.drawable.restrict_youtube)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(VideosFragment.this).load("")
                            .apply(options)
                            .into(restrictstatus);
                }

                // Requests a thumbnail as wide as the screen and half as tall, e.g. 1080 wide
                // gives 1080 by 540.
                String image = Utility.getSquareImageThumbPhotoURL(getVideo(position).getVideoThumbURL(), screenWidth, screenWidth / 2);

                RequestOptions options1 = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(VideosFragment.this)
                        .load(image)
                        .apply(options1)
                        .into(video_view);
                video_title_textView.setText(getVideo(position).getVideoTitle());
            }
            return gridView;
        }
    }

    /**
     * Click listener for the Video item.
     */
    private class VideoItemClickListener implements OnItemClickListener {

        /**
         * The same list handed to displayVideos, so a tapped position indexes the list on screen,
         * filtered or not.
         */
        ArrayList<VideoDataModel>	videos;
        MobAppSettingDataModel		appSettings;

        public VideoItemClickListener(ArrayList<VideoDataModel> videos) {
            this.videos = videos;
            // App settings are read once, when displayVideos creates the listener.
            appSettings = app.getJsonParsingData().getMobappAppSettingDataModel(getActivity());
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            VideoDataModel selectedMediaDataModel = videos.get(position);

            // With video interstitials on, the tap opens the details fragment; otherwise the video
            // is launched directly.
            if(appSettings.isVideoInterstitial()){
                Message msgc = new Message();
                msgc.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                Bundle bundlec = new Bundle();
                bundlec.putParcelable("HOME_TAB_DATA", homeTabData);
                bundlec.putString("PROPERTY_FRAGMENT_NAME", VideoDetailsFragment.class.getName());
                bundlec.putParcelable("DATA_BUNDLE_VIDEO_DETAILS", selectedMediaDataModel);
                msgc.obj = bundlec;
                mActivity.handler.sendMessage(msgc);
            }else{
                // video play
                playVideo(selectedMediaDataModel, mActivity);
            }
        }
    }

    /**
     * Static so other screens can play a video through any HolderActivity. Videos whose source is
     * "facebook", in any letter case, are ignored; a null source counts as not facebook.
     */
    public static void playVideo(VideoDataModel selectedMediaDataModel, HolderActivity mActivity) {
        if ((selectedMediaDataModel.getVideoSource() == null) || ! selectedMediaDataModel.getVideoSource().equalsIgnoreCase("facebook")) {
            String videoid = "";
            try{
                // The video id is the "v" entry of the video URL's query parameters.
                Map<String, String> parmas = Utility.getQueryMap(selectedMediaDataModel.getVideoURL());
                videoid = parmas.get("v");
                AppLogger.info("VideosFragment", "YOUTUBE: vnd.youtube:"+videoid);
                // Opens the id through the vnd.youtube scheme, asking for full screen.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + videoid));
                intent.putExtra("VIDEO_ID", videoid);
                intent.putExtra("force_fullscreen", true);
                mActivity.startActivity(intent);
            }catch(ActivityNotFoundException anfe) {
                // No app handles that scheme, so TicketsFragment is opened as a child fragment
                // with the id under "vedioUrl"; videoid was set before startActivity, so the id
                // reaches the fallback.
                Message msg = new Message();
                msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                Bundle bundle = new Bundle();
                bundle.putString("PROPERTY_FRAGMENT_NAME", TicketsFragment.class.getName());
                bundle.putString("vedioUrl", videoid);
                msg.obj = bundle;
                mActivity.handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = (HomeTabData) bundle.getParcelable("HOME_TAB_DATA");
			// With a record id the fetch starts at once; loadVideos below still shows the stored
			// data while the request runs.
			if (getArguments().containsKey("record_id")) {
				recordId = getArguments().getString("record_id");
                fetchVideos();
			}
        }
        loadVideos();
    }

    private void loadVideos () {
        // On first launch the list comes from the activity's in-memory data; later launches parse
        // the JSON stored for this tab.
        if (((HolderActivity) getActivity()).isFirstLaunch) {
            if (mActivity.getMultyBioData() != null){
                videos = mActivity.getMultyBioData().getVideoDataModels();
            }
        } else {
            GalneVelDatabase mGalneVelDatabase = GalneVelDatabase.getInstance();
            mGalneVelDatabase.open();
            try {
                // Any parse or database error is printed and swallowed, leaving videos as it was.
                videos = app.getJsonParsingData().setVideoData(new JSONArray(mGalneVelDatabase.getTableSections().getTabLogoUnselected(homeTabData.get_id())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An empty or missing list raises a non-cancelable dialog titled with the tab name, but
        // only while the fragment is attached.
        if (videos == null || videos.size() == 0) {
            if (isAdded()) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(homeTabData.getTabCustomName())
                        .setCancelable(false)
                        .setMessage(R.string.no_content_found)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        }
    }


    /* (non-Javadoc)
     * @see com.galnevel.client.TopBarScreen#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = LayoutInflater.from(getActivity()).inflate( R.layout.videos_fragment,null);
        mActivity.setBackgroundImage( homeTabData.get_id(), (ImageView) rootView.findViewById( R.id.ivBackground) );

        // An empty list keeps setupSearch and the adapter working when loading found nothing.
        if( videos == null ) {
            videos = new ArrayList<VideoDataModel>();
        }

        setupSearch();
        return rootView;
    }

    private void setupSearch() {
        // With fewer than five videos the search bar is hidden; the list is shown either way.
        if (videos.size() < 5) {
            LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayout_searchParent);
            linearLayout.setVisibility(View.GONE);
            displayVideos(videos);
        } else {
            displayVideos(videos);
        }

        searchEditText = (EditText) rootView.findViewById(R.id.EditText_search);
        searchEditText.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // IME_NULL is the action reported for the Enter key, so the search runs only on
                // Enter.
                if (actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

                    ArrayList<VideoDataModel> videoStartWith = new ArrayList<VideoDataModel>();
                    ArrayList<VideoDataModel> videoContains = new ArrayList<VideoDataModel>();
                    ArrayList<VideoDataModel> concatList = new ArrayList<VideoDataModel>();

                    // Matching is a case-insensitive substring test on trimmed titles in the
                    // default locale, e.g. query "cup" matches the title "World Cup Final". An
                    // empty query restores the full list.
                    String query = searchEditText.getText().toString().trim();

                    if (query.length() != 0) {

                        AppLogger.info(getClass().getSimpleName(), "Query : " + query);

                        for (int i = 0; i < videos.size(); i++) {
                            if (videos.get(i).getVideoTitle().trim().toLowerCase(Locale.getDefault()).contains(query.trim().toLowerCase(Locale.getDefault()))) {
                                videoStartWith.add(videos.get(i));
                            } else if (videos.get(i).getVideoTitle().trim().toLowerCase(Locale.getDefault()).contains(query.trim().toLowerCase(Locale.getDefault()))) {
                                videoContains.add(videos.get(i));
                            }
                        }

                        // Matches go into videoStartWith and are listed first in concatList.
                        concatList.addAll(videoStartWith);
                        concatList.addAll(videoStartWith.size(), videoContains);

                        // When nothing matches, a toast appears and the list on screen stays as it
                        // was.
                        if (concatList.size() == 0) {
                            Toast.makeText(getActivity(), R.string.no_match_found, Toast.LENGTH_SHORT).show();
                        } else {
                            displayVideos(concatList);
                        }
                    } else {
                        displayVideos(videos);
                    }
                    return true;
                }
                return false;
            }
        });

        ImageView close = (ImageView) rootView.findViewById(R.id.ImageView_searchClose);
        close.setOnClickListener(new OnClickListener() {
            @Override

            public void onClick(View arg0) {
                String inputText = searchEditText.getText().toString().trim();
                // With text in the box, the close button clears it, hides the keyboard and shows
                // the full list; with an empty box it only refreshes the current rows.
                if (inputText.length() > 0) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

                    searchEditText.setText("");
                    displayVideos(videos);
                } else {
                    videoAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Display Videos.
     *
     * @param videos - List of Videos to be displayed.
     */
    protected void displayVideos(ArrayList<VideoDataModel> videos) {
        ListView listView = (ListView) rootView.findViewById(R.id.ListView_videos);
        // The adapter is created once per view and attached to its ListView; later calls only swap
        // its contents.
        if(videoAdapter==null)
        {
            videoAdapter = new VideoListAdapter(getActivity());
            listView.setAdapter(videoAdapter);
        }
        videoAdapter.setVideos(videos);
        videoAdapter.notifyDataSetChanged();

        // A new listener is bound each time so tap positions index the list just displayed.
        listView.setOnItemClickListener(new VideoItemClickListener(videos));

    }

    @Override
    public void onResume() {
        super.onResume();

        MyGalneVelApplication application = (MyGalneVelApplication) getActivity().getApplicationContext();
        // Refetches only when the app was opened from a push notification, is online and holds a
        // payload.
        if (AppConstants.sIsFromGCM && Utility.isOnline(getActivity()) && application.getPushPayload() != null) {
            fetchVideos ();
        }

        // The flag is cleared so later resumes do not fetch again.
        AppConstants.sIsFromGCM = false;
    }

    private void fetchVideos() {
        // The request carries the tab id as the "apptab_id" header.
        ApiRequest requestApi = new ApiRequest().addHeader("apptab_id", homeTabData.get_id());

        ResultCallback result = new ResultCallback() {
            @Override
            public void onFailure(Object result) {
            }

            // Failures are ignored; a success is posted to resultHandler, which runs the handling
            // on that handler's looper rather than on the callback's thread.
            @Override
            public void onSuccess(Object result) {
                String responseString = result.toString();
                if (resultHandler != null) {
                    Message msg = new Message();

                    if (responseString == null) {
                        msg.what = 0;

                    } else {
                        msg.what = -1;
                        Bundle responseBundle = new Bundle();
                        responseBundle.putString("RESULT", responseString);
                        msg.setData(responseBundle);
                    }
                    resultHandler.sendMessage(msg);
                }

            }
        };
        app.executeAsync(mActivity, "https://api.example-host.example/videos/api.json", result, requestApi);
    }

    @Override
    public void onDestroyView() {
        if(searchEditText!=null){
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
        // Clearing the adapter makes the next view's displayVideos create a new one and attach it
        // to the new ListView, instead of keeping one bound to the destroyed list.
        videoAdapter = null;
        super.onDestroyView();
    }

}
