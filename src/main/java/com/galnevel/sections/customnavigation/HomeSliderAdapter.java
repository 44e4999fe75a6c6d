/*
 * Feeds a RecyclerView with image slides, one per action, sized to the screen width, and repeats
 * the actions without end. Each adapter position is reduced modulo the action count, both when
 * binding a slide and when handling its click. For example, position 5 of a three-action list
 * shows and triggers action 2. Binding sizes the image from the action's image dimensions and
 * loads it with Glide, and a click passes that action's command data to the host activity.
 */
package com.galnevel.sections.customnavigation;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.sections.customnavigation.entity.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless slider adapter that repeats the given actions.
 */
class HomeSliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "com.galnevel.sections.customnavigation.b";

    private HolderActivity activity;
    private List<Action> items;

    /**
     * The actions are copied into a new list, so later changes to the caller's list do not reach
     * the slider; null is treated as an empty list.
     */
    public HomeSliderAdapter(HolderActivity activity, List<Action> actions) {
        this.activity = activity;
        this.items = new ArrayList<>();
        if (actions != null) {
            this.items.addAll(actions);
        }
    }

    // *********** RECYCLER VIEW METHODS ***********

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        viewHolder = createItemViewHolder(parent, viewType);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((SliderViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The item count is effectively unbounded so the slider appears endless; positions are
        // mapped back onto the real list with modulo. An empty action list yields no items.
        return items.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    // ************* View Holder Binder or Creator Methods *************

    public SliderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_item_home_slider, parent, false);
        SliderViewHolder viewHolder = new SliderViewHolder(view);
        return viewHolder;
    }

    public void bindItemViewHolder(SliderViewHolder vh, int position) {
        // An empty action list yields no items, so this modulo never sees a zero list size.
        position = position % items.size();
        vh.bindAction(items.get(position));
    }

    // *********** ITEM VIEW HOLDER ***********

    class SliderViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ProgressBar progressBar;

        SliderViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivImage);
            progressBar = itemView.findViewById(R.id.progressBar);
            // The listener is attached once for each holder. It reads the adapter position at
            // click time, so it stays correct after the holder is recycled for another slide.
            setUpClickListener();
        }

        void bindAction(Action action) {
            int screenWidth = DimensionUtil.getScreenWidth();
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = screenWidth;
            // This is the source image's height-to-width ratio: on a 1080-pixel-wide screen a 600
            // x 300 image gives 0.5, so the view becomes 1080 x 540 and keeps the image's
            // proportions.
            float ratio = Float.valueOf(action.imageContent.imageHeight) / Float.valueOf(action.imageContent.imageWidth);
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth * ratio);
            imageView.setLayoutParams(layoutParams);
            // Glide shows a thumbnail at a tenth of full size first, then the full image.
            // Returning false from both callbacks lets Glide go on to update the ImageView itself.
            Glide.with(imageView.getContext())
                    .load(action.imageContent.imageUrl)
                    .thumbnail(0.1f)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On failure the progress bar is left visible.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imageView);
        }

        void setUpClickListener() {
            itemView.setOnClickListener(v -> onItemClicked(v));
        }

        private void onItemClicked(View v) {
            int position = getAdapterPosition();
            // NO_POSITION means the holder is not tied to an adapter position at that moment, so
            // the click is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The raw position can be any value up to Integer.MAX_VALUE, so it is folded back onto
            // the action list the same way binding does.
            activity.handleCommand(items.get(position % items.size()).commandData);
        }
    }

}
