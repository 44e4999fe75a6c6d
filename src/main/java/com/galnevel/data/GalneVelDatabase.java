/*
 * Keeps the app's local data in SQLite: tab sections, paged photo lists, favourites, loyalty punch
 * records, catalog versions and per-tab content blobs, plus a file cache of catalog JSON. The one
 * store owns one SQLiteOpenHelper and one writable handle. setApplication must run before the
 * first getInstance, because the private constructor hands the static application to the helper.
 * Most queries limit rows to application.getMobileAppId(). The CATALOG table keeps versions, while
 * the catalog JSON lives in files whose path begins with the cache directory path. setCatalogData
 * picks insert or update by whether that file exists.
 */
package com.galnevel.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.util.AppLogger;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.utilities.SnapTextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared store for the SQLite file "galnevel.db". DAO objects are inner classes that all
 * use the one `database` handle, so open() must run before any DAO method touches it.
 */
public class GalneVelDatabase extends BaseDataStore {

    private static final String TAG = "b";

    /**
     * Stays null until open() runs. After close() this field still refers to the closed handle, so
     * DAO calls need open() to be called again first.
     */
    private SQLiteDatabase database;

    /**
     * Created once in the private constructor and reused by every open()/close() cycle.
     */
    private DatabaseHelper dbHelper;

    /**
     * Set lazily by getInstance and kept for the life of the process; nothing here resets it.
     */
    private static GalneVelDatabase instance = null;

    /**
     * Each DAO field starts null and is created on first use by its getter, so the store holds at
     * most one of each.
     */
    private FavoritesSearchesDao favoritesSearches;

    private TableSectionsDao tableSections;

    private LoyaltiesDao loyalties;

    private PhotosSectionDao photosSections;

    private MultyBioContentCache catalogCache;

    /**
     * Context for the helper and source of getMobileAppId() and getPackageName(). It must be set
     * before getInstance builds the store.
     */
    private static MyGalneVelApplication application;

    public static void setApplication(MyGalneVelApplication app) {
        GalneVelDatabase.application = app;
    }

    /**
     * Wraps a table name in double quotes and doubles any quote inside it. For example a"b becomes
     * "a""b", which SQLite reads as one identifier and not as SQL text.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Splits a comma-separated list and trims each piece, so "0, 2" gives {"0","2"}. An empty
     * string gives a single empty element, because String.split returns the whole input when no
     * comma is found.
     */
    private static String[] splitList(String list) {
        String[] values = list.split(",");
        for (int i = 0; i < values.length; i++) {
            values[i] = values[i].trim();
        }
        return values;
    }

