/*
 * Builds a grid or list of photos and folders for one photo section from its arguments, and opens
 * either the gallery or a nested copy of itself on tap. onCreate turns the argument object into
 * the flat photoList: albums are sorted by sort order, root albums are unpacked into their sorted
 * photos, and empty folders are then dropped. onCreateView may replace that list on first launch,
 * inflates the layout and calls displayContent. displayContent copies photoList into items and
 * chooses the list view (PhotoListAdapter) or the grid view (TypeDataAdapter). A grid tap on a
 * photo opens PhotoGalleryFragment, and a tap on a folder posts a message to the holder activity's
 * handler to open another PhotosFragment.
 */
package com.galnevel.sections.photos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HomeTabNavigator;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.DimensionUtil;
import com.galnevel.customize.TypeDataAdapter;
import com.galnevel.datamodel.entities.AlbumData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.datamodel.entities.PhotoAlbumList;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.navigation.ui.UiCommandBuilder;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PhotosFragment extends TopBarScreen {
    private ProgressBar progressBar;
    /**
     * Side length in pixels of each square grid cell, a third of the display width; it is set in
     * onCreate and read by the grid binder.
     */
    public int thumbnailSize;
    private GridView gridView;
    private RecyclerView recyclerView;
    private PhotoListAdapter listAdapter;

    /**
     * Ordered photos and folders shown by this screen; throughout the class, item type 1 is
     * treated as a PhotoDataModel and every other type as AlbumData.
     */
    private ArrayList<IPhotoData> photoList = new ArrayList<IPhotoData>();
    private IPhotoData photoData;
    private HomeTabData tabData;
    private PhotoAlbumList albumList = null;
    private TypeDataAdapter gridAdapter;
    /**
     * Copy of photoList made by displayContent; the adapters read this list, while grid taps index
     * into photoList, which holds the same items in the same order.
     */
    private ArrayList<ITypeData> items;

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            tabData = b.getParcelable("HOME_TAB_DATA");

            // A type code of 110 is cast to PhotoAlbumList and gets the flattening below; any
            // other value is treated as a single AlbumData.
            photoData = b.getParcelable("PROPERTY_PHOTO_PHOTOLIST");
            if (photoData.getType() == 110) {
                albumList = (PhotoAlbumList) photoData;
                ArrayList<IPhotoData> tempArrayList = new ArrayList<IPhotoData>();
                ArrayList<AlbumData> tempAlbumData = albumList.getAlbumData();

                // Sorting happens before the flattening loop, so root photos and folders come out
                // in album sort order, with albums whose sort order is 0 placed last.
                Collections.sort(tempAlbumData, new AlbumComparator());


                //remove the folder with the file on root directory
                for (int i = 0; i < tempAlbumData.size(); i++) {
                    // A root album is not shown as a folder: its photos are sorted and spliced in
                    // at the album's own place. Example: albums [root holding p2 and p1, Trips]
                    // give [p1, p2, Trips] when p1 has the lower sort order.
                    if (tempAlbumData.get(i).isRoot()) {
                        if (tempAlbumData.get(i).getPhotodata().size() > 0) {
                            ArrayList<? extends IPhotoData> tempPhotoData = tempAlbumData.get(i).getPhotodata();
                            Collections.sort(tempPhotoData, new PhotoComparator());
                            tempArrayList.addAll(tempPhotoData);
                        }
                    } else {
                        tempArrayList.add(tempAlbumData.get(i));
                    }

                }

                // Photos held directly by the album list go after every folder and root photo, in
                // the order they arrive.
                if (albumList.getPhotos().size() > 0) {
                    tempArrayList.addAll(albumList.getPhotos());
                }

                photoList = tempArrayList;

            } else {

                // A single album shows its sorted sub-albums first, then its own photos sorted by
                // sort order.
                if (((AlbumData) photoData).getAlbumData().size() > 0) {
                    ArrayList<AlbumData> albumData = ((AlbumData) photoData).getAlbumData();
                    Collections.sort(albumData, new AlbumComparator());
                    photoList.addAll(albumData);
                }

                ArrayList<? extends IPhotoData> photodata = ((AlbumData) photoData).getPhotodata();
                Collections.sort(photodata, new PhotoComparator());
                photoList.addAll(photodata);
            }
        }
        // Example: a display 1080 px wide gives 360 px cells.
        thumbnailSize = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 3;


        // Drops folders that have neither photos nor sub-albums, so every folder left in the list
        // can be opened; photos are kept. Example: [A with nothing, p1, B with two photos] becomes
        // [p1, B].
        for (int i = 0; i < photoList.size(); i++) {
            if (photoList.get(i).getType() != 1) {
                if (((AlbumData) photoList.get(i)).getPhotodata().size() == 0 && ((AlbumData) photoList.get(i)).getAlbumData().size() == 0) {
                    photoList.remove(i);
                    i--; //item removed, step back so the next item is not skipped
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle b = getArguments();
        if (b != null) {
            // For a folder opened from another PhotosFragment, the title becomes that folder's
            // name, so photoData must then be an AlbumData.
            if (b.containsKey("IS_ITSELF") && b.getBoolean("IS_ITSELF")) {
                ((HolderActivity) getActivity()).navigationController.setTitle(((AlbumData) photoData).getAlbumName());
            } else {
                // On first launch, when multi bio data is present, the list built in onCreate is
                // replaced: a single album is shown directly as its photos, and several albums are
                // shown as folders. This path does none of the sorting or empty-folder filtering
                // done in onCreate.
                if (((HolderActivity) getActivity()).isFirstLaunch && ((HolderActivity) getActivity()).getMultyBioData() != null) {
                    albumList = new PhotoAlbumList();
                    albumList.setAlbumData(((HolderActivity) getActivity()).getMultyBioData().getAlbumData());
                    photoList.clear();
                    if (albumList.getAlbumData().size() == 1) {
                        photoList.addAll(albumList.getAlbumData().get(0).getPhotodata());
                    } else {
                        photoList.addAll(albumList.getAlbumData());
                    }


                }
            }
        }
        rootView = inflater.inflate(R.layout.photos_grid_fragment, null, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.photo_image_ProgressBar);
        gridView = (GridView) rootView.findViewById(R.id.photos_grid);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvPhotosListView);

        // tabData is read without a check, so the arguments must carry HOME_TAB_DATA.
        mActivity.setBackgroundImage(tabData.get_id(), (ImageView) rootView.findViewById(R.id.ivBackground));

        // Runs only after the views are looked up, since displayContent changes their visibility
        // and sets their adapters.
        displayContent();

        return rootView;
    }

    private void displayContent() {
        items = new ArrayList<>();
        items.addAll(photoList);

        // An empty list shows a dialog that can't be cancelled, with the tab's name and a
        // no-content message; it is skipped while the activity is finishing.
        if ((photoList == null || photoList.size() == 0)
                && (items == null || items.size() == 0)) {
            progressBar.setVisibility(View.GONE);
            if (!mActivity.isFinishing()) {
                new AlertDialog.Builder(mActivity)
                        .setTitle(tabData.getTabCustomName())
                        .setCancelable(false)
                        .setMessage(R.string.no_content_found)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        } else {
            // The list view is used only when the AppConstants flag is on and the first item is a
            // photo; a folder first, or the flag off, gives the grid.
            if (items.size() > 0 && items.get(0).getType() == 1 && AppConstants.isPhotosListView) {
                showListView();
            } else {
                showGridView();
            }
        }
    }

    private void showListView() {
        progressBar.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter shares items, so its positions match photoList.
        listAdapter = new PhotoListAdapter(mActivity, tabData, items);
        recyclerView.setAdapter(listAdapter);
    }

    private void showGridView() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // The grid adapter is built once per fragment instance and kept when the view is created
        // again, but its binder is replaced on each call.
        if (gridAdapter == null) {
            gridAdapter = new TypeDataAdapter(items, getActivity());
        }
        gridAdapter.setBinder(new TypeDataAdapter.ItemBinder() {
            // These hold the cards of the cell bound last; both are looked up again on every bind.
            CardView photoCard;
            CardView folderCard;

            @Override
            public View createView(Context context, TypeDataAdapter.TypeDataItemView parent) {
                // With a non-null root, inflate attaches the layout to the item view and returns
                // that parent.
                View view = getActivity().getLayoutInflater().inflate(R.layout.photo_grid_fragment_layout, parent);
                return view;
            }

            @Override
            public void bind(View view, ITypeData item, int position) {
                photoCard = (CardView) view.findViewById(R.id.cardViewPhoto);
                folderCard = (CardView) view.findViewById(R.id.cardViewFolder);
                IPhotoData photoData = (IPhotoData) item;
                // Each cell layout holds both a photo card and a folder card, and the item's type
                // picks the visible one, so a recycled cell never shows the other kind.
                if (photoData.getType() == 1) {
                    photoCard.setVisibility(View.VISIBLE);
                    folderCard.setVisibility(View.GONE);
                    ImageView imageView = (ImageView) view.findViewById(R.id.ivImage);
                    ViewGroup.LayoutParams imageViewParams = imageView.getLayoutParams();
                    // Square sizing keeps the grid rows even, whatever the shape of the image
                    // itself.
                    imageViewParams.width = thumbnailSize;
                    imageViewParams.height = thumbnailSize;

                    imageView.setLayoutParams(imageViewParams);

                    // The thumbnail is asked for at 24 dp less than the cell width and at the full
                    // cell height. Example: a 360 px cell, with 24 dp giving 72 px, asks for 288
                    // by 360.
                    String photoUrl = Utility.getSquareImageThumbPhotoURL(((PhotoDataModel) photoData).getLargeImg(),
                            thumbnailSize - DimensionUtil.dpToPx(24.0F),
                            thumbnailSize);


                    // thumbnail(0.1F) shows a tenth-size load of the same image until the full one
                    // arrives; a failed load shows the no-image logo.
                    Glide.with(PhotosFragment.this).load(photoUrl)
                            .thumbnail(0.1F)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.no_image_logo)
                                    .error(R.drawable.no_image_logo)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
                } else {
                    photoCard.setVisibility(View.GONE);
                    folderCard.setVisibility(View.VISIBLE);
                    ImageView imageView = (ImageView) view.findViewById(R.id.menu_folder_img);
                    ViewGroup.LayoutParams imageViewParams = imageView.getLayoutParams();
                    imageViewParams.width = thumbnailSize;
                    imageViewParams.height = thumbnailSize;
                    imageView.setLayoutParams(imageViewParams);
                    TextView textView = (TextView) view.findViewById(R.id.menu_folder_name);
                    String photoUrl;
                    AlbumData albumData = (AlbumData) photoData;
                    // A folder's cover is its first photo; a folder that has only sub-albums gets
                    // the app's default drawable.
                    if (albumData.getPhotodata().size() > 0) {
                        photoUrl = Utility.getSquareImageThumbPhotoURL(albumData.getPhotodata().get(0).getLargeImg(),
                                thumbnailSize - DimensionUtil.dpToPx(24.0F),
                                thumbnailSize);

                        Glide.with(PhotosFragment.this).load(photoUrl)
                                .thumbnail(0.1F)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.no_image_logo)
                                        .error(R.drawable.no_image_logo)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
                    } else {
                        imageView.setImageDrawable(app.getDefaultImageDrawable());
                    }
                    textView.setText(albumData.getAlbumName());
                }
            }
        });

        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
                // photoList is indexed directly, which matches the grid because items was copied
                // from it in the same order.
                IPhotoData data = photoList.get(position);
                if (data.getType() == 1) {
                    PhotoDataModel pData = (PhotoDataModel) data;
                    int selectedPos = 0;
                    // Same position rule as the list adapter: indexes count photos only, the last
                    // id match wins, and 0 is used when nothing matches.
                    ArrayList<IPhotoData> tempList = new ArrayList<>();
                    for (int i = 0; i < photoList.size(); i++) {
                        if (photoList.get(i).getType() == 1) {
                            tempList.add(photoList.get(i));
                        }
                    }
                    for (int i = 0; i < tempList.size(); i++) {
                        if (pData.getId() == ((PhotoDataModel) tempList.get(i)).getId()) {
                            selectedPos = i;
                        }
                    }
                    // The gallery gets its own cloned tab data; if cloning fails, null is sent.
                    HomeTabData tabdata = null;
                    try {
                        tabdata = tabData.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    UiCommandBuilder builder = new UiCommandBuilder()
                            .putParcelableList("PROPERTY_PHOTO_PHOTOLIST", tempList)
                            .putInt("POSITION", selectedPos)
                            .putBoolean("IS_ITSELF", true)
                            .putString("heading", ((HolderActivity) getActivity()).navigationController.getTitle())
                            .setHomeTabData(tabdata)
                            .setTopBarTitle(((HolderActivity) getActivity()).navigationController.getTitle());
                    HomeTabNavigator.sendFragmentNameMessage(mActivity, builder.getBundle(), PhotoGalleryFragment.class);
                } else {
                    AlbumData data1 = (AlbumData) data;
                    if (data1.getAlbumData().size() > 0 || data1.getPhotodata().size() > 0) {
                        // A folder with exactly one photo and no sub-albums opens that photo
                        // directly in the gallery, flagged IS_SINGLE_PHOTO.
                        if (data1.getPhotodata().size() == 1 && data1.getAlbumData().size() == 0) {
                            ArrayList<IPhotoData> photodata = new ArrayList<>();
                            photodata.addAll(data1.getPhotodata());


                            UiCommandBuilder builder = new UiCommandBuilder()
                                    .putParcelableList("PROPERTY_PHOTO_PHOTOLIST", photodata)
                                    .putInt("POSITION", 0)
                                    .putBoolean("IS_SINGLE_PHOTO", true)
                                    .putString("heading", ((HolderActivity) getActivity()).navigationController.getTitle())
                                    .setTopBarTitle(((HolderActivity) getActivity()).navigationController.getTitle());
                            HomeTabNavigator.sendFragmentNameMessage(mActivity, builder.getBundle(), PhotoGalleryFragment.class);
                        } else {
                            // Folders with sub-albums or several photos open a new PhotosFragment
                            // through the activity handler. The folder goes in as
                            // PROPERTY_PHOTO_PHOTOLIST with IS_ITSELF, so the new screen's
                            // onCreate takes its AlbumData branch and onCreateView titles it with
                            // the folder name. tabData is passed as is here, not cloned.
                            Message msg = new Message();
                            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                            msg.obj = new UiCommandBuilder()
                                    .setHomeTabData(tabData)
                                    .setPropertyFragmentName(PhotosFragment.class.getName())
                                    .putBoolean("IS_ITSELF", true)
                                    .putParcelable("PROPERTY_PHOTO_PHOTOLIST", data)
                                    .getBundle();
                            (((HolderActivity) getActivity()).handler).sendMessage(msg);
                        }
                    } else {
                        // Reached for a folder with no photos and no sub-albums; onCreate filters
                        // these out, but the first-launch list is not filtered.
                        Toast.makeText(getActivity(), "There are no photos available!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }


    /**
     * Albums with sort order 0 go after all others; the rest are ordered by ascending sort order,
     * and ties compare as equal.
     */
    class AlbumComparator implements Comparator {
        /**
         * Example: sort orders [0, 3, 1] sort to [1, 3, 0]. Collections.sort is stable, so ties
         * keep their given order.
         */
        public int compare(Object obj1, Object obj2) {
            AlbumData data1 = (AlbumData) (IPhotoData) obj1;
            AlbumData data2 = (AlbumData) (IPhotoData) obj2;

            if (data1.getSortOrder() == 0 && data2.getSortOrder() == 0) {
                return 0;
            } else if (data2.getSortOrder() == 0) {
                return -1;
            } else if (data1.getSortOrder() == 0) {
                return 1;
            } else if (data1.getSortOrder() > data2.getSortOrder()) {
                return 1;
            } else if (data1.getSortOrder() < data2.getSortOrder()) {
                return -1;
            }

            return 0;
        }
    }

    /**
     * Orders photos by ascending sort order; equal values compare as equal.
     */
    class PhotoComparator implements Comparator {
        /**
         * Unlike albums, a sort order of 0 gets no special place: [2, 0, 1] sorts to [0, 1, 2].
         * Collections.sort is stable, so equal values keep their given order.
         */
        public int compare(Object obj1, Object obj2) {
            PhotoDataModel data1 = (PhotoDataModel) (IPhotoData) obj1;
            PhotoDataModel data2 = (PhotoDataModel) (IPhotoData) obj2;
            if (data1.getSortOrder() > data2.getSortOrder()) {
                return 1;
            } else if (data1.getSortOrder() < data2.getSortOrder()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the inflated layout once the view is gone; the next onCreateView
        // inflates a new one.
        if (rootView != null) {
            rootView = null;
        }
    }
}
