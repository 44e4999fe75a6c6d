/*
 * Keeps one list of fan posts that the adapter draws and that fetchPosts replaces in place.
 * onCreate fills the list from the tab's stored JSON, registers the refresh receiver and starts a
 * fetch. onCreateView then builds the list view, the new-post button and the empty state. The
 * refresh broadcast and a successful like or unlike both end in fetchPosts, which swaps the list
 * contents and notifies the adapter. Each row's like and comment buttons go through SocialUtils
 * with the post's id and POST_CLASS, and the new-post button opens the comment dialog for this
 * tab.
 */
package com.galnevel.sections.fanwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.galnevel.core.api.ApiRequest;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.data.GalneVelDatabase;
import com.galnevel.datamodel.entities.CommentDataModel;
import com.galnevel.datamodel.entities.FanDataModel;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.user.helper.AddCommentDialogFragment;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.SnapTextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fan wall (feature 12): fans' posts, newest first as stored, each with its author, text,
 * picture, likes and comments. A fan can like or unlike a post, comment on it and write a new
 * post; the wall is fetched again whenever a post or comment was sent ("BCAST_FANWALL_REFRESHED")
 * or a like changed. It starts from the posts stored with the tab.
 */
public class HomeTabFragment extends TopBarScreen {
    /** The class name the server files the wall's posts under for likes and comments. */
    private static final String POST_CLASS = "Post";

