/*
 * Lists the wallet's point earning activities for one home tab, numbering each row and letting
 * each row show or hide its description. The data is read once from WalletPointsManager when the
 * view is built. The adapter is filled and attached in onStart, then emptied and detached in
 * onStop, so the list is rebuilt every time the screen becomes visible. The nested adapter keeps
 * its own copy of the list and styles each row with the hosting activity's colours.
 */
package com.galnevel.sections.wallet.activities;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TopBarScreen;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.wallet.dialog.WalletPointsManager;

import java.util.ArrayList;

public class ActivitiesFragment extends TopBarScreen {
    private RecyclerView recyclerView;
    private Bundle arguments;
    private HomeTabData homeTabData;
    private ActivityAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ArrayList<ActivityDataModel> activities = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate with no data, so that the adapter exists before any view
        // setup uses it.
        adapter = new ActivityAdapter(null, mActivity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frag_wallet_activities_list, container,
                false);
        setupViews();
        return rootView;
    }

    private void setupViews() {
        arguments = getArguments();
        if (arguments != null) {
            // Only loads activities when arguments exist; otherwise the empty list from the field
            // initializer stays.
            homeTabData = arguments.getParcelable("HOME_TAB_DATA");

            activities = WalletPointsManager.getActivities(app, homeTabData.get_id());
        }

        // recyclerView is assigned further down, so this branch is skipped the first time the view
        // is built and only runs when the view is built again.
        if (recyclerView != null) {
            adapter.setActivities(activities);
        }

        // pads the list on the left, top and right
        RecyclerView.ItemDecoration dividerItemDecoration = new RecyclerView.ItemDecoration() {
            // These values are pixels handed straight to setPadding, not density-scaled units, and
            // there is no bottom padding.
            int paddingLeft = 8;
            int paddingRight = 8;
            int paddingTop = 8;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // Runs on every draw pass, so the padding is set again each time the list redraws.
                parent.setPadding(paddingLeft, paddingTop, paddingRight, 0);
            }
        };

        recyclerView = (RecyclerView) rootView
                .findViewById(R.id.wallet_activities_recycler);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerItemDecoration);

    }

    @Override
    public void onStart() {
        // Clearing first and then copying the list again means the adapter holds exactly the
        // current activities, with no duplicates across stop and start cycles.
        adapter.clear();
        adapter.setActivities(activities);
        recyclerView.setAdapter(adapter);
        super.onStart();
    }

    @Override
    public void onStop() {
        adapter.clear();
        // Detaching the adapter while stopped means the rows are inflated and bound again on the
        // next onStart.
        recyclerView.setAdapter(null);
        super.onStop();
    }

    public static class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ActivityViewHolder> {


        private ArrayList<ActivityDataModel> activities;
        private HolderActivity activity;

        @Override
        public ActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRowHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ActivityViewHolder holder, int position) {
            bindRow(holder, position);

        }

        /**
         * Copies the given list rather than keeping it, so later changes to the caller's list do
         * not reach the adapter until setActivities is called.
         */
        public ActivityAdapter(ArrayList<ActivityDataModel> activities, HolderActivity mainActivity) {
            this.activity = mainActivity;
            this.activities = new ArrayList<>();
            if (activities != null) {
                this.activities.addAll(activities);
            }
        }


        /**
         * Replaces the contents in place and redraws everything; null leaves the adapter empty.
         */
        void setActivities(ArrayList<ActivityDataModel> activities) {
            this.activities.clear();
            if (activities != null) {
                this.activities.addAll(activities);
            }
            notifyDataSetChanged();
        }

        public void clear() {
            activities.clear();
            notifyDataSetChanged();
        }


        /**
         * Row colours are applied once when the holder is created, not in bindRow, so recycled
         * rows keep them. With a null activity the layout's own colours stay.
         */
        public ActivityViewHolder createRowHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wallet_points_activity, parent, false);
            ActivityViewHolder vh = new ActivityViewHolder(v);
            if (activity != null) {
                vh.container.setBackgroundColor(activity.getBackgroundColor());
                vh.labelView.setTextColor(activity.getTextColor());
                vh.pointsView.setTextColor(activity.getTextColor());
                vh.descView.setTextColor(activity.getTextColor());

                vh.countView.setTextColor(activity.getTextColor());
                vh.fab.setBackgroundTintList(ColorStateList.valueOf(activity.getBackgroundColor()));

            }
            return vh;
        }


        public void bindRow(ActivityViewHolder holder, int position) {
            ActivityDataModel model = activities.get(position);
            // Rows are numbered from one, for example position 0 shows "1".
            holder.countView.setText(position + 1 + "");
            holder.descView.setText(model.getName());
            holder.pointsView.setText(model.getPoints());
        }

        @Override
        public int getItemCount() {
            return activities.size();
        }


        public static class ActivityViewHolder extends RecyclerView.ViewHolder {


            private RelativeLayout container;
            private TextView countView;
            private TextView labelView;
            private TextView pointsView;
            private TextView descView;
            private TextView toggleButton;
            private FloatingActionButton fab;

            public ActivityViewHolder(View paramView) {
                super(paramView);
                container = (RelativeLayout) paramView.findViewById(R.id.row_earn_act_contnr);
                countView = (TextView) paramView.findViewById(R.id.row_earn_act_count);
                labelView = (TextView) paramView.findViewById(R.id.row_earn_act_label);
                pointsView = (TextView) paramView.findViewById(R.id.row_earn_act_pts);
                descView = (TextView) paramView.findViewById(R.id.row_earn_act_desc);
                toggleButton = (TextView) paramView.findViewById(R.id.row_earn_act_btn);
                fab = (FloatingActionButton) paramView.findViewById(R.id.row_earn_act_fab);
                // Each holder toggles its own description with no per-item state, so the toggle
                // state of a recycled row carries over to whatever item it shows next.
                toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        descView.setVisibility(descView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        // Swaps the label between the two phrases; any other starting text becomes
                        // "Show details" on the first click.
                        toggleButton.setText((toggleButton.getText().toString().equalsIgnoreCase("Show details") ? "Hide details" : "Show details"));
                    }
                });


            }
        }
    }
}
