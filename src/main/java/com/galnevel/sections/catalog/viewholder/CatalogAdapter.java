/*
 * Shows one catalog menu as a single flat list: a header row first, then one row per section, the
 * items of at most one expanded section spliced in right after that section's row, and the items
 * of every hidden section appended at the end. getItem2 maps each adapter position onto these
 * lists, getItemViewType picks a row kind from the row's class and the current CatalogLayout, and
 * onCreateViewHolder and onBindViewHolder build and fill the matching holder. setLayout has to run
 * before setMenu, and setMenu before the list asks for its size, because the header and the counts
 * read that state. Any cart change rebinds every row.
 */
package com.galnevel.sections.catalog.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.CartManager;
import com.galnevel.sections.catalog.entity.CatalogLayout;
import com.galnevel.sections.catalog.entity.Item;
import com.galnevel.sections.catalog.entity.L1Menu;
import com.galnevel.sections.catalog.entity.L2Menu;
import com.galnevel.sections.catalog.entity.cataloghelper.CartObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "h";
    /**
     * Catalog layout that decides the row kinds, the item holder styles and whether the header
     * gets a description; switching on it while it is null throws a NullPointerException, so it
     * must be set before setMenu.
     */
    private CatalogLayout layout;

    /**
     * List of the header and the catalog sections (L2Menu)
     * The type is based on the superclass : Object
     */
    private List<Object> menuRows;
    /**
     * List for hidden catalogs items
     */
    private List<Item> hiddenItems;
    /**
     * Activity
     */
    HolderActivity activity;
    /**
     * When true, items always use the left-image row (type 1) instead of the wide-image kinds, and
     * the flag is also passed on to the header.
     */
    private boolean useSmallImages = false;
    /**
     * Header title
     */
    private String title;
    /**
     * Description for the header; getHeaderDescription returns it only for the SECTION_LEVEL_IMAGE
     * and ALL_IMAGES layouts.
     */
    private String headerDescription;
    /**
     * Passed unchanged to the header holder and stored in the HeaderItem.
     */
    private String searchKey;
    /**
     * Kind of id for headers
     */
    private final int TYPE_HEADER = 0;
    /**
     * Kind of id for subsections without image
     */
    private final int TYPE_NO_IMAGE_SUBSECTION = - 1;
    /**
     * Kind of id for subsection/L2Menu
     */
    private final int TYPE_SUBSECTION = - 2;

    /**
     * If different than -1 expands the card catalog item section
     */
    private int expandedIndex = - 1;

    /**
     * Set by addHeader; while true, position 0 is the HeaderItem at menuRows index 0, and every
     * section sits one index higher in menuRows than in the menu.
     */
    boolean hasHeader = false;

    /**
     * Rebinds every row whenever the cart changes, so each row is redrawn against the cart's
     * current state.
     */
    private final CartObserver cartObserver = new CartObserver() {
        @Override
        public void onCartChanged() {
            notifyDataSetChanged();
        }
    };

    /**
     * The activity must be a HolderActivity or the cast throws ClassCastException; the observer is
     * registered here and again each time the list attaches to a window.
     */
    public CatalogAdapter(Activity activity) {
        this.activity = (HolderActivity) activity;
        CartManager.getInstance(this.activity).registerCartObserver(cartObserver);
    }

    /**
     * The cart observer follows the list's window: it is removed while the list is off screen, so
     * a closed screen is not kept, and added back, with a rebind, when the list shows again.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                CartManager.getInstance(activity).registerCartObserver(cartObserver);
                notifyDataSetChanged();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                CartManager.getInstance(activity).removeCartObserver(cartObserver);
            }
        });
    }

    public int getExpandedIndex() {
        return expandedIndex;
    }

    /**
     * Stores a menuRows index, but callers pass an adapter position, which is larger by the item
     * count of the open section when the tapped row lies below it. Example: the section at index 2
     * is open with 3 items, so rows 3 to 5 are its items; tapping the row at position 6 gives 6 -
     * 3 = 3, the next section. Rows above the open one are not shifted, so their position is kept
     * as is, and -1 collapses everything.
     */
    public void setExpandedIndex(int expandedIndex) {
        if (this.expandedIndex != - 1 && expandedIndex != - 1) {
            int itemsSize = ((L2Menu) menuRows.get(this.expandedIndex)).getItem().size();
            if (expandedIndex > this.expandedIndex) {
                this.expandedIndex = expandedIndex - itemsSize; // skip the items of the currently expanded section
            } else {
                this.expandedIndex = expandedIndex;
            }
        } else {
            this.expandedIndex = expandedIndex;
        }
        // Every row is rebound because opening or closing a section changes the count and the
        // position of every row after it.
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row after a cart change made from a row.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Does not notify the list, so rows already bound keep their kind until the next rebind.
     */
    public void enableSmallImages() {
        useSmallImages = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder recyclerViewHolder = null;
        switch (viewType) {
            case TYPE_HEADER:
                View itemListHeaderView = LayoutInflater.from(activity).inflate(R.layout.catalogue_item_list_header_layout, null, false);
                recyclerViewHolder = new SectionViewHolder(itemListHeaderView);
                break;
            case TYPE_NO_IMAGE_SUBSECTION:
                View subsectionNoImageView = activity.getLayoutInflater().inflate(R.layout.row_catalog_subsection_item_noimg, parent, false);
                recyclerViewHolder = new SubsectionViewHolder(subsectionNoImageView);
                break;
            case TYPE_SUBSECTION:
                View subsectionView = activity.getLayoutInflater().inflate(R.layout.row_catalog_subsection_item, parent, false);
                recyclerViewHolder = new SubsectionViewHolder(subsectionView);
                break;
            case 1: // items with image on the left
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_catalogue_item_small_img, parent, false);
                recyclerViewHolder = new CatalogItemViewHolder(v);
                ((CatalogItemViewHolder) recyclerViewHolder).setLayout(layout);
                break;
            case 2: // retail items
                View retailItemCatalog = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_retail_cat_item, parent, false);
                recyclerViewHolder = new CatalogItemHolder(retailItemCatalog);
                ((CatalogItemHolder) recyclerViewHolder).setCatalogLayout(layout);
                break;
            case 3: // items with wide image
                View catalogItemTypeImgView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_catalog_item_type_img, parent, false);
                recyclerViewHolder = new CatalogMenuItemHolder(catalogItemTypeImgView);
                ((CatalogMenuItemHolder) recyclerViewHolder).setCatalogLayout(layout);
                break;
            case 4: // items arranged in a staggered grid
                View catalogueItemType3View = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_catalogue_item_small_img_grid, parent, false);
                recyclerViewHolder = new ItemViewHolder(catalogueItemType3View);
                ((ItemViewHolder) recyclerViewHolder).setLayout(layout);
        }
        // The span is fixed on the first draw because the layout params exist only once the view
        // is attached; with any layout manager other than StaggeredGridLayoutManager nothing
        // changes.
        final View view = recyclerViewHolder.itemView;
        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        final int type = viewType;
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                            // only grid items share a row, everything else spans the full width
                            if (viewType != 4) {
                                p.setFullSpan(true);
                            } else {
                                p.setFullSpan(false);
                            }
                            view.setLayoutParams(p);
                            StaggeredGridLayoutManager rvl = (StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager();
                            // Spans already assigned are recalculated so the changed full-span
                            // flag takes effect.
                            rvl.invalidateSpanAssignments();
                        }
                        // Removed after the first pass so the params are not reset on every frame.
                        view.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Returning true lets the current draw go ahead.
                        return true;
                    }
                });
        return recyclerViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem2(position);

        if (item instanceof HeaderItem) {
            return TYPE_HEADER;
        }

        if (item instanceof Item) {
            if (layout == CatalogLayout.ITEM_LEVEL_IMAGE_WIDE && ! useSmallImages) {
                if (this.activity.app.isRetail()) {
                    return 2;
                }
                return 3;
            }
            return 1;
        }

        switch (layout) {
            case ITEM_LEVEL_IMAGE_WIDE:
            case NO_IMAGE:
            case ITEM_LEVEL_IMAGE:
                return TYPE_NO_IMAGE_SUBSECTION;

            default:
                return TYPE_SUBSECTION;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int position) {

        if (recyclerViewHolder instanceof SubsectionViewHolder) {
            ((SubsectionViewHolder) recyclerViewHolder).bind(new WeakReference<>(this), position);
        } else if (recyclerViewHolder instanceof SectionViewHolder) {
            ((SectionViewHolder) recyclerViewHolder).bind(
                    getTitle(),
                    getHeaderDescription(),
                    getSearchKey(),
                    useSmallImages);
        } else if (recyclerViewHolder instanceof CatalogItemHolder) {
            Item item = (Item) getItem2(position);
            ((CatalogItemHolder) recyclerViewHolder).bind(new WeakReference<>(this), item);
        } else if (recyclerViewHolder instanceof CatalogMenuItemHolder) {
            Item item = (Item) getItem2(position);
            ((CatalogMenuItemHolder) recyclerViewHolder).bind(new WeakReference<>(this), item);
        } else if (recyclerViewHolder instanceof CatalogItemViewHolder) {
            Item item = (Item) getItem2(position);
            ((CatalogItemViewHolder) recyclerViewHolder).bind(new WeakReference<>(this), item);
        } else if (recyclerViewHolder instanceof ItemViewHolder) {
            Item item = (Item) getItem2(position);
            ((ItemViewHolder) recyclerViewHolder).bind(new WeakReference<>(this), item);
        }
    }

    @Override
    public int getItemCount() {
        int total = this.menuRows.size();
        if (expandedIndex != - 1 &&
            menuRows.get(expandedIndex) instanceof L2Menu) {
            total += ((L2Menu) menuRows.get(expandedIndex)).getItem().size();
        }
        return total + hiddenItems.size();
    }

    /**
     * Maps an adapter position to its object: positions up to expandedIndex read menuRows
     * directly, the next itemsCount positions read the open section's items, later positions below
     * realSize read menuRows shifted back by itemsCount, and the rest read hiddenItems. With the
     * example from getItemCount (realSize 8), position 4 is the open section's item 1, position 6
     * is menuRows[3] and position 9 is hiddenItems[1].
     */
    public Object getItem2(int position) {
        Object item;
        if (isHeaderPosition(position)) {
            item = menuRows.get(position);
        } else {
            if (expandedIndex != - 1) {
                int itemsCount = ((L2Menu) menuRows.get(expandedIndex)).getItem().size();
                int realSize = menuRows.size() + ((L2Menu) menuRows.get(expandedIndex)).getItem().size();
                if (position > expandedIndex && position <= expandedIndex + itemsCount) {
                    item = ((L2Menu) menuRows.get((expandedIndex))).getItem().get(position - expandedIndex - 1);
                } else if (position <= expandedIndex) {
                    item = menuRows.get(position);
                } else if ((position >= expandedIndex + itemsCount) && position < realSize) {
                    item = menuRows.get(position - itemsCount);
                } else {
                    item = hiddenItems.get(position - realSize);
                }
            } else {
                // With no section open, the hidden items start right after the last menuRows
                // entry.
                if (position >= menuRows.size()) {
                    item = hiddenItems.get(position - menuRows.size());
                } else {
                    item = menuRows.get(position);
                }
            }

        }
        return item;
    }

    /**
     * Rebuilds all row state from the menu and collapses any open section; a null menu leaves only
     * the header.
     */
    public void setMenu(L1Menu menu) {
        this.menuRows = new ArrayList<>();
        this.hiddenItems = new ArrayList<>();
        this.expandedIndex = - 1;
        if (menu != null) {
            this.menuRows.addAll(menu.getL2Menus());
        }

        // The raw cast holds because the header is added only after this loop, so every entry here
        // is an L2Menu. Hidden sections keep their own row and also add their items to the end of
        // the list.
        for (L2Menu l2Menu : (List<L2Menu>) (List) this.menuRows) {
            if (l2Menu.isHidden()) {
                this.hiddenItems.addAll(l2Menu.getItem());
            }
        }

        addHeader();
        notifyDataSetChanged();
    }

    private boolean isHeaderPosition(int position) {
        return position == 0 && hasHeader;
    }

    public CatalogLayout getLayout() {
        return layout;
    }

    public void setLayout(CatalogLayout layout) {
        this.layout = layout;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeaderDescription() {
        // A null layout makes this switch throw; layouts not listed here, and a blank description,
        // fall through to the empty string.
        switch (layout) {
            case NO_IMAGE:
            case ITEM_LEVEL_IMAGE_WIDE:
            case ITEM_LEVEL_IMAGE:
                return "";
            case SECTION_LEVEL_IMAGE:
            case ALL_IMAGES:
                if (! TextUtils.isEmpty(headerDescription)) {
                    return headerDescription;
                }
        }
        return "";
    }

    public void setHeaderDescription(String headerDescription) {
        this.headerDescription = headerDescription;
    }

    private void addHeader() {
        if ((this.searchKey == null || ! this.searchKey.contains("Search"))
            && TextUtils.isEmpty(getTitle())) {
            TextUtils.isEmpty(getHeaderDescription());
        }

        // the header is always added
        hasHeader = false;
        hasHeader = true;
        // Inserted at index 0 so that isHeaderPosition maps position 0 to it; the HeaderItem keeps
        // the title, description, search key and flag as they are at this moment.
        menuRows.add(0, new HeaderItem(getTitle(), getHeaderDescription(), getSearchKey(), useSmallImages));
    }
}