    private HomeTabData homeTabData;
    /**
     * Shared by the adapter and fetchPosts. It is only changed in place with clear and addAll, so
     * the adapter, which reads it by position, sees the current contents.
     */
    private final ArrayList<FanPostDataModel> posts = new ArrayList<>();
    /**
     * Null until onCreateView runs. fetchPosts can answer before that, which is why it checks for
     * null before notifying.
     */
    private PostAdapter adapter;

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast on the filter refetches the whole wall; the intent's extras are not
            // read.
            fetchPosts();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            homeTabData = b.getParcelable("HOME_TAB_DATA");
        }
        // The stored posts come from the tab's row in the sections table and are parsed with the
        // same setFanPostData as a fetched answer, so the wall has content before the network
        // replies.
        GalneVelDatabase database = GalneVelDatabase.getInstance();
        database.open();
        try {
            posts.addAll(app.getJsonParsingData().setFanPostData(mActivity,
                    new JSONArray(database.getTableSections().getTabLogoUnselected(homeTabData.get_id()))));
        } catch (Exception e) {
            // Missing or unparsable stored JSON is only printed; the wall then starts empty and
            // waits for fetchPosts.
            e.printStackTrace();
        }
        // Registered in onCreate and removed in onDestroy rather than tied to the view, so a
        // refresh can arrive while no view exists; fetchPosts and showEmptyState guard for that.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(refreshReceiver, new IntentFilter("BCAST_FANWALL_REFRESHED"));
        fetchPosts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fanwall_fragment, container, false);
        mActivity.setBackgroundImage(homeTabData.get_id(), (ImageView) rootView.findViewById(R.id.ivBackground));
        RecyclerView postList = (RecyclerView) rootView.findViewById(R.id.rvFanWall);
        postList.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new PostAdapter();
        postList.setAdapter(adapter);
        rootView.findViewById(R.id.btnNewPost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostDialog();
            }
        });
        // Shows the empty state for the stored posts at once; fetchPosts calls it again after each
        // answer.
        showEmptyState();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would keep refetching
        // after the fragment is gone.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    private void showEmptyState() {
        // rootView is still null when a fetch answers before onCreateView, so the empty-state view
        // is only set on a later call.
        if (rootView != null) {
            rootView.findViewById(R.id.no_data_parent).setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** The server answers {"result": {"data": {"Post": [posts]}}}, posts as stored with the tab. */
    private void fetchPosts() {
        ApiRequest request = new ApiRequest()
                .addHeader("mobapp_id", app.getMobileAppId())
                .addHeader("apptab_id", homeTabData.get_id())
                .addHeader("fan_id", mActivity.getFanId2());
        app.executeAsync(mActivity, APIs.URL_POST_LIST_V1, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // An answer that arrives after the fragment has left its activity, or that has no
                // body, is dropped.
                if (!isAdded() || result == null) {
                    return;
                }
                try {
                    // The JSON path is read before the list is cleared, so an answer lacking
                    // result.data.Post throws here and leaves the posts already shown in place.
                    JSONArray array = new JSONObject(result.toString()).getJSONObject("result")
                            .getJSONObject("data").getJSONArray("Post");
                    posts.clear();
                    posts.addAll(app.getJsonParsingData().setFanPostData(mActivity, array));
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    showEmptyState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed fetch changes nothing on screen.
            @Override
            public void onFailure(Object error) {
            }
        }, request);
    }

    private void openPostDialog() {
        AddCommentDialogFragment dialog = new AddCommentDialogFragment();
        Bundle bundle = new Bundle();
        // The dialog is shown without waiting for a result; the new post appears only when a later
        // fetchPosts runs, for example from the refresh broadcast.
        bundle.putInt("POSTED_MESSAGE_TYPE", 1);
        bundle.putString("PROPERTY_APP_TAB_ID", homeTabData.get_id());
        bundle.putBoolean("PROPERTY_ATTACHMENT_ALLOWED", true);
        dialog.setArguments(bundle);
        dialog.show(mActivity.getSupportFragmentManager(), AddCommentDialogFragment.class.getName());
    }

    /**
     * Joins the first and last name, treating empty parts as absent. For example, first "Ana" and
     * last null give "Ana " trimmed to "Ana". A null fan or two empty names give "", which the
     * comment rows use to drop the name prefix.
     */
    private static String authorOf(FanDataModel fan) {
        if (fan == null) {
            return "";
        }
        String first = SnapTextUtil.isEmpty(fan.getFirstName()) ? "" : fan.getFirstName();
        String last = SnapTextUtil.isEmpty(fan.getLastName()) ? "" : fan.getLastName();
        return (first + " " + last).trim();
    }

    private class PostAdapter extends RecyclerView.Adapter<PostHolder> {
        @Override
        public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PostHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fanwall_post, parent, false));
        }

        @Override
        public void onBindViewHolder(PostHolder holder, int position) {
            holder.bind(posts.get(position));
        }

        @Override
        public int getItemCount() {
            return posts.size();
        }
    }

    private class PostHolder extends RecyclerView.ViewHolder {
        private final ImageView avatar;
        private final TextView author;
        private final TextView text;
        private final ImageView picture;
        private final TextView likeButton;
        private final TextView commentButton;
        private final LinearLayout comments;

        PostHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.ivPostAvatar);
            author = (TextView) itemView.findViewById(R.id.tvPostAuthor);
            text = (TextView) itemView.findViewById(R.id.tvPostText);
            picture = (ImageView) itemView.findViewById(R.id.ivPostImage);
            likeButton = (TextView) itemView.findViewById(R.id.btnPostLike);
            commentButton = (TextView) itemView.findViewById(R.id.btnPostComment);
            comments = (LinearLayout) itemView.findViewById(R.id.llPostComments);
        }

        void bind(final FanPostDataModel post) {
            FanDataModel fan = post.getFanDataModel();
            author.setText(authorOf(fan));
            // The user's own photo wins over the avatar. With no fan or neither picture the
            // request gets "", and because the placeholder and error image are the same logo, the
            // row shows that logo.
            String photo = fan == null ? null : (SnapTextUtil.isEmpty(fan.getUserPhoto()) ? fan.getAvatar() : fan.getUserPhoto());
            Glide.with(avatar).load(SnapTextUtil.isEmpty(photo) ? "" : photo)
                    .apply(new RequestOptions().placeholder(R.drawable.no_image_logo).error(R.drawable.no_image_logo)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(avatar);
            text.setText(post.getPost());
            // Visibility is set both ways on every bind because holders are reused: a row that
            // last showed a post without text or picture must show them again.
            text.setVisibility(SnapTextUtil.isEmpty(post.getPost()) ? View.GONE : View.VISIBLE);
            if (SnapTextUtil.isEmpty(post.getImg())) {
                picture.setVisibility(View.GONE);
            } else {
                picture.setVisibility(View.VISIBLE);
                Glide.with(picture).load(post.getImg())
                        .apply(new RequestOptions().placeholder(R.drawable.no_image_wide).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(picture);
            }

            // Only the value 1 counts as liked. The flag is captured at bind time, and the click
            // sends the opposite state: 1 when not liked, 0 when liked.
            final boolean liked = post.getIsLikeByMe() == 1;
            // The label string takes the like count as its format argument; the comment label
            // below does the same with the comment count.
            likeButton.setText(getString(liked ? R.string.fanwall_unlike : R.string.fanwall_like, post.getLikeCount()));
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialUtils.addLikeUnLike(mActivity, POST_CLASS, String.valueOf(post.getId()), liked ? 0 : 1, new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            // Count and flag are not changed locally. The refetch rebinds the row
                            // with the server's values and captures a new flag.
                            fetchPosts();
                        }

                        @Override
                        public void onFailure(Object error) {
                        }
                    });
                }
            });
            commentButton.setText(getString(R.string.fanwall_comments, post.getCommentCount()));
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialUtils.addNewComment(mActivity, String.valueOf(post.getId()), POST_CLASS, 2);
                }
            });

            // Cleared first because a reused holder still holds the previous post's comment views.
            comments.removeAllViews();
            if (post.getCommentDataModel() != null) {
                for (CommentDataModel comment : post.getCommentDataModel()) {
                    TextView line = (TextView) LayoutInflater.from(itemView.getContext())
                            .inflate(R.layout.row_fanwall_comment, comments, false);
                    String name = authorOf(comment.getFanDataModel());
                    // For example, author "Ana" and comment "Nice" show "Ana: Nice"; without a
                    // name the line is just "Nice".
                    line.setText(name.isEmpty() ? comment.getComment() : name + ": " + comment.getComment());
                    comments.addView(line);
                }
            }
        }
    }
}
