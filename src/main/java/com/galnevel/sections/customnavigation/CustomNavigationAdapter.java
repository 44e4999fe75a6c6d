/*
 * Turns a list of Action records into RecyclerView rows of four kinds: image, text, HTML and a
 * horizontal slider. Each row's kind comes from its action's type string. getItemViewType maps
 * that string to 0–3, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts the holder back by the same number and hands it that action's content.
 * Tapping an image row, a text row, or the overlay over an HTML row passes the action's
 * commandData to the activity's handleCommand. A slider row holds a nested horizontal list with
 * snapping, a page indicator, arrow buttons and an optional Timer that advances the page every
 * four seconds.
 */
package com.galnevel.sections.customnavigation;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.rd.PageIndicatorView;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.sections.customnavigation.entity.Action;
import com.galnevel.sections.customnavigation.entity.HtmlContent;
import com.galnevel.sections.customnavigation.entity.ImageContent;
import com.galnevel.sections.customnavigation.entity.TextContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class CustomNavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Log tag passed to AppLogger when a slider turns on auto-scroll.
     */
    public static final String TAG = "com.galnevel.sections.customnavigation.d";
    private HolderActivity activity;
    /**
     * Adapter-owned copy of the rows; positions from getAdapterPosition index into it in every
     * click handler and in the HTML bind.
     */
    private List<Action> actions;

    CustomNavigationAdapter(HolderActivity activity, List<Action> actions) {
        this.activity = activity;
        // Copying into a new list keeps later changes to the caller's list from shifting rows
        // under the adapter; a null argument yields zero rows.
        this.actions = new ArrayList<>();
        if (actions != null) {
            this.actions.addAll(actions);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // viewType comes from getItemViewType; -1 (an unknown type string) falls through to
        // default and gets a slider holder, which onBindViewHolder then leaves unbound because its
        // switch has no -1 case.
        switch (viewType) {
            case 0:
                View  view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_item_navigation_screen_wide_image, parent, false);
                viewHolder = new ImageViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_item_navigation_screen_wide_text, parent, false);
                viewHolder = new TextViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_item_navigation_screen_wide_html, parent, false);
                viewHolder = new HtmlViewHolder(view);
                break;
            case 3:
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_item_navigation_screen_wide_image_scroller, parent, false);
                viewHolder = new SliderViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Action action = actions.get(position);
        int viewType = getItemViewType(position);

        // Each case casts to the holder class that onCreateViewHolder made for the same number, so
        // both switches and getItemViewType must change together.
        switch (viewType) {
            case 0:
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                imageViewHolder.bind(action.imageContent);
                break;
            case 1:
                TextViewHolder textViewHolder = (TextViewHolder) holder;
                textViewHolder.bind(action.textContent);
                break;
            case 2:
                HtmlViewHolder htmlViewHolder = (HtmlViewHolder) holder;
                htmlViewHolder.bind(action.htmlContent);
                break;
            case 3:
                SliderViewHolder sliderViewHolder = (SliderViewHolder) holder;
                // A missing auto_scroll value becomes 0, so the slider always receives a non-null
                // flag and runs in manual arrow mode.
                sliderViewHolder.bind(action.childActions, action.isAutoScroll != null ? action.isAutoScroll : 0);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    @Override
    public int getItemViewType(int position) {
        Action action = actions.get(position);

        // Matches the JSON type string exactly and case-sensitively; a null type makes the string
        // switch throw NullPointerException.
        switch (action.type) {
            case "image":
                return 0;
            case "text":
                return 1;
            case "html":
                return 2;
            case "slider":
                return 3;
        }

        return -1;
    }

    /**
     * Row showing one remote image at the full screen width with the source's aspect ratio, and a
     * spinner until the image arrives.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ProgressBar progressBar;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivImage);
            progressBar = itemView.findViewById(R.id.progressBar);

            setupClickListener();
        }

        void bind(ImageContent imageContent) {
            //calculate height
            int width = DimensionUtil.getScreenWidth();
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = width;

            // imageWidth and imageHeight are strings and must parse as numbers, or Float.valueOf
            // throws. Example: a 600x400 source on a 1080-pixel-wide screen gives a ratio of
            // 400/600 ≈ 0.667 and a height of 720.
            float ratio = Float.valueOf(imageContent.imageHeight) / Float.valueOf(imageContent.imageWidth);
            int height = (int) (width * ratio);

            layoutParams.width = width;
            layoutParams.height = height;

            // Fixing the height up front reserves the image's space before any pixels arrive.
            imageView.setLayoutParams(layoutParams);

            // thumbnail(0.1f) first shows a copy at a tenth of the full size. Both callbacks
            // return false, so Glide still puts the result or error into the view itself; the
            // spinner is hidden only on success and stays visible after a failure.
            Glide.with(activity).load(imageContent.imageUrl).thumbnail(0.1f).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(imageView);
        }

        void setupClickListener() {
            itemView.setOnClickListener(view -> {
                onItemClick(view);
            });
        }

        private void onItemClick(View view) {
            // NO_POSITION means the row was removed or the data is mid-change; returning here
            // avoids indexing actions with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            activity.handleCommand(actions.get(position).commandData);
        }
    }

    private class TextViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        RelativeLayout parentLayout;

        TextViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            parentLayout = itemView.findViewById(R.id.rlParent);

            setupClickListener();
        }

        void bind(TextContent textContent) {
            titleView.setText(textContent.label);
            // textSize must be a numeric string; it is applied in scaled pixels, so the user's
            // font scaling affects it.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(textContent.textSize));
            // An empty color string keeps whatever color the view already had. A non-empty one
            // must be in a format Color.parseColor accepts, such as #RRGGBB or #AARRGGBB, or it
            // throws IllegalArgumentException.
            if (!textContent.textColor.isEmpty()) {
                titleView.setTextColor(Color.parseColor(textContent.textColor));
            }
            if (!textContent.backgroundColor.isEmpty()) {
                parentLayout.setBackgroundColor(Color.parseColor(textContent.backgroundColor));
            }
        }

        private void setupClickListener() {
            itemView.setOnClickListener(view -> {
                onItemClick(view);
            });
        }

        private void onItemClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            activity.handleCommand(actions.get(position).commandData);
        }
    }

    /**
     * Row rendering an HTML fragment in a WebView; clicks are taken only by an overlay view laid
     * over it, not by the row itself.
     */
    private class HtmlViewHolder extends RecyclerView.ViewHolder {
        WebView webView;
        RelativeLayout parentLayout;
        View overlay;

        HtmlViewHolder(View itemView) {
            super(itemView);
            webView = itemView.findViewById(R.id.webView);
            parentLayout = itemView.findViewById(R.id.rlParent);
            overlay = itemView.findViewById(R.id.viewOverlay);

            // Only the overlay gets a listener, so an HTML row is tappable only while its overlay
            // is visible.
            setClickListener(overlay);
        }

        void bind(HtmlContent htmlContent) {
            // A null or empty body leaves both the WebView and the overlay as they were.
            if (htmlContent.htmlBody != null && htmlContent.htmlBody.length() > 0) {
                // With a null base URL the markup loads with no origin, so relative links and
                // image paths in it have no host to resolve against.
                webView.loadDataWithBaseURL(null, htmlContent.htmlBody, "text/html", "utf-8", null);

                // The position is read during binding to reach the whole Action, since only its
                // htmlContent is passed in.
                Action action = actions.get(getAdapterPosition());
                // The overlay is shown only when the command targets a section; it then takes the
                // taps that would otherwise reach the WebView and routes them to handleCommand.
                if (action.commandData.sectionData != null) {
                    overlay.setVisibility(View.VISIBLE);

                    ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                    // The overlay shares the WebView's LayoutParams object so it covers the same
                    // area.
                    overlay.setLayoutParams(layoutParams);
                } else {
                    overlay.setVisibility(View.GONE);
                }
            }
        }

        void setClickListener(View view) {
            view.setOnClickListener(v -> {
                onItemClick(v);
            });
        }

        private void onItemClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            activity.handleCommand(actions.get(getAdapterPosition()).commandData);
        }
    }

    /**
     * Row holding a nested horizontal list of child actions, paged one item at a time. The holder
     * keeps its timer and scroll listener between binds so a recycled row can tear down the
     * earlier ones.
     */
    private class SliderViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private PageIndicatorView pageIndicator;
        private PagerSnapHelper snapHelper;
        private LinearLayoutManager layoutManager;
        private ImageView rightArrow, leftArrow;

        private boolean autoScroll = false;
        private Timer timer;
        private RecyclerView.OnScrollListener scrollListener;

        SliderViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rvSlider);
            rightArrow = itemView.findViewById(R.id.ivRightArrow);
            leftArrow = itemView.findViewById(R.id.ivLeftArrow);
            pageIndicator = itemView.findViewById(R.id.pageIndicatorView);

            // One snap helper per holder, reattached to the list on each bind.
            snapHelper = new PagerSnapHelper();
        }

        /**
         * Each bind builds a new layout manager and adapter for the nested list. isAutoScroll is
         * never null here (a missing flag is passed as 0); 1 turns on auto-advance.
         */
        void bind(List<Action> actionList, Integer isAutoScroll) {

            // Stored so the timer cleanup below knows which mode this bind uses.
            autoScroll = (isAutoScroll == 1);

            // Fresh params on each bind: full width, with the height wrapping the children.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            recyclerView.setLayoutParams(params);

            // A fresh horizontal manager and adapter replace those from any earlier bind of this
            // recycled holder; the click, scroll and timer code below captures these locals.
            layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            HomeSliderAdapter adapter = new HomeSliderAdapter(activity, actionList);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            //snap helper
            snapHelper.attachToRecyclerView(recyclerView);

            //page indicator
            pageIndicator.setCount(actionList.size());
            pageIndicator.setRadius(4);

            // Auto mode hides both arrows for good. Manual mode starts on the first page, so only
            // the right arrow shows; the scroll listener updates both arrows once scrolling
            // settles.
            if (isAutoScroll == 1) {
                rightArrow.setVisibility(View.GONE);
                leftArrow.setVisibility(View.GONE);
            } else {
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.VISIBLE);
            }

            //arrow buttons
            rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With the snap helper, the first visible item is the current page. Example:
                    // on page 2 of 5 a tap scrolls to 3; on page 4, the last one, 4 < 4 fails and
                    // nothing happens.
                    int lastPosition = layoutManager.findFirstVisibleItemPosition();

                    if (lastPosition < adapter.getItemCount() - 1) {
                        recyclerView.smoothScrollToPosition(lastPosition + 1);
                    }
                }
            });
            leftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int lastPosition = layoutManager.findFirstVisibleItemPosition();

                    // Does nothing on page 0.
                    if (lastPosition > 0) {
                        recyclerView.smoothScrollToPosition(lastPosition - 1);
                    }
                }
            });

            // Removing the previous listener keeps a recycled holder from stacking listeners that
            // still refer to an older actionList.
            if (scrollListener != null) recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Updates happen only once a fling or smooth scroll has settled, not on every
                    // frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //page selection
                        pageIndicator.setSelection(layoutManager.findFirstVisibleItemPosition() % actionList.size());

                        // Example with 5 pages: position 0 hides left and shows right, 4 hides
                        // right and shows left, and any middle page shows both.
                        if (isAutoScroll == 0) {
                            int currentPosition = layoutManager.findFirstVisibleItemPosition();
                            if (currentPosition == 0) {
                                leftArrow.setVisibility(View.GONE);
                            } else {
                                leftArrow.setVisibility(View.VISIBLE);
                            }
                            if (currentPosition == actionList.size()-1) {
                                rightArrow.setVisibility(View.GONE);
                            } else {
                                rightArrow.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }
            };
            recyclerView.addOnScrollListener(scrollListener);

            // When a recycled holder switches from auto to manual, this stops the old timer so it
            // no longer scrolls the list.
            if (!autoScroll && timer != null) timer.cancel();
            if (autoScroll) {
                AppLogger.info(TAG, "onBind: isAutoScroll " + isAutoScroll);
                // Any earlier timer is cancelled before a new one replaces it, so one holder does
                // not drive two timers.
                if (timer != null) timer.cancel();
                timer = new Timer();

                // The TimerTask runs on the Timer's background thread.
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {

                        // stop the timer once the activity is gone
                        if (activity.isDestroyed()) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            return;
                        }

                        // Views may be touched only on the main thread, so the scroll is posted
                        // there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int lastPosition = layoutManager.findFirstVisibleItemPosition();
                                // Advances one page, and from the last page jumps back to position
                                // 0. Example with 3 pages: 0→1→2→0.
                                if (lastPosition < adapter.getItemCount() - 1) {
                                    recyclerView.smoothScrollToPosition(lastPosition + 1);
                                } else {
                                    recyclerView.smoothScrollToPosition(0);
                                }
                            }
                        });
                    }
                };
                // First tick after 4000 ms, then one every 4000 ms.
                timer.schedule(timerTask, 4000, 4000);
            }
        }
    }


}
