/*
 * Shows a dialog that filters the catalog menu by veg preference and by tags. When the view is
 * built, the current veg value and tags are read from CatalogFacade.getMenuUpdateParams, and each
 * known tag appears as a checkbox in a two-column grid, pre-checked if it is already in effect.
 * The veg and non-veg buttons switch a shared isVeg value between "-1", "1" and "0". Apply builds
 * new MenuUpdateParams from the checked tags, isVeg and the current search terms and passes them
 * to CatalogFacade.updateMenu. Clear sends params set to DEFAULT. Both buttons then dismiss the
 * dialog.
 */
package com.galnevel.sections.catalog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.util.AppLogger;
import com.galnevel.sections.catalog.entity.cataloghelper.MenuUpdateParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilterDialogFragment extends DialogFragment {

    private static final String TAG = "k";

    /**
     * Built in onCreate, before onCreateView runs, so the tag-count check there sees the loaded
     * items. Checkbox state lives here, so a view rebuilt on the same instance keeps the user's
     * ticks.
     */
    private TagAdapter adapter;
    // "-1": no preference, "1": veg only, "0": non-veg only
    private String isVeg = "-1";
    /**
     * Set in onAttach and used for the theme colours when the view is built.
     */
    MyGalneVelApplication app;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        app = (MyGalneVelApplication) context.getApplicationContext();


    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new TagAdapter();
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.5f);


    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Full width, but height wraps the content, so the dialog is only as tall as its
            // filters.
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            d.getWindow().setLayout(width, height);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
    }

    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.catalogue_new_filter_layout, container, false);

        // Both buttons start with the border background; the block after the visibility check
        // repaints them to match isVeg.
        rootView.findViewById(R.id.bt_veg).setBackground( ContextCompat.getDrawable(getContext(),R.drawable.border));
        rootView.findViewById(R.id.bt_nonveg).setBackground( ContextCompat.getDrawable(getContext(),R.drawable.border));

        // Replaced from the current params on each view creation; it must not be null, since every
        // branch below calls equalsIgnoreCase on it.
        isVeg = CatalogFacade.getMenuUpdateParams().getIsVeg();

        Drawable delete_icon= ContextCompat.getDrawable(getContext(),R.drawable.abc_ic_ab_back_material);
        delete_icon.setColorFilter(Color.parseColor(app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor()), PorterDuff.Mode.SRC_ATOP);
        ImageView ImFilter = (ImageView) rootView.findViewById(R.id.im_filter);
        ImFilter.setColorFilter(Color.BLACK);
        AppLogger.info(TAG, "onCreateView: 4" );
        rootView.findViewById(R.id.bt_veg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping veg from "-1" or "0" selects veg ("1"), paints the veg button green and
                // resets non-veg. Tapping it again from "1" goes back to "-1" with both buttons
                // bordered. Example: "0" then tap veg gives "1".
                if (isVeg.equalsIgnoreCase("-1")) {

                    rootView.findViewById(R.id.bt_veg).setBackgroundColor(Color.parseColor("#35954B"));
                    rootView.findViewById(R.id.bt_nonveg).setBackground( ContextCompat.getDrawable(getContext(),R.drawable.border));
                    isVeg = "1";

                } else if (isVeg.equalsIgnoreCase("1")) {
                    rootView.findViewById(R.id.bt_veg).setBackground( ContextCompat.getDrawable(getContext(),R.drawable.border));
                    rootView.findViewById(R.id.bt_nonveg).setBackground( ContextCompat.getDrawable(getContext(),R.drawable.border));
                    isVeg = "-1";

                } else {
                    rootView.findViewById(R.id.bt_veg).setBackgroundColor(Color.parseColor("#35954B"));
                    rootView.findViewById(R.id.bt_nonveg).setBackground( ContextCompat.getDrawable(getContext(),R.drawable.border));
                    isVeg = "1";

                }

            }
        });
        AppLogger.info(TAG, "onCreateView:5 " );
        rootView.findViewById(R.id.bt_nonveg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the veg button: from "-1" or "1" it selects non-veg ("0") in red, and
                // from "0" it goes back to "-1".
                if (isVeg.equalsIgnoreCase("-1")) {
                    rootView.findViewById(R.id.bt_nonveg).setBackgroundColor(Color.RED);
                    rootView.findViewById(R.id.bt_veg).setBackground( ContextCompat.getDrawable(getContext(),R.drawable.border));

                    isVeg = "0";

                } else if (isVeg.equalsIgnoreCase("0")) {
                    rootView.findViewById(R.id.bt_nonveg).setBackground( ContextCompat.getDrawable(getContext(),R.drawable.border));
                    rootView.findViewById(R.id.bt_veg).setBackground( ContextCompat.getDrawable(getContext(),R.drawable.border));

                    isVeg = "-1";

                } else {
                    rootView.findViewById(R.id.bt_nonveg).setBackgroundColor(Color.RED);
                    rootView.findViewById(R.id.bt_veg).setBackground( ContextCompat.getDrawable(getContext(),R.drawable.border));

                    isVeg = "0";

                }
            }
        });
        AppLogger.info(TAG, "onCreateView: 6" );
        // The veg/non-veg row and its label are hidden when the veg filter is set to hidden or the
        // app runs in the isMode200 mode.
        if (CatalogFacade.isVegFilterHidden() || ((MyGalneVelApplication)getContext().getApplicationContext()).isMode200()) {
            rootView.findViewById(R.id.linearLayout1).setVisibility(View.GONE);
            rootView.findViewById(R.id.textView1).setVisibility(View.GONE);

        } else {
            rootView.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
        }
        // Paints the buttons for the starting value; anything other than "-1" or "1" is drawn as
        // non-veg.
        if (isVeg.equalsIgnoreCase("-1")) {
            rootView.findViewById(R.id.bt_nonveg).setBackground( ContextCompat.getDrawable(getContext(),R.drawable.border));
            rootView.findViewById(R.id.bt_veg).setBackground( ContextCompat.getDrawable(getContext(),R.drawable.border));
        } else if (isVeg.equalsIgnoreCase("1")) {
            rootView.findViewById(R.id.bt_nonveg).setBackground( ContextCompat.getDrawable(getContext(),R.drawable.border));
            rootView.findViewById(R.id.bt_veg).setBackgroundColor(Color.parseColor("#35954B"));
        } else {
            rootView.findViewById(R.id.bt_nonveg).setBackgroundColor(Color.RED);
            rootView.findViewById(R.id.bt_veg).setBackground( ContextCompat.getDrawable(getContext(),R.drawable.border));
        }


        AppLogger.info(TAG, "onCreateView: 7" );
        RecyclerView tagList = (RecyclerView) rootView.findViewById(R.id.taglist);

        tagList.setLayoutManager(new GridLayoutManager(getContext(), 2));

        tagList.setAdapter(adapter);
        AppLogger.info(TAG, "onCreateView: 8" );

        rootView.findViewById(R.id.bt_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from new params rather than the current ones. Fields not set here keep
                // MenuUpdateParams' defaults, and the search terms are copied so an active search
                // survives the filter.
                MenuUpdateParams menuUpdateParams = new MenuUpdateParams();

                menuUpdateParams.setTags(adapter.getSelectedTags());

                menuUpdateParams.setItemsTypeToBeDisplayedInMenu(CatalogFacade.CatalogFilter.FILTERED_ITEMS);

                menuUpdateParams.setIsVeg(isVeg);

                menuUpdateParams.setSearchTerms(CatalogFacade.getMenuUpdateParams().getSearchTerms());

                // post queues dismiss on the main thread, so it runs after updateMenu below has
                // returned.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
                CatalogFacade.updateMenu(menuUpdateParams);
            }
        });
        AppLogger.info(TAG, "onCreateView:9 " );
        rootView.findViewById(R.id.bt_clear_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the DEFAULT display type is set; tags, veg value and search terms are not
                // carried over.
                MenuUpdateParams menuUpdateParams = new MenuUpdateParams();

                menuUpdateParams.setItemsTypeToBeDisplayedInMenu(CatalogFacade.CatalogFilter.DEFAULT);
                CatalogFacade.updateMenu(menuUpdateParams);

                v.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        });

        rootView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        AppLogger.info(TAG, "onCreateView: 10" );
        // When no tags are usable, the "no tags" label replaces the tag heading.
        if (adapter.getItemCount() <= 0) {
            rootView.findViewById(R.id.cat_filter_lbl_notags).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.textView2).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.cat_filter_lbl_notags).setVisibility(View.GONE);
            rootView.findViewById(R.id.textView2).setVisibility(View.VISIBLE);
        }

        AppLogger.info(TAG, "onCreateView: 11" );
        applyThemeColors();

        AppLogger.info(TAG, "onCreateView: 12" );
        return rootView;
    }

    private void applyThemeColors() {
        // Color.parseColor throws IllegalArgumentException on a malformed theme colour string, so
        // the theme must supply valid colour strings.
        rootView.findViewById(R.id.bt_filter).setBackgroundColor(Color.parseColor(app.getThemeConfig().getCheckoutTheme().getPrimaryButtonColor()));
        ((Button) rootView.findViewById(R.id.bt_filter)).setTextColor(Color.parseColor(app.getThemeConfig().getCheckoutTheme().getPrimaryButtonTextColor()));
        rootView.findViewById(R.id.bt_clear_filter).setBackgroundColor(Color.parseColor(app.getThemeConfig().getCheckoutTheme().getSecondaryButtonColor()));
        ((Button) rootView.findViewById(R.id.bt_clear_filter)).setTextColor(Color.parseColor(app.getThemeConfig().getCheckoutTheme().getSecondaryButtonTextColor()));
    }

    /**
     * Holds a tag name and a selection flag that row clicks flip in place.
     */
    class TagItem {
        String name = "";
        boolean selected;

        public TagItem(String text, boolean selected) {
            this.name = text;
            this.selected = selected;
        }
    }

    class TagViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private TextView tagName;
        private View row;

        public TagViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            tagName = (TextView) view.findViewById(R.id.tv_tag_name);
            row = view.findViewById(R.id.rl_filter_tag);
        }
    }

    /**
     * Builds its item list once, in the constructor; later changes to the catalog's tags do not
     * reach an adapter that already exists.
     */
    class TagAdapter extends RecyclerView.Adapter<TagViewHolder> {

        private List<TagItem> items;


        TagAdapter() {

            AppLogger.info(TAG, "TagAdapter: ");

            items = new ArrayList<TagItem>();

            // Tag names come from getAllTags; blank or whitespace-only entries are
            // skipped, and an entry is pre-checked when the current params already contain it.
            for (String tag : CatalogFacade.getAllTags()) {
                if (!tag.trim().isEmpty()) {
                    // Each tag from getAllTags must be non-null for trim, and the current params'
                    // tag collection must be non-null for contains.
                    if (CatalogFacade.getMenuUpdateParams().getTags().contains(tag)) {

                        items.add(new TagItem(tag, true));
                    } else {
                        items.add(new TagItem(tag, false));
                    }
                }
            }

            AppLogger.info(TAG, "TagAdapter: ");
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            final View itemView = View.inflate(viewGroup.getContext(), R.layout.catalog_new_tag_list_single_item, null);

            final TagViewHolder tagViewHolder = new TagViewHolder(itemView);

            // The position is read at click time, so a recycled holder flips the item it currently
            // shows. The checkbox is updated directly rather than through a notify call.
            tagViewHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int position = tagViewHolder.getAdapterPosition();
                    getItem(position).selected = !getItem(position).selected;


                    if (getItem(position).selected) {
                        ((CheckBox) itemView.findViewById(R.id.checkbox)).setChecked(true);
                    } else {
                        ((CheckBox) itemView.findViewById(R.id.checkbox)).setChecked(false);
                    }
                }
            });

            return tagViewHolder;
        }

        @Override
        public void onBindViewHolder(TagViewHolder tagViewHolder, int position) {
            if (getItem(position).selected) {
                tagViewHolder.checkBox.setChecked(true);
            } else {
                tagViewHolder.checkBox.setChecked(false);
            }
            tagViewHolder.tagName.setText(getItem(position).name);
        }

        public TagItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Returns a set, so tags that appear more than once in the grid collapse into a single
         * entry; an empty set means no tag was checked.
         */
        private Set<String> getSelectedTags() {

            AppLogger.info(TAG, "getSelectedTagList: ");
            Set<String> selectedTags = new HashSet<String>();

            for (TagItem tagItem : items)
                if (tagItem.selected)
                    selectedTags.add(tagItem.name);

            AppLogger.info(TAG, "getSelectedTagList: ");
            return selectedTags;
        }

        @Override
        public long getItemId(int i) {
            // The item id is simply the adapter position.
            return i;
        }
    }


}