    /**
     * Builds the ? list for an IN clause. A count of 3 gives "?,?,?" and a count of 0 gives an
     * empty string.
     */
    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.toString();
    }

    /**
     * @return Database Instance
     */
    public static GalneVelDatabase getInstance() {
        // Creates the store lazily with no locking. The first caller fixes the instance, and the
        // constructor reads the static application at that moment.
        if (instance == null) {
            new BaseDataStore();
            instance = new GalneVelDatabase();
        }
        return instance;
    }

    private GalneVelDatabase() {
        dbHelper = new DatabaseHelper(application);
    }

    /**
     * @throws SQLException
     */
    public void open() throws SQLException {
        // On first use getWritableDatabase creates the file and runs DatabaseHelper.onCreate. It
        // runs onUpgrade when the stored version is lower than the helper's version, then returns
        // the handle.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        // Checks the handle first, so calling close twice, or before open, does not fail.
        if (database != null && database.isOpen()) {
            database.close();
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * Returns the same DAO on every call after the first.
     */
    public FavoritesSearchesDao getFavoritesSearches() {
        if (favoritesSearches == null) {
            favoritesSearches = new FavoritesSearchesDao();
        }
        return favoritesSearches;
    }

    public TableSectionsDao getTableSections() {
        if (tableSections == null) {
            tableSections = new TableSectionsDao();
        }
        return tableSections;
    }

    public LoyaltiesDao getLoyalties() {
        if (loyalties == null) {
            loyalties = new LoyaltiesDao();
        }
        return loyalties;
    }

    public PhotosSectionDao getPhotosSections() {
        if (photosSections == null) {
            photosSections = new PhotosSectionDao();
        }
        return photosSections;
    }

    public MultyBioContentCache getCatalogCache() {
        if (catalogCache == null) {
            catalogCache = new MultyBioContentCache();
        }
        return catalogCache;
    }

    /**
     * Stores one content string and one version per numeric tab id in mbio_content. Because id is
     * the primary key, each tab has at most one row.
     */
    public class MultyBioContentCache {
        /**
         * Returns true when a row with this id exists. Any query failure is printed and reported
         * as false.
         */
        public boolean hasContent(int appTabId) {

            try {
                Cursor result = database.query("mbio_content", null, "id=" + appTabId, null, null, null, null);
                if (result != null) {
                    try {
                        result.moveToFirst();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    // getCount gives the number of matching rows, which is at most one because id
                    // is the primary key.
                    int size = result.getCount();
                    result.close();
                    if (size > 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (Exception p) {
                p.printStackTrace();
            }
            return false;
        }

        /**
         * Returns 0 when no row matches. getLong on an empty cursor throws an index exception that
         * the inner catch does not take, the finally block closes the cursor, and the outer catch
         * returns the untouched 0.
         */
        public long getVersion(int appTabId) {
            long version = 0;
            try {
                Cursor result = database.query("mbio_content", new String[]{"mbio_version"}, "id=" + appTabId, null, null, null, null);
                if (result != null) {
                    try {
                        result.moveToFirst();
                        version = result.getLong(result.getColumnIndex("mbio_version"));
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } finally {
                        result.close();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                return version;
            }
            AppLogger.warn(TAG, "getCatalogVersion: catalogLog  version :" + version);
            return version;
        }

        public void saveContent(int tabId, String content, String mbioVersion) {
            // Works as an upsert: an existing row is replaced through updateContent, otherwise a
            // new row is inserted.
            if (hasContent(tabId)) {
                updateContent(tabId, content, mbioVersion);
            } else {
                ContentValues values = new ContentValues();
                values.put("id", tabId);
                values.put("content", content);
                values.put("mbio_version", mbioVersion);

                // insert reports failure by returning -1 instead of throwing, and that value is
                // not used here.
                database.insert("mbio_content", null, values);
            }
        }

        public boolean updateContent(int tabId, String content, String mbioVersion) {
            // Deletes the old row through rawQuery. The statement only runs once the cursor is
            // stepped, which moveToFirst below does before the insert.
            Cursor cursor = database.rawQuery("delete from mbio_content WHERE id=" + tabId, null);

            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    ContentValues values = new ContentValues();
                    values.put("id", tabId);
                    values.put("content", content);
                    values.put("mbio_version", mbioVersion);

                    // insert returns -1 on failure, so the boolean tells whether the replacement
                    // row was written.
                    long rowId = database.insert("mbio_content", null, values);
                    if (rowId != -1) {
                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    cursor.close();
                    return false;
                }
            } else {
                return false;
            }
        }

        public String getContent(int tabId) {
            Cursor result = null;
            try {
                result = database.query(
                        "mbio_content", null, "id=" + tabId, null,
                        null, null, null);
                if (result != null) {
                    @SuppressWarnings("UnusedAssignment")
                    String content = null;
                    // Walks every returned row and keeps the last content seen. With no row the
                    // result stays null.
                    while (result.moveToNext()) {
                        content = result.getString(result.getColumnIndex("content"));
                    }
                    result.close();
                    return content;
                } else {
                    return null;
                }
            } catch (Exception p) {
                p.printStackTrace();
                // A failure returns an empty string, while a null cursor returns null, so callers
                // can get either empty result.
                return "";
            }
        }
    }

    /**
     * Stores a tab's photo array split into pages of up to 20 JSON items per row. Each row is
     * keyed by tab id, by page number in sort_order, and by the current app id.
     */
    public class PhotosSectionDao {

        public void insertPhoto(String appTabId, String sortOrder, String data) {
            ContentValues values = new ContentValues();
            // The tab id must parse as an int; otherwise NumberFormatException reaches the caller.
            values.put("_id", Integer.parseInt(appTabId));
            values.put("sort_order", sortOrder);
            values.put("data", data);
            values.put("app_id", application.getMobileAppId());

            database.insert("photos_section", null, values);

        }

        public void savePhotos(String appTabId, JSONArray photos) throws JSONException {
            // Removes all earlier pages for this tab and app before writing. moveToFirst steps the
            // cursor so the delete actually runs.
            Cursor localCursor = database.rawQuery("delete from photos_section WHERE _id=?"
                    + " and app_id=" + application.getMobileAppId(), new String[]{appTabId});
            localCursor.moveToFirst();
            localCursor.close();

            // get total pages
            int rem = photos.length() / 20;
            // Example with 45 photos: 45/20 = 2, so pages = 3 and the loop runs 4 times (pages
            // 3..0). Page 0 holds indices 0–19, page 1 holds 20–39, page 2 holds 40–44, and page 3
            // is empty and not stored.
            int pages = rem;
            // With an empty array, rem is 0 and pages becomes 1. The loop then runs twice and
            // stores nothing, so the tab has no rows after the delete.
            pages++;
            int sortOrder = 0;

            // each page starts where the previous page ended
            for (int pageEnd = 20, index = 0; pages >= 0; sortOrder++, index = pageEnd, pageEnd += 20) {

                // A fresh array for each page, so each row holds only that page's slice.
                JSONArray onePage = new JSONArray();
                // index carries over from the previous page, so each element is visited once. The
                // inner loop stops at pageEnd or at the end of the array.
                for (; index < photos.length(); index++) {
                    if (index < pageEnd) {
                        onePage.put(photos.get(index));
                    } else {
                        break;
                    }
                }

                // Empty pages are skipped, so the stored sort_order values run from 0 with no
                // gaps.
                if (onePage.length() > 0) {
                    // The page number is stored as its decimal string, for example "0" for the
                    // first page.
                    insertPhoto(appTabId, sortOrder + "", onePage.toString());
                }

                pages--;
            }

        }


        /**
         * pageIndex is a comma-separated list of page numbers. For tab "12" and "0, 2" the
         * arguments become {"12","0","2"} and the clause ends "sort_order in (?,?)", returning the
         * data of pages 0 and 2. There is no ORDER BY, so rows come back in whatever order the
         * query yields.
         */
        public ArrayList<String> getPhotoData(String appTabId, String pageIndex) {
            ArrayList<String> imgData = new ArrayList<>();
            try {
                String[] pages = splitList(pageIndex);
                String[] args = new String[pages.length + 1];
                args[0] = appTabId;
                System.arraycopy(pages, 0, args, 1, pages.length);
                Cursor mDbCursor = database.query("photos_section", null,
                        "_id=? and app_id="
                                + application.getMobileAppId() + " and sort_order in (" + placeholders(pages.length) + ")", args, null, null, null);
                if (mDbCursor != null) {
                    while (mDbCursor.moveToNext()) {
                        imgData.add(mDbCursor.getString(mDbCursor.getColumnIndex("data")));
                    }

                    mDbCursor.close();
                }
            } catch (Exception ex) {
                // On any failure the partial list is dropped and an empty list is returned.
                imgData = new ArrayList<>();
                ex.printStackTrace();
            }
            return imgData;
        }

    }

    /**
     * Reads and deletes loyalty rows in a table the caller names. The name is quoted, while the
     * app and loyalty ids are ints written straight into the SQL.
     */
    public class LoyaltiesDao {
        /**
         * Returns USED_PUNCHES of the first matching row, or 0 when no row matches or the read
         * fails.
         */
        public int getUsedPunches(String table, int appId, int loyaltyId) {
            int usedPunches = 0;

            Cursor cursor = database.rawQuery("select USED_PUNCHES from " + quoteIdentifier(table) +
                    " where APP_ID=" + appId + " and ID_PK=" + loyaltyId, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        usedPunches = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor.close();
            }

            return usedPunches;
        }

        /**
         * Returns true when at least one row was removed.
         */
        public boolean deleteLoyalty(String table, int appId, int loyaltyId) {
            return database.delete(quoteIdentifier(table), "APP_ID = " + appId + " and " +
                    "ID_PK =" + loyaltyId, null) != 0;
        }

        /**
         * Collects every ID_PK for the app as decimal strings, in the order the query returns
         * them.
         */
        public ArrayList<String> getLoyaltyIds(String table, int appId) {
            ArrayList<String> ids = new ArrayList<>();
            Cursor cursor = database.rawQuery("select ID_PK from " + quoteIdentifier(table) +
                    " where APP_ID=" + appId, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        ids.add("" + cursor.getInt(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor.close();
            }

            return ids;
        }
    }

    /**
     * Keeps favourite item ids per catalog in TABLE_MENUS_FAVORITES_SEARCHES, each row tagged with
     * the current app id.
     */
    public class FavoritesSearchesDao {

        /**
         * Synchronized on this DAO, so two inserts through it never overlap. An exception is
         * printed and result keeps its starting 0; otherwise result is the row id that
         * insertOrThrow returned.
         */
        private synchronized long insertOrThrowRow(String tableName, ContentValues values_notes) {
            long result = 0;
            try {
                result = database.insertOrThrow(tableName, null, values_notes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result == -1) {
                AppLogger.error(" Failed MTK", "Failed insert table " + tableName + " \n" + values_notes);
            } else {
                AppLogger.error(" Success MTK", "Success insert table " + tableName + " \n" + values_notes);
            }
            return result;
        }

        /**
         * Inserts only when no row has the same ITEM_ID and CATALOG_ID, so repeated calls keep a
         * single entry. The duplicate check does not look at app_id.
         */
        public void addFavorite(Activity activity, String itemId, String catalogId) {
            Cursor cursor = database.rawQuery("select ITEM_ID from " +
                    "TABLE_MENUS_FAVORITES_SEARCHES where " +
                    "ITEM_ID=? and " +
                    "CATALOG_ID=?", new String[]{itemId, catalogId});
            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put("ITEM_ID", itemId);
                    values.put("CATALOG_ID", catalogId);
                    values.put("app_id", application.getMobileAppId());

                    insertOrThrowRow("TABLE_MENUS_FAVORITES_SEARCHES", values);
                }
            }
        }

        /**
         * Column 1 is ITEM_ID in the table's column order (ID, ITEM_ID, CATALOG_ID, app_id).
         * Ordering by the autoincrement ID in descending order puts the newest favourite first.
         */
        public ArrayList<String> getFavorites(String catalogId) {
            ArrayList<String> favorites = new ArrayList<>();
            Cursor cursor = database.rawQuery("select * from TABLE_MENUS_FAVORITES_SEARCHES" +
                    " WHERE CATALOG_ID=? and " +
                    "app_id=" + application.getMobileAppId() + " order by ID desc", new String[]{catalogId});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    favorites.add(cursor.getString(1));
                }
                cursor.close();
            }
            return favorites;
        }

        /**
         * Returns true when at least one matching row of the current app was deleted.
         */
        public boolean removeFavorite(String itemId, String catalogId) {
            int count = database.delete("TABLE_MENUS_FAVORITES_SEARCHES", "ITEM_ID=? AND " +
                    "CATALOG_ID=? and app_id=" + application.getMobileAppId(), new String[]{itemId, catalogId});
            return count >= 1;
        }
    }

    /**
     * Handles tab rows in table_sections, catalog versions in CATALOG and catalog JSON in cache
     * files. Most lookups are limited to the current app id.
     */
    public class TableSectionsDao {

        /**
         * Returns true when a row with this _id exists for the current app. Failures are printed
         * and treated as false.
         */
        public boolean exists(String appTabId) {

            try {
                Cursor result = database.query("table_sections", null, "_id=? and app_id=" + application.getMobileAppId(), new String[]{appTabId}, null, null, null);
                if (result != null) {
                    try {
                        result.moveToFirst();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();

                    }
                    int size = result.getCount();
                    result.close();
                    if (size > 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (Exception p) {
                p.printStackTrace();
            }
            return false;
        }

        /**
         * Changes only the unselected logo, and only when the tab already exists for this app; a
         * missing tab stays missing.
         */
        public void updateTabLogo(String appTabId, String imageName) {

            if (exists(appTabId)) {
                ContentValues values = new ContentValues();
                values.put("tab_logo_unselected_image", imageName);

                database.update("table_sections", values, "_id=? and app_id=" + application.getMobileAppId(), new String[]{appTabId});
                AppLogger.verbose("####id", imageName);
                AppLogger.error("####id", imageName);
                AppLogger.info("####id", imageName);
            }

        }


        /**
         * Upsert keyed by _id. An existing row goes through updateTab; otherwise a row is inserted
         * with app_id taken from appIdm, not from the application. The insert path needs appTabId
         * to parse as an int.
         */
        public void saveTab(String appTabId, String featureId, String customName, String sortOrder, String selectedImage, String unselectedImage, String bgImage, String appIdm, String tabShown) {
            if (exists(appTabId)) {
                updateTab(appTabId, featureId, customName, sortOrder, selectedImage, unselectedImage, bgImage, tabShown);
            } else {
                ContentValues values = new ContentValues();
                values.put("_id", Integer.parseInt(appTabId));
                values.put("feature_id", featureId);
                values.put("tab_custom_name", customName);
                values.put("sort_order", sortOrder);
                values.put("tab_logo_selected_image", selectedImage);
                values.put("tab_logo_unselected_image", unselectedImage);
                values.put("bg_image", bgImage);
                values.put("app_id", appIdm);
                values.put("tab_shown", tabShown);
                AppLogger.error("Inserted UrbarData", "_id=" + appTabId + ", feature_id=" + featureId + ", tab_custom_name=" + customName + ", sort_order=" + sortOrder + ", tab_logo_selected_image=" + selectedImage + ", tab_logo_unselected_image=" + unselectedImage + ", bg_image=" + bgImage + ", app_id=" + appIdm + ", tab_shown=" + tabShown);
                database.insert("table_sections", null, values);
            }
        }

        /**
         * Overwrites every listed column except app_id on the row with this _id for the current
         * app. Returns true when a row matched.
         */
        public boolean updateTab(String appTabId, String featureId, String customName, String sortOrder, String selectedImage, String unselectedImage, String bgImage, String tabShown) {
            ContentValues values = new ContentValues();
            values.put("_id", appTabId);
            values.put("feature_id", featureId);
            values.put("tab_custom_name", customName);
            values.put("sort_order", sortOrder);
            values.put("tab_logo_selected_image", selectedImage);
            values.put("tab_logo_unselected_image", unselectedImage);
            values.put("bg_image", bgImage);
            values.put("tab_shown", tabShown);

            int updated = database.update("table_sections", values, "_id=? and app_id=" + application.getMobileAppId(), new String[]{appTabId});
            if (updated > 0) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns the first tab row for this feature id in the current app. It returns null for an
         * empty id, when no row exists, or when the read fails. The unselected logo is not copied
         * into the result.
         */
        public HomeTabData getTabByFeatureId(String featureId) {
            if (SnapTextUtil.isEmpty(featureId)) {
                return null;
            }
            Cursor result = database.query("table_sections", null, "feature_id=? and app_id=" + application.getMobileAppId(), new String[]{featureId}, null, null, null);

            if (result != null) {
                try {
                    if (result.moveToFirst()) {
                        final HomeTabData mSelectedItem = new HomeTabData();
                        mSelectedItem.set_id(result.getString(result.getColumnIndex("_id")));
                        mSelectedItem.setFeatureId(result.getString(result.getColumnIndex("feature_id")));
                        mSelectedItem.setTabCustomName(result.getString(result.getColumnIndex("tab_custom_name")));
                        mSelectedItem.setSort_order(result.getString(result.getColumnIndex("sort_order")));
                        mSelectedItem.setTab_logo_selected_image(result.getString(result.getColumnIndex("tab_logo_selected_image")));
                        mSelectedItem.setBg_image(result.getString(result.getColumnIndex("bg_image")));
                        mSelectedItem.setShow_section(result.getString(result.getColumnIndex("tab_shown")));
                        result.close();
                        return mSelectedItem;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result.close();
                }
            }
            return null;
        }

        /**
         * Same mapping as getTabByFeatureId, but the row is found by _id.
         */
        public HomeTabData getTabById(String appTabId) {
            if (SnapTextUtil.isEmpty(appTabId)) {
                return null;
            }
            Cursor result = database.query("table_sections", null, "_id=? and app_id=" + application.getMobileAppId(), new String[]{appTabId}, null, null, null);

            if (result != null) {
                try {
                    if (result.moveToFirst()) {
                        final HomeTabData mSelectedItem = new HomeTabData();
                        mSelectedItem.set_id(result.getString(result.getColumnIndex("_id")));
                        mSelectedItem.setFeatureId(result.getString(result.getColumnIndex("feature_id")));
                        mSelectedItem.setTabCustomName(result.getString(result.getColumnIndex("tab_custom_name")));
                        mSelectedItem.setSort_order(result.getString(result.getColumnIndex("sort_order")));
                        mSelectedItem.setTab_logo_selected_image(result.getString(result.getColumnIndex("tab_logo_selected_image")));
                        mSelectedItem.setBg_image(result.getString(result.getColumnIndex("bg_image")));
                        mSelectedItem.setShow_section(result.getString(result.getColumnIndex("tab_shown")));
                        result.close();
                        return mSelectedItem;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result.close();
                }
            }
            return null;
        }

        /**
         * Like getTabById, but tab_shown is left unset on the result.
         */
        public HomeTabData getTabByIdBasic(String appTabId) {
            if (SnapTextUtil.isEmpty(appTabId)) {
                return null;
            }
            Cursor result = database.query("table_sections", null, "_id=? and app_id=" + application.getMobileAppId(), new String[]{appTabId}, null, null, null);

            if (result != null) {
                try {
                    if (result.moveToFirst()) {
                        final HomeTabData mSelectedItem = new HomeTabData();
                        mSelectedItem.set_id(result.getString(result.getColumnIndex("_id")));
                        mSelectedItem.setFeatureId(result.getString(result.getColumnIndex("feature_id")));
                        mSelectedItem.setTabCustomName(result.getString(result.getColumnIndex("tab_custom_name")));
                        mSelectedItem.setSort_order(result.getString(result.getColumnIndex("sort_order")));
                        mSelectedItem.setTab_logo_selected_image(result.getString(result.getColumnIndex("tab_logo_selected_image")));
                        mSelectedItem.setBg_image(result.getString(result.getColumnIndex("bg_image")));
                        result.close();
                        return mSelectedItem;
                    }
                } catch (Exception e) {
                    result.close();
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Lists tabs of the current app whose tab_shown equals 1, leaving out feature ids 1000 and
         * 1001, ordered by sort_order. Returns null if the query throws and an empty list when
         * nothing matches.
         */
        public ArrayList<HomeTabData> getVisibleTabs() {
            ArrayList<HomeTabData> tabData = null;
            Cursor result;

            try {
                String[] columns = new String[]{"_id", "feature_id", "tab_custom_name", "bg_image", "sort_order", "tab_logo_selected_image", "tab_shown"};
                String query = "feature_id!=1000 and feature_id!=1001 and tab_shown==1 and app_id=" + application.getMobileAppId();

                result = database.query("table_sections",
                        columns, query, null, null, null, "sort_order");
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }

            if (result != null) {
                tabData = new ArrayList<>();
                while (result.moveToNext()) {
                    HomeTabData mSelectedItem = new HomeTabData();
                    mSelectedItem.set_id(result.getString(result.getColumnIndex("_id")));
                    mSelectedItem.setFeatureId(result.getString(result.getColumnIndex("feature_id")));
                    mSelectedItem.setTabCustomName(result.getString(result.getColumnIndex("tab_custom_name")));
                    mSelectedItem.setSort_order(result.getString(result.getColumnIndex("sort_order")));
                    mSelectedItem.setTab_logo_selected_image(result.getString(result.getColumnIndex("tab_logo_selected_image")));
                    mSelectedItem.setBg_image(result.getString(result.getColumnIndex("bg_image")));
                    mSelectedItem.setShow_section(result.getString(result.getColumnIndex("tab_shown")));
                    AppLogger.verbose("pos", mSelectedItem.getFeatureId() + "**********");
                    tabData.add(mSelectedItem);
                    AppLogger.error("Success", mSelectedItem.getTabCustomName());
                }
                result.close();
            }

            return tabData;
        }

        /**
         * Lists every tab of the current app ordered by sort_order, whatever its tab_shown value.
         * Returns null if the query throws.
         */
        public ArrayList<HomeTabData> getAllTabs() {
            ArrayList<HomeTabData> tabData = null;
            Cursor result;

            try {
                String[] columns = new String[]{"_id", "feature_id", "tab_custom_name", "bg_image", "sort_order", "tab_logo_selected_image", "tab_shown"};
                String query = "app_id=" + application.getMobileAppId();

                result = database.query("table_sections",
                        columns, query, null, null, null, "sort_order");
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }

            if (result != null) {
                tabData = new ArrayList<>();
                while (result.moveToNext()) {
                    HomeTabData mSelectedItem = new HomeTabData();
                    mSelectedItem.set_id(result.getString(result.getColumnIndex("_id")));
                    mSelectedItem.setFeatureId(result.getString(result.getColumnIndex("feature_id")));
                    mSelectedItem.setTabCustomName(result.getString(result.getColumnIndex("tab_custom_name")));
                    mSelectedItem.setSort_order(result.getString(result.getColumnIndex("sort_order")));
                    mSelectedItem.setTab_logo_selected_image(result.getString(result.getColumnIndex("tab_logo_selected_image")));
                    mSelectedItem.setBg_image(result.getString(result.getColumnIndex("bg_image")));
                    mSelectedItem.setShow_section(result.getString(result.getColumnIndex("tab_shown")));
                    AppLogger.verbose("pos", mSelectedItem.getFeatureId() + "**********");
                    tabData.add(mSelectedItem);
                    AppLogger.error("Success", mSelectedItem.getTabCustomName());
                }
                result.close();
            }

            return tabData;
        }

        /**
         * Reads CATALOG_VERSION for one tab, catalog and location of the current app. With no row,
         * getLong throws past the IllegalStateException catch, the finally block closes the
         * cursor, and the outer catch returns 0.
         */
        public long getCatalogVersion(int catalogAppTabId, int catalogId, int locationId) {


            long result = 0;
            try {
                Cursor cursor = database.query("CATALOG",
                        new String[]{"CATALOG_VERSION"},
                        "CATALOG_APPTAB_ID=" + catalogAppTabId + " AND " +
                                "CATALOG_ID=" + catalogId + " AND " +
                                "LOCATION_ID=" + locationId + " and " +
                                "app_id=" + application.getMobileAppId(), null, null, null, null);

                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        result = cursor.getLong(cursor.getColumnIndex("CATALOG_VERSION"));
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                AppLogger.warn(TAG, "getCatalogVersion: catalogLog exception " + e.toString());
                e.printStackTrace();
                return result;
            }
            AppLogger.warn(TAG, "getCatalogVersion: catalogLog  version :" + result);
            return result;
        }

        /**
         * Sets the new version and blanks CATALOG_DATA on matching rows of the current app.
         * Returns the number of rows changed.
         */
        private long updateCatalogVersion(int catalogAppTabId, int catalogId, int locationId, long version) {

            ContentValues values = new ContentValues();
            values.put("CATALOG_DATA", "");
            values.put("CATALOG_VERSION", version);
            long result = database.update("CATALOG", values, "CATALOG_APPTAB_ID=" + catalogAppTabId + " AND CATALOG_ID=" + catalogId + " AND LOCATION_ID=" + locationId + " and app_id=" + application.getMobileAppId(), null);
            return result;
        }

        /**
         * Picks update or insert by whether the cache file exists, not by whether a CATALOG row
         * exists. On update only the version changes and CATALOG_DATA is blanked. On insert the
         * data is stored in the row with the given appId. Afterwards the data goes to the cache
         * file only if it parses as a JSON object.
         */
        public void setCatalogData(int catalogAppTabId, int catalogId, int locationId, long version, String data, String appId) {

            if (isCatalogCached(catalogAppTabId, catalogId, locationId)) {
                updateCatalogVersion(catalogAppTabId, catalogId, locationId, version);
                AppLogger.warn(TAG, "setCatalogDataInCache: catalogLog version updated to...." + version);
            } else {
                ContentValues values = new ContentValues();

                values.put("CATALOG_APPTAB_ID", catalogAppTabId);
                values.put("CATALOG_ID", catalogId);
                values.put("LOCATION_ID", locationId);
                values.put("CATALOG_VERSION", version);
                values.put("CATALOG_DATA", data);
                values.put("app_id", appId);

                database.insert("CATALOG", null, values);
                AppLogger.warn(TAG, "setCatalogDataInCache: - version added as...." + version);

            }

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Data that is not a JSON object stops here, so the row is written but no file is.
            if (null == jsonObject) {
                return;
            }

            try {
                // The file name is the three ids joined by underscores; for example tab 12,
                // catalog 3, location 7 gives "12_3_7". getCatalogDataFromCache and
                // isCatalogCached build the same name.
                String jsonDataFileId = String.format("%s_%s_%s", catalogAppTabId, catalogId, locationId);

                File cacheDir = new File(FacebookSdk.getCacheDir(), "");
                // The path is the cache directory's path string with the id appended directly. All
                // three catalog file methods build it this way, so they point at the same file.
                // The JSON text is stored as one serialized String object.
                ObjectOutputStream objectOutputStream =
                        new ObjectOutputStream(
                                new FileOutputStream(
                                        new File(
                                                cacheDir, "") + jsonDataFileId));
                // Writes jsonObject.toString() and not the raw data, so the file holds the text as
                // JSONObject re-serializes it.
                objectOutputStream.writeObject(jsonObject.toString());
                objectOutputStream.close();
                AppLogger.warn(TAG, "setCatalogDataInCache: catalogLog saved in cache " + jsonDataFileId);
            } catch (IOException e) {
                e.printStackTrace();
                AppLogger.warn(TAG, "setCatalogDataInCache: catalogLog exception " + e.toString());
            }

        }

        /**
         * Reads the serialized String back and parses it as a JSON object. A missing, unreadable
         * or non-JSON file gives null.
         */
        public String getCatalogDataFromCache(int catalogAppTabId, int catalogId, int locationId) {
            String jsonDataFileId = String.format("%s_%s_%s", catalogAppTabId, catalogId, locationId);
            JSONObject jsonObject = null;
            try {
                File cacheDir = new File(FacebookSdk.getCacheDir(), "");
                ObjectInputStream jsonDataFile =
                        new ObjectInputStream(
                                new FileInputStream(new File(cacheDir, "") + jsonDataFileId));
                jsonObject = new JSONObject((String) jsonDataFile.readObject());
                jsonDataFile.close();
                AppLogger.warn(TAG, "getCatalogDataFromCache: catalogLog fetched from cache " + jsonDataFileId);
            } catch (IOException | ClassNotFoundException
                    | JSONException e
                    ) {
                e.printStackTrace();
                AppLogger.warn(TAG, "getCatalogDataFromCache: catalogLog exception " + e.toString());

            }

            if (null == jsonObject) {
                return null;
            }
            return jsonObject.toString();

        }

        /**
         * Returns true only when the cache file for these ids exists; no database row is checked.
         */
        public boolean isCatalogCached(int catalogAppTabId, int catalogId, int locationId) {
            File jsonFile = null;
            try {
                String jsonDataFileId = String.format("%s_%s_%s", catalogAppTabId, catalogId, locationId);
                File cacheDir = new File(FacebookSdk.getCacheDir(), "");
                jsonFile = new File(new File(cacheDir, "") + jsonDataFileId);

                AppLogger.warn(TAG, "isCatalogExistInCache: catalogLog file exists: " + jsonFile.exists());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == jsonFile) {
                return false;
            } else {
                return jsonFile.exists();
            }
        }


        /**
         * Returns bg_image of the matching tab. With no row, getString throws, the cursor is
         * closed and "" is returned. A null cursor gives null.
         */
        public String getTabBgImage(String appTabId) {

            String imagUrl = "";
            Cursor result;
            result = database.query("table_sections", new String[]{"bg_image"}, "_id=? and app_id=" + application.getMobileAppId(), new String[]{appTabId}, null, null, null, null);

            if (result != null) {
                try {
                    result.moveToFirst();
                    imagUrl = result.getString(result.getColumnIndex("bg_image"));

                    result.close();
                    return imagUrl;
                } catch (Exception e) {
                    e.printStackTrace();
                    result.close();
                }
            } else {
                return null;
            }

            return imagUrl;
        }

        /**
         * Same as getTabBgImage, but for the unselected logo. It returns "" both when no row
         * matches and when the read fails.
         */
        public String getTabLogoUnselected(String appTabId) {

            String imagUrl = "";
            Cursor result = database.query("table_sections", new String[]{"tab_logo_unselected_image"}, "_id=? and app_id=" + application.getMobileAppId(), new String[]{appTabId}, null, null, null, null);

            if (result != null) {
                try {
                    result.moveToFirst();
                    imagUrl = result.getString(result.getColumnIndex("tab_logo_unselected_image"));
                    result.close();
                    return imagUrl;
                } catch (Exception e) {
                    e.printStackTrace();
                    result.close();
                }
            }
            return imagUrl;
        }

        /**
         * The ORDER BY is appended to the selection text because the orderBy argument is null.
         * Returns the logos of every tab with this feature in the current app. With no rows,
         * moveToFirst leaves the cursor after the last row, so the list is empty. Null is returned
         * only if moveToFirst throws IllegalStateException.
         */
        public ArrayList<String> getTabLogosUnselectedByFeature(String featureId) {
            ArrayList<String> logoImages = new ArrayList<>();
            Cursor cursor = database.query("table_sections", new String[]{"tab_logo_unselected_image"},
                    "feature_id=? and app_id=" +
                            application.getMobileAppId()
                            + " order by sort_order", new String[]{featureId}, null, null, null, null);
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                } catch (IllegalStateException e) {
                    e.printStackTrace();

                    return null;
                }
                ArrayList<String> objects = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    logoImages.add(cursor.getString(cursor.getColumnIndex("tab_logo_unselected_image")));
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return logoImages;
        }


        //MBIO
        public ArrayList<HomeTabData> buildTabsFromModel(MultyBioDataModel multyBioDataModels) {
            // Builds the tab list for a MultyBio model in a fixed order: About first, then feature
            // tabs 5, 7, 10, 16 and 19, then the custom tab, then the contact tab. Each tab after
            // About is added only when its model list is non-null and non-empty and its tab
            // resolves. A non-empty custom label replaces the stored name.
            ArrayList<HomeTabData> homeTabDatas = new ArrayList<>();
            // A null model gives an empty list instead of null.
            if (null == multyBioDataModels) {
                return homeTabDatas;
            }
            // Feature -1 is built without a query, so About is always first for a non-null model.
            HomeTabData homeTabData = createTabForFeature(-1);
            if (homeTabData != null) {
                String aboutLabel = multyBioDataModels.getCustomName().getAboutLabel();
                if (!TextUtils.isEmpty(aboutLabel)) {
                    homeTabData.setTabCustomName(aboutLabel);

                }
                homeTabDatas.add(homeTabData);
            }

            if (multyBioDataModels.getAlbumData() != null) {
                if (multyBioDataModels.getAlbumData().size() > 0) {
                    homeTabData = createTabForFeature(5);
                    if (homeTabData != null) {
                        String albumlabel = multyBioDataModels.getCustomName().getAlbumlabel();
                        if (!TextUtils.isEmpty(albumlabel)) {
                            homeTabData.setTabCustomName(albumlabel);
                        }
                        homeTabDatas.add(homeTabData);
                    }
                }
            }
            if (multyBioDataModels.getVideoDataModels() != null) {
                if (multyBioDataModels.getVideoDataModels().size() > 0) {
                    homeTabData = createTabForFeature(7);
                    if (homeTabData != null) {
                        String videoLabel = multyBioDataModels.getCustomName().getVideoLabel();
                        if (!TextUtils.isEmpty(videoLabel)) {
                            homeTabData.setTabCustomName(videoLabel);
                        }
                        homeTabDatas.add(homeTabData);
                    }
                }
            }
            if (multyBioDataModels.getEventDataModels() != null) {
                if (multyBioDataModels.getEventDataModels().size() > 0) {
                    homeTabData = createTabForFeature(10);
                    if (homeTabData != null) {
                        String eventLabel = multyBioDataModels.getCustomName().getEventLabel();
                        if (!TextUtils.isEmpty(eventLabel)) {
                            homeTabData.setTabCustomName(eventLabel);
                        }
                        homeTabDatas.add(homeTabData);
                    }
                }
            }
            if (multyBioDataModels.getPromotionDataModels() != null) {
                if (multyBioDataModels.getPromotionDataModels().size() > 0) {
                    homeTabData = createTabForFeature(16);
                    if (homeTabData != null) {
                        String promotionLabel = multyBioDataModels.getCustomName().getPromotionLabel();
                        if (!TextUtils.isEmpty(promotionLabel)) {
                            homeTabData.setTabCustomName(promotionLabel);
                        }
                        homeTabDatas.add(homeTabData);
                    }
                }
            }
            if (multyBioDataModels.getLocationDataModels() != null) {
                if (multyBioDataModels.getLocationDataModels().size() > 0) {
                    homeTabData = createTabForFeature(19);
                    if (homeTabData != null) {
                        String locationLabel = multyBioDataModels.getCustomName().getLocationLabel();
                        if (!TextUtils.isEmpty(locationLabel)) {
                            homeTabData.setTabCustomName(locationLabel);
                        }
                        homeTabDatas.add(homeTabData);
                    }
                }
            }
            if (multyBioDataModels.getCustomDataModels() != null) {
                if (multyBioDataModels.getCustomDataModels().size() > 0) {
                    // The custom tab is found by the _id taken from the first custom model, not by
                    // a feature id.
                    int customTabId = multyBioDataModels.getCustomDataModels().get(0).getMobapp_id();
                    homeTabData = createTabForId(customTabId);
                    if (homeTabData != null) {
                        String customTablabel = multyBioDataModels.getCustomName().getCustomTablabel();
                        if (!TextUtils.isEmpty(customTablabel)) {
                            homeTabData.setTabCustomName(customTablabel);
                        }
                        homeTabDatas.add(homeTabData);
                    }
                }
            }
            if (multyBioDataModels.getMultiBioContacts() != null) {
                if (multyBioDataModels.getMultiBioContacts().size() > 0) {
                    homeTabData = createTabForFeature(-3);
                    if (homeTabData != null) {
                        // The contact tab's name is always replaced by the contact text, with no
                        // emptiness check.
                        homeTabData.setTabCustomName(multyBioDataModels.getContact_text());
                        homeTabDatas.add(homeTabData);
                    }
                }
            }
            return homeTabDatas;
        }

        /**
         * Ids -1, -2 and -3 give fixed tabs with sort orders 0, 1000 and 2000 and empty images.
         * Any other id is looked up by feature_id for the current app. It returns null when no row
         * matches, and an unfilled object when the cursor is null. The unselected logo is not
         * copied from the row.
         */
        private HomeTabData createTabForFeature(int featureId) {
            HomeTabData homeTabData = new HomeTabData();
            if (featureId == -1) {
                homeTabData.set_id("-1");
                homeTabData.setFeatureId("-1");
                homeTabData.setTabCustomName("About");
                homeTabData.setSort_order("0");
                homeTabData.setTab_logo_selected_image("");
                homeTabData.setTab_logo_unselected_image("");
                homeTabData.setBg_image("");
            } else if (featureId == -2) {
                homeTabData.set_id("-2");
                homeTabData.setFeatureId("-2");
                homeTabData.setTabCustomName("Map");
                homeTabData.setSort_order("1000");
                homeTabData.setTab_logo_selected_image("");
                homeTabData.setTab_logo_unselected_image("");
                homeTabData.setBg_image("");
            } else if (featureId == -3) {
                homeTabData.set_id("-3");
                homeTabData.setFeatureId("-3");
                homeTabData.setTabCustomName("GetInTouch");
                homeTabData.setSort_order("2000");
                homeTabData.setTab_logo_selected_image("");
                homeTabData.setTab_logo_unselected_image("");
                homeTabData.setBg_image("");
            } else {
                Cursor result = database.query("table_sections", null,
                        "feature_id=" + featureId + " and app_id=" + application.getMobileAppId(), null, null, null, null);

                if (result != null) {
                    if (result.moveToFirst()) {
                        homeTabData.set_id(result.getString(result.getColumnIndex("_id")));
                        homeTabData.setFeatureId(result.getString(result.getColumnIndex("feature_id")));
                        homeTabData.setTabCustomName(result.getString(result.getColumnIndex("tab_custom_name")));
                        homeTabData.setSort_order(result.getString(result.getColumnIndex("sort_order")));
                        homeTabData.setTab_logo_selected_image(result.getString(result.getColumnIndex("tab_logo_selected_image")));
                        homeTabData.setBg_image(result.getString(result.getColumnIndex("bg_image")));

                    } else {
                        // A null here makes buildTabsFromModel skip this tab.
                        homeTabData = null;
                    }
                    result.close();
                }
            }

            return homeTabData;
        }

        /**
         * Same pattern as createTabForFeature, but keyed by _id. -1 gives a fixed "Info" tab and
         * -2 a fixed "Map" tab; other ids come from table_sections, or give null when no row
         * exists.
         */
        public HomeTabData createTabForId(int customTabId) {
            HomeTabData homeTabData = new HomeTabData();
            if (customTabId == -1) {
                homeTabData.set_id("-1");
                homeTabData.setFeatureId("-1");
                homeTabData.setTabCustomName("Info");
                homeTabData.setSort_order("0");
                homeTabData.setTab_logo_selected_image("");
                homeTabData.setTab_logo_unselected_image("");
                homeTabData.setBg_image("");
            } else if (customTabId == -2) {
                homeTabData.set_id("-2");
                homeTabData.setFeatureId("-2");
                homeTabData.setTabCustomName("Map");
                homeTabData.setSort_order("1000");
                homeTabData.setTab_logo_selected_image("");
                homeTabData.setTab_logo_unselected_image("");
                homeTabData.setBg_image("");
            } else {

                Cursor result = database.query("table_sections", null,
                        "_id=" + customTabId + " and app_id=" + application.getMobileAppId(), null, null, null, null);

                if (result != null) {
                    if (result.moveToFirst()) {
                        homeTabData.set_id(result.getString(result.getColumnIndex("_id")));
                        homeTabData.setFeatureId(result.getString(result.getColumnIndex("feature_id")));
                        homeTabData.setTabCustomName(result.getString(result.getColumnIndex("tab_custom_name")));
                        homeTabData.setSort_order(result.getString(result.getColumnIndex("sort_order")));
                        homeTabData.setTab_logo_selected_image(result.getString(result.getColumnIndex("tab_logo_selected_image")));
                        homeTabData.setBg_image(result.getString(result.getColumnIndex("bg_image")));

                    } else {
                        homeTabData = null;
                    }
                    result.close();
                }
            }

            return homeTabData;
        }

        /**
         * Deletes every tab of the current app whose _id is not in the comma-separated list. For
         * example "3, 5" binds "3" and "5" to "_id not in (?,?)". Returns true only when rows were
         * deleted, and false when none were or on error.
         */
        public boolean deleteTabsNotIn(String applicableTabIds) {
            int rowsDeleted;
            boolean result = false;
            try {
                String[] tabIds = splitList(applicableTabIds);
                rowsDeleted = database.delete("table_sections", "app_id=" + application.getMobileAppId() + " and _id not in (" + placeholders(tabIds.length) + ")", tabIds);
                if (rowsDeleted != 0) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return result;
        }

    }

    /**
     * Creates or rebuilds the schema of galnevel.db at the version given by databaseVersion.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, "galnevel.db", null, databaseVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Most tables carry an app_id column, and the DAOs filter most reads on it.
            db.execSQL("create table if not exists table_sections(_id integer primary key, feature_id integer, tab_custom_name text , sort_order integer , tab_logo_selected_image text , tab_logo_unselected_image text , tab_shown text , bg_image text, app_id integer);");
            db.execSQL("create table if not exists table_global_styles(_id integer primary key autoincrement, theme_id text UNIQUE , bottom_bar_bg_panel_img text , bottom_bar_title_font_size text , bottom_bar_title_font_color text , bottom_bar_title_font_name text , top_bar_backbtn_sel_img text , top_bar_backbtn_unsel_img text , top_bar_backbtn_pressed_img text , top_bar_bg_panel_img text , top_bar_app_logo_img text , top_bar_title_font_size text , top_bar_title_font_color text , top_bar_title_font_name text , default_font text , default_color text, app_id integer);");
            db.execSQL("create table if not exists photos_section(app_id integer, _id integer, data text , sort_order integer);");
            db.execSQL("create table if not exists stripe_tokens(tokens text, card_type text, card_name text, cards_last_four_nums text, app_id text);");
            db.execSQL("create table if not exists MENUS_SECTION (MENU_API_RESPONSE TEXT, app_id integer);");
            db.execSQL("create table if not exists MENUS_DELIVERY_ADDRESSES (TITLE TEXT PRIMARY KEY NOT NULL, NAME TEXT, address_id TEXT, COUNTRY_CODE TEXT, PHONE TEXT, EMAIL TEXT, CITY TEXT, ADDRESS_LINE_1 TEXT, ADDRESS_LINE_2 TEXT, LATTITUDE TEXT, LONGITUDE TEXT, ispickup TEXT, app_id integer);");
            db.execSQL("create table if not exists TABLE_MENUS_FAVORITES_SEARCHES (ID INTEGER PRIMARY KEY AUTOINCREMENT, ITEM_ID TEXT, CATALOG_ID TEXT, app_id integer);");
            db.execSQL("create table if not exists CATALOG (CATALOG_APPTAB_ID INTEGER, CATALOG_VERSION INTEGER, CATALOG_ID INTEGER, LOCATION_ID INTEGER, CATALOG_DATA TEXT, app_id integer);");
            // LOYALTIES is created only in onCreate. onUpgrade neither drops nor recreates it, so
            // its rows survive an upgrade.
            db.execSQL("create table if not exists LOYALTIES (ID_PK INTEGER PRIMARY_KEY UNIQUE, APP_ID INTEGER, NAME_OF_CARD TEXT, PROMO_TEXT TEXT, SECRET_CODE TEXT, SECRET_REMEPTION_CODE TEXT, NO_OF_PUNCHES INTEGER, GIFT_MESSAGE TEXT, VALID_FROM TEXT, VALID_THROUGH TEXT, CREATION_DATE TEXT, MODIFICATION_DATE TEXT, IS_EXPIRED INTEGER, USED_PUNCHES INTEGER, IS_REDEEMED INTEGER);");

            //mbio
            db.execSQL("create table mbio_content(id integer primary key, mbio_version INTEGER, content text );");

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Every table listed below is dropped and then recreated empty, so an upgrade loses
            // their rows.
            AppLogger.debug(DatabaseHelper.class.getName(),
                    "Upgrading database from version " + oldVersion + " to "
                            + newVersion + ", which will destroy all old dataHelper");
            db.execSQL("DROP TABLE IF EXISTS table_sections");
            db.execSQL("DROP TABLE IF EXISTS table_global_styles");
            db.execSQL("DROP TABLE IF EXISTS table_about");
            db.execSQL("DROP TABLE IF EXISTS table_contacts");
            db.execSQL("DROP TABLE IF EXISTS table_events");
            db.execSQL("DROP TABLE IF EXISTS table_eventstheme");
            db.execSQL("DROP TABLE IF EXISTS table_news");
            db.execSQL("DROP TABLE IF EXISTS table_newstheme");
            db.execSQL("DROP TABLE IF EXISTS MENUS_SECTION;");
            db.execSQL("DROP TABLE IF EXISTS MENUS_DELIVERY_ADDRESSES;");
            db.execSQL("DROP TABLE IF EXISTS TABLE_MENUS_FAVORITES_SEARCHES;");
            db.execSQL("DROP TABLE IF EXISTS CATALOG");
            db.execSQL("DROP TABLE IF EXISTS mbio_content");

            // photos_section is dropped only when upgrading from a version above 9, and
            // stripe_tokens only from a version above 10. In the other cases the
            // create-if-not-exists statements below keep the existing tables and their rows.
            if (oldVersion > 9)
                db.execSQL("DROP TABLE IF EXISTS photos_section");

            if (oldVersion > 10) {
                db.execSQL("DROP TABLE IF EXISTS stripe_tokens");
            }

            db.execSQL("create table if not exists table_sections(_id integer primary key, feature_id integer, tab_custom_name text , sort_order integer , tab_logo_selected_image text , tab_logo_unselected_image text , tab_shown text , bg_image text, app_id integer);");
            db.execSQL("create table if not exists table_global_styles(_id integer primary key autoincrement, theme_id text UNIQUE , bottom_bar_bg_panel_img text , bottom_bar_title_font_size text , bottom_bar_title_font_color text , bottom_bar_title_font_name text , top_bar_backbtn_sel_img text , top_bar_backbtn_unsel_img text , top_bar_backbtn_pressed_img text , top_bar_bg_panel_img text , top_bar_app_logo_img text , top_bar_title_font_size text , top_bar_title_font_color text , top_bar_title_font_name text , default_font text , default_color text, app_id integer);");
            db.execSQL("create table if not exists MENUS_SECTION (MENU_API_RESPONSE TEXT, app_id integer);");
            db.execSQL("create table if not exists MENUS_DELIVERY_ADDRESSES (TITLE TEXT PRIMARY KEY NOT NULL, NAME TEXT, address_id TEXT, COUNTRY_CODE TEXT, PHONE TEXT, EMAIL TEXT, CITY TEXT, ADDRESS_LINE_1 TEXT, ADDRESS_LINE_2 TEXT, LATTITUDE TEXT, LONGITUDE TEXT, ispickup TEXT, app_id integer);");
            db.execSQL("create table if not exists TABLE_MENUS_FAVORITES_SEARCHES (ID INTEGER PRIMARY KEY AUTOINCREMENT, ITEM_ID TEXT, CATALOG_ID TEXT, app_id integer);");
            db.execSQL("create table if not exists CATALOG (CATALOG_APPTAB_ID INTEGER, CATALOG_VERSION INTEGER, CATALOG_ID INTEGER, LOCATION_ID INTEGER, CATALOG_DATA TEXT, app_id integer);");
            db.execSQL("create table if not exists photos_section(app_id integer, _id integer, data text , sort_order integer);");
            db.execSQL("create table if not exists stripe_tokens(tokens text, card_type text, card_name text, cards_last_four_nums text, app_id text);");
            // mbio_content is created without "if not exists"; it was dropped above, so the create
            // does not fail.
            db.execSQL("create table mbio_content(id integer primary key, mbio_version INTEGER, content text );");
            // Deletes a preferences file and a database file at these fixed paths when they exist.
            // The result of delete is not checked.
            File sharedPref = new File("/dataHelper/dataHelper/" + application.getPackageName() + "/shared_prefs/GALNEVEL_APP_DATA.xml");
            if (sharedPref.exists()) {
                sharedPref.delete();
            }
            File sqlitedb = new File("/dataHelper/dataHelper/" + application.getPackageName() + "/databases/GALNEVEL_APP_DATA");
            if (sqlitedb.exists()) {
                sqlitedb.delete();
            }
        }
    }

}
