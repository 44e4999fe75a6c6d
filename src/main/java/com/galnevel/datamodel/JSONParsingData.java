/*
 * Turns server JSON, read with org.json, into the app's entity, theme and settings models, and
 * reads two stored settings blobs back from the app-data shared preferences. Most list parsers
 * walk a JSONArray inside one try block and build one model per element, often with sortOrder set
 * to the element index; on the first exception they stop and return whatever was built so far. The
 * location, activity and optional sub-section parsers catch per item or per field instead. String
 * fields go through handleNullForString, which swaps the text "null" (what org.json gives for a
 * JSON null) for a fallback. setAppTabData handles one tab record: it keeps most section payloads
 * as raw JSON text on the tab model and writes the home-image list and a multibio flag into
 * preferences. Several methods call the application's own parser instance rather than this one,
 * and the static sHashMap is shared by every instance.
 */
package com.galnevel.datamodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnevel.cards.CardTabData;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.util.AppLogger;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.datamodel.entities.AlbumData;
import com.galnevel.datamodel.entities.AppTabDataModel;
import com.galnevel.datamodel.entities.BackgroundImageDataModel;
import com.galnevel.datamodel.entities.BioDataModel;
import com.galnevel.datamodel.entities.CatalogDataModel;
import com.galnevel.datamodel.entities.CommentDataModel;
import com.galnevel.datamodel.entities.ContactDataModel;
import com.galnevel.datamodel.entities.CopyrightDataModel;
import com.galnevel.datamodel.entities.CountryDataModel;
import com.galnevel.datamodel.entities.CurrencyDataModel;
import com.galnevel.datamodel.entities.CustomTab;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.FanDataModel;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.datamodel.entities.HomeImageDataModel;
import com.galnevel.datamodel.entities.IngredientDataModel;
import com.galnevel.datamodel.entities.InterestsInProfileDataModel;
import com.galnevel.datamodel.entities.LikeDataModel;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationMessage;
import com.galnevel.datamodel.entities.LocationPropertyDataModel;
import com.galnevel.datamodel.entities.LocationPropertyTimingData;
import com.galnevel.datamodel.entities.LocationTaxDataModel;
import com.galnevel.datamodel.entities.LocationsInProfileDataModel;
import com.galnevel.datamodel.entities.LoginSettingDataModel;
import com.galnevel.datamodel.entities.LoyalitiesLocationDataModel;
import com.galnevel.datamodel.entities.LoyalityDataModel;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.MobappDataModel;
import com.galnevel.datamodel.entities.MultiBioSubsectionCustomLabels;
import com.galnevel.datamodel.entities.MultibioContact;
import com.galnevel.datamodel.entities.MultibiocategoryDataModel;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.datamodel.entities.MusicDataModel;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.datamodel.entities.NewsPhotoDataModel;
import com.galnevel.datamodel.entities.OnBoardingData;
import com.galnevel.datamodel.entities.PhotoAlbumList;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.datamodel.entities.PreviewPushAppTabDataRecords;
import com.galnevel.datamodel.entities.PreviewPushAppsTabData;
import com.galnevel.datamodel.entities.PreviewPushGroupsData;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.datamodel.entities.ReservationDataModel;
import com.galnevel.datamodel.entities.SettingTagData;
import com.galnevel.datamodel.entities.TabDataModel;
import com.galnevel.datamodel.entities.VideoDataModel;
import com.galnevel.deliveryexpress.theme.AccentThemeModel;
import com.galnevel.deliveryexpress.theme.BottomBarThemeModel;
import com.galnevel.deliveryexpress.theme.ButtonCustomStyle;
import com.galnevel.deliveryexpress.theme.LeftSliderThemeModel;
import com.galnevel.deliveryexpress.theme.MoreScreenThemeModel;
import com.galnevel.deliveryexpress.theme.SectionThemeModel;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;
import com.galnevel.genericpage.FormField;
import com.galnevel.genericpage.FormSection;
import com.galnevel.sections.wallet.models.WalletSectionsDataModel;
import com.galnevel.spendloyalty.model.RewardItem;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used for setting values from the JSON
 * response to the data model classes. It also provides general methods
 * to handle null values in the response.
 */

public class JSONParsingData {
    /**
     * Album-to-songs index rebuilt by getSongsByAlbumName. Because it is static, every instance
     * and every caller holds the same map object, and each rebuild clears the lists held by
     * earlier callers.
     */
    public static HashMap<String, ArrayList<MusicDataModel>> sHashMap;
    private static final String TAG = JSONParsingData.class.getSimpleName();
    /**
     * Supplies getMobileAppId, which many constructors below parse with Integer.parseInt. A
     * non-numeric id throws NumberFormatException, which each list parser's catch treats like any
     * other bad element and so ends the loop.
     */
    private MyGalneVelApplication app;

    /**
     * Keeps the application so the parsers can read the mobile app id and string resources.
     */
    public JSONParsingData(MyGalneVelApplication application) {
        app = application;
    }

    /**
     * This method is used for Setting AlbumData
     *
     * @param array JSONArray
     */
    public ArrayList<AlbumData> setAlbumData(JSONArray array) {

        // Builds albums recursively. Each element yields an AlbumData whose photos come from its
        // "Photo" array and whose sub-albums come from "Album" or, when present, "children". A
        // failure on element k leaves elements 0 to k-1 in the returned list.
        ArrayList<AlbumData> alb = new ArrayList<AlbumData>();
        try{
            for(int i=0; i < array.length(); i++){
                JSONObject obj= array.getJSONObject(i);
                // "id" is required: getInt throws when it is absent or not numeric, which ends the
                // whole parse through the outer catch.
                AlbumData album = new AlbumData(obj.getInt("id"), Integer.parseInt(app.getMobileAppId()));
                album.setAlbumName(handleNullForString(obj.getString("albumName"),null));
                // Sort order is the position in the incoming array, so the server's order is kept
                // rather than any order by id.
                album.setSortOrder(i);
                album.setRoot(obj.getBoolean("isRoot"));

                // isNull(0) is true for an empty array as well as for a leading JSON null. For
                // "Photo": [] the album gets an empty photo list rather than a call to
                // setPhotoData. A missing "Photo" key makes getJSONArray throw, which ends the
                // whole album list.
                if(!obj.getJSONArray("Photo").isNull(0))
                {
                    album.setPhotodata(setPhotoData(obj.getJSONArray("Photo")));

                }
                else
                {
                    album.setPhotodata(new ArrayList<PhotoDataModel>());
                }

                // Nested "Album" gets its own try so that a missing or non-array value only leaves
                // this album without sub-albums. In that case the catch sets an empty list instead
                // of ending the outer loop.
                try {
                    // Recursion depth follows the JSON nesting. An "Album": [] array skips the
                    // recursive call and leaves the sub-album list as AlbumData's default.
                    if(!obj.getJSONArray("Album").isNull(0)){
                        album.setAlbumData(setAlbumData(obj.getJSONArray("Album")));
                    }

                }catch (Exception e) {
                    album.setAlbumData(new ArrayList<AlbumData>());
                }

                // "children" runs after "Album", so when both are present the children list
                // replaces the sub-albums parsed from "Album". A "children" value that is not an
                // array also replaces them, with an empty list.
                if(obj.has("children") && !obj.getJSONArray("children").isNull(0))
                {
                    try {
                        album.setAlbumData(setAlbumData(obj.getJSONArray("children")));
                    }catch (Exception e) {
                        album.setAlbumData(new ArrayList<AlbumData>());
                    }

                }

                alb.add(album);

            }
        } catch (Exception e) {
            // Elements already added stay in alb. For example, if the third album lacks "isRoot",
            // the caller receives the first two.
            e.printStackTrace();
        }
        return alb;
    }

    /**
     * Parses a JSON text of albums and, separately, a JSON text of top-level photos into one
     * PhotoAlbumList. Malformed album text throws JSONException before setAlbumData runs, so the
     * model comes back with neither albums nor photos set.
     */
    public PhotoAlbumList getAllPhotoData(String albDatas, String photoData){
        PhotoAlbumList model = new PhotoAlbumList();

        try {
            JSONArray albDatasArray = new JSONArray(albDatas);
            ArrayList<AlbumData> albdataArray = new ArrayList<AlbumData>();
            albdataArray.addAll(setAlbumData(albDatasArray));
            model.setAlbumData(albdataArray);
            if(photoData != ""){
                JSONArray photodatasArray = new JSONArray(photoData);
                model.setPhotos(setPhotoData(photodatasArray));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Same as the single-string variant, but concatenates the albums from several JSON texts in
     * list order. A malformed text at position i aborts the loop, and the albums gathered from
     * earlier texts are then never set on the model.
     */
    public PhotoAlbumList getAllPhotoData(ArrayList<String> albDatas, String photoData){
        PhotoAlbumList model = new PhotoAlbumList();

        try {
            ArrayList<AlbumData> albdataArray = new ArrayList<AlbumData>();
            for(int i=0; i< albDatas.size(); i++){
                JSONArray albDatasArray = new JSONArray(albDatas.get(i));
                albdataArray.addAll(setAlbumData(albDatasArray));
            }
            model.setAlbumData(albdataArray);
            if(photoData != ""){
                JSONArray photodatasArray = new JSONArray(photoData);
                model.setPhotos(setPhotoData(photodatasArray));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * This method is used for Setting PhotoData
     *
     * @param photoData JSONArray of photos
     */
    public ArrayList<PhotoDataModel> setPhotoData(JSONArray photoData) {

        // One PhotoDataModel per element, with sort order equal to the index. An element missing
        // "id", "thumbImg", "largeImg" or "caption" ends the list at that point.
        ArrayList<PhotoDataModel> photodatas = new ArrayList<PhotoDataModel>();
        try {
            for (int i = 0; i < photoData.length(); i++) {
                JSONObject object = photoData.getJSONObject(i);
                PhotoDataModel photodata = new PhotoDataModel();
                photodata.setId(object.getInt("id"));
                photodata.setThumbImg(handleNullForString(object.getString("thumbImg"), null));
                photodata.setLargeImg(handleNullForString(object.getString("largeImg"), null));
                photodata.setCaption(handleNullForString(object.getString("caption"), null));
                photodata.setSortOrder(i);
                // A missing "email" key stores the four-letter text "null", whereas a present JSON
                // null passes through handleNullForString and becomes "".
                photodata.setEmail(object.has("email")?handleNullForString(object.getString("email"), null):"null");
                photodatas.add(photodata);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return photodatas;
    }

    /**
     * This method is used for Setting AppTabData
     *
     *@param obj reference JSONObject
     *@param context
     *@param index sort order of the tab
     *
     */
    public AppTabDataModel setAppTabData(JSONObject obj, Context context, int index) {
        // Stays null unless the record parses at least as far as construction. For example, a
        // record without "tab_id" or "id" throws before the constructor runs, and the method
        // returns null.
        AppTabDataModel apptab = null;

        // This editor writes to the same "GALNEVEL_APP_DATA" file that the getters further down
        // read from. The multibio flag and the home images stored here are read back from that
        // file by key.
        SharedPreferences.Editor editor= context.getApplicationContext().getSharedPreferences("GALNEVEL_APP_DATA", app.MODE_PRIVATE).edit();
        try{
            // Records with tab_id 1000 or 1001 take the second branch, which builds the model
            // through a different constructor and sets no section payload. Every other tab_id
            // takes this branch.
            if (obj.getInt("tab_id") != 1000 && obj.getInt("tab_id") != 1001){


                // show_section defaults to "1" here through optString, while setShow_section on
                // the TabDataModel below uses getString and throws when the key is absent.
                apptab = new AppTabDataModel(
                        obj.getInt("id"),
                        Integer.parseInt(app.getMobileAppId()),
                        null,
                        null,obj.optString("show_section","1"));
                apptab.setTab_id(obj.getInt("tab_id"));
                apptab.setTabCustomName(obj.getString("tabCustomName"));
                // The caller's index becomes the sort order, so tab order follows the order in
                // which the caller passes records.
                apptab.setSortOrder(index);
                // getString throws when "icon" is absent, and that exception reaches the outer
                // catch with apptab already built. An empty icon is replaced by a fixed default
                // icon URL.
                apptab.setIcon((obj.getString("icon") == null || obj.getString("icon").equals("")) ? "https://assets.galnevel.com/0/icons/notifications.png" : obj.getString("icon"));
                JSONObject tab = obj.getJSONObject("Tab");
                if(tab == null)
                    return apptab;
                TabDataModel tabDataModel = new TabDataModel();

                tabDataModel.setId(tab.getInt("id"));
                tabDataModel.setTabName(handleNullForString(tab.getString("tabName"), null));
                tabDataModel.setIcon( handleNullForString(tab.getString("icon"), null));
                // The nested tab's icon is checked for the text "null" as well, because
                // handleNullForString already turned a JSON null into "". Both cases fall back to
                // the same default URL.
                if(tabDataModel.getIcon() == null || tabDataModel.getIcon().equals("") || tabDataModel.getIcon().equals("null")){
                    tabDataModel.setIcon("https://assets.galnevel.com/0/icons/notifications.png");

                }
                // Read from the outer record, not from the nested "Tab" object, so both models
                // carry the same show_section text.
                tabDataModel.setShow_section(obj.getString("show_section"));
                apptab.setTabdata(tabDataModel);

                // The branch is chosen by the nested Tab's id, not by the record's tab_id. Each
                // case stores that section's JSON, mostly as text through setTabcommandata, so it
                // can be parsed later by the matching set...Data method. An id with no case keeps
                // only the common fields.
                switch (tabDataModel.getId()){
                    case 3:
                        try{
                            //setting homeImage data into the shared preferences
                            AppLogger.error(TAG, "HOMEIMAGE "+obj.has("HomeimageNew"));
                            // Home images are not stored on the tab model. The raw array text goes
                            // into preferences under "HomeimageNew", and each image URL is then
                            // queued for disk caching through cacheHomeImages.
                            if(obj.has("HomeimageNew")){
                                AppLogger.error(TAG, "SET "+obj.getJSONArray("HomeimageNew").toString());
                                // Written before caching starts, so the stored text is there even
                                // when parsing or preloading throws inside cacheHomeImages.
                                setSharePreferanceData(editor, "HomeimageNew",obj.getJSONArray("HomeimageNew").toString());
                                cacheHomeImages(obj.getJSONArray("HomeimageNew"), context);
                            }

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        try{
                            // Each case has its own try, so a record lacking its section array
                            // keeps the common fields and only logs the exception.
                            apptab.setTabcommandata(obj.getJSONArray("Bio").toString());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        try{
                            // Albums are passed as the JSONArray itself through setTabData, unlike
                            // the other sections, which are stored as text.
                            apptab.setTabData(obj.getJSONArray("Album"));
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case 6:
                        try{
                            apptab.setTabcommandata(obj.getJSONArray("Music").toString());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case 7:
                        try{
                            apptab.setTabcommandata(obj.getJSONArray("Video").toString());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case 8:
                        try{
                            apptab.setTabcommandata(obj.getJSONArray("News").toString());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case 12:
                        try{
                            apptab.setTabcommandata(obj.getJSONArray("Post").toString());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case 13:
                        try{
                            apptab.setTabcommandata(obj.getJSONArray("Contact").toString());
                        }catch(Exception e){
                            e.printStackTrace();

                        }
                        break;
                    case 17:
                        try{
                            apptab.setTabcommandata(obj.getJSONArray("Multibiocategory").toString());
                            String tabID = ""+apptab.getId();
                            // equalsIgnoreCase("1") makes any other text, including "0" or "null",
                            // count as false. A missing key makes getString throw after the
                            // Multibiocategory text has already been stored, so the flag is not
                            // written.
                            boolean is3Level = obj.getString("is_3_level_multibio").equalsIgnoreCase("1");
                            // The preference key is the fixed prefix followed by the app tab id.
                            // For id 42 the key is "is_3_level_multibio42", so each multibio tab
                            // keeps its own flag. commit writes synchronously.
                            editor.putBoolean("is_3_level_multibio"+tabID,is3Level).commit();
                            AppLogger.verbose(TAG, "is3Level"+tabID+is3Level);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case 16:
                        try{
                            apptab.setTabcommandata(obj.getJSONArray("Promotion").toString());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case 19:
                        try{
                            apptab.setTabcommandata(obj.getJSONArray("Location").toString());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case 23:
                        try{
                            apptab.setTabcommandata(obj.getJSONArray("Customtab").toString());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case 26:
                        try{
                            new JSONArray();
                            JSONObject rewardSettings = new JSONObject();
                            // Reward and Settings are packed into one object so the tab carries
                            // both. setRewardsData later reads "Reward" and getWalletLabels reads
                            // "Settings". Because org.json's put removes a key whose value is
                            // null, an absent "Reward" array leaves no "Reward" key, and
                            // setRewardsData then returns an empty list.
                            rewardSettings.put("Reward", obj.optJSONArray("Reward"));
                            rewardSettings.put("Settings", obj.optJSONObject("Settings"));
                            apptab.setTabcommandata(rewardSettings.toString());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case 27:
                        try{
                            apptab.setTabcommandata(obj.getJSONArray("Card").toString());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case 28:
                        try{
                            apptab.setTabcommandata(obj.getJSONObject("GenericPage").toString());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case 29:
                        try{
                            apptab.setTabcommandata(obj.getJSONObject("Login").toString());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case 31:
                        // Activity is only stored when the key exists. optJSONArray returns null
                        // for a non-array value, so the toString call then throws, and nothing
                        // here catches it before the outer catch.
                        if(obj.has("Activity")){
                            apptab.setTabcommandata(obj.optJSONArray("Activity").toString());
                            AppLogger.error("ACTIVITY", "ACTIVITY"+apptab.getTabcommandata());
                            if(obj.has("Backgroundimage")){
                                // Sets the activity background from the nested "image" field. The
                                // general background step after the switch overwrites it when
                                // "Backgroundimage" parses there.
                                apptab.setBackgroundImage(obj.optJSONObject("Backgroundimage").optString("image"));
                            }
                        }
                        break;
                }

                try{
                    // Runs for every regular tab after its section case. It goes through the
                    // application's shared parser instance, and a missing or malformed
                    // "Backgroundimage" is silently ignored, keeping any value set earlier.
                    apptab.setBackgroundImage(((MyGalneVelApplication)context.getApplicationContext()).getJsonParsingData().setbackgroundImageData(obj.getJSONObject("Backgroundimage")));
                }catch (Exception e){}

            }
            else {
                try{

                    // The special tab ids use a constructor that also takes the application. A
                    // failure anywhere in this inner try is caught here, so apptab may be returned
                    // without its TabDataModel.
                    apptab = new AppTabDataModel(obj.getInt("tab_id"), handleNullForString(obj.getString("tabCustomName"), null), handleNullForString(obj.getString("icon"), null), (MyGalneVelApplication)context.getApplicationContext());
                    // Sort order is the tab_id itself, 1000 or 1001, rather than the caller's
                    // index.
                    apptab.setSortOrder(obj.getInt("tab_id"));
                    if(obj.has("Backgroundimage")){
                        try{

                            apptab.setBackgroundImage(((MyGalneVelApplication)context.getApplicationContext()).getJsonParsingData().setbackgroundImageData(obj.getJSONObject("Backgroundimage")));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    JSONObject tab = obj.getJSONObject("Tab");
                    TabDataModel tabDataModel = new TabDataModel();

                    tabDataModel.setId(tab.getInt("id"));
                    tabDataModel.setTabName(handleNullForString(tab.getString("tabName"), null));
                    tabDataModel.setIcon(handleNullForString(tab.getString("icon"), null));
                    if(tabDataModel.getIcon() == null || tabDataModel.getIcon().equals("") || tabDataModel.getIcon().equals("null")){
                        tabDataModel.setIcon("https://assets.galnevel.com/0/icons/notifications.png");

                    }
                    tabDataModel.setShow_section(obj.getString("show_section"));

                    apptab.setTabdata(tabDataModel);

                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        // May be null, fully built, or partly built with the section payload or background
        // missing, depending on where parsing stopped.
        return apptab;
    }



    /**
     * This method is used for Setting CustomTabData
     *
     * @param obj JSONArray of custom tabs
     */
    public ArrayList<CustomTab> setcustomtabData(JSONArray obj) {
        // One CustomTab per element with id and apptab_id required. A non-object element makes the
        // cast throw ClassCastException, which the catch treats like any other error and so ends
        // the list.
        ArrayList<CustomTab> dataaray = new ArrayList<CustomTab>();
        try{
            for(int i=0; i<obj.length(); i++){

                JSONObject customtab = (JSONObject)obj.get(i);
                CustomTab customtabdata = new CustomTab(customtab.getInt("id"), customtab.getInt("apptab_id"), null, null);
                customtabdata.setUrl(handleNullForString(customtab.getString("url"), null));
                customtabdata.setContent(handleNullForString(customtab.getString("content"), null));
                dataaray.add(customtabdata);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataaray;
    }

    public ArrayList<MultibioContact> setMultibioContactData(JSONArray obj) {
        // Contact rows keep raw strings from getString, so a JSON null arrives as the text "null"
        // rather than "". "type" is only set when present, otherwise MultibioContact keeps its own
        // default.
        ArrayList<MultibioContact> dataaray = new ArrayList<MultibioContact>();
        try{
            for(int i=0; i<obj.length(); i++){

                JSONObject customtab = (JSONObject)obj.get(i);
                MultibioContact customtabdata = new MultibioContact();
                customtabdata.setId(customtab.getString("id"));
                customtabdata.setImg(customtab.getString("img"));
                customtabdata.setKey(customtab.getString("key"));
                customtabdata.setValue(customtab.getString("value"));
                // getInt also accepts a numeric string, so "type": "2" gives 2. A non-numeric
                // value throws and ends the list at this contact.
                if(customtab.has("type"))
                    customtabdata.setType(customtab.getInt("type"));
                customtabdata.setMultibio_id(customtab.getString("multibio_id"));
                dataaray.add(customtabdata);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataaray;
    }

    public ArrayList<CardTabData> setCardTabData(JSONArray obj) {
        // Each card needs a nested "Photo" object. A card without one, or whose photo lacks any of
        // the five fields, ends the list at that card.
        ArrayList<CardTabData> dataaray = new ArrayList<CardTabData>();
        try{
            for(int i=0; i<obj.length(); i++){
                JSONObject cardbj = (JSONObject)obj.get(i);
                CardTabData card = new CardTabData();
                card.setId(cardbj.getString("id"));
                card.setApptabId(cardbj.getString("apptab_id"));
                PhotoDataModel photoObject = new PhotoDataModel();
                JSONObject imageobjson = cardbj.getJSONObject("Photo");
                // The photo id arrives as text and is parsed with Integer.parseInt. A JSON null
                // gives "null", which throws NumberFormatException.
                photoObject.setId(Integer.parseInt(imageobjson.getString("id")));
                photoObject.setThumbImg(imageobjson.getString("thumbImg"));
                photoObject.setLargeImg(imageobjson.getString("largeImg"));
                photoObject.setCaption(imageobjson.getString("caption"));
                photoObject.setEmail(imageobjson.getString("email"));
                card.setPhotoData(photoObject);
                dataaray.add(card);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataaray;
    }

    public FormSection setGenericPageTabData(JSONObject obj){
        // Maps a generic page onto FormSection fields that carry other meanings here: title holds
        // the page id, description the apptab id, hint the amount, required the hasNowPay flag and
        // options the button name. Missing or null values fall back to "-1", "-1", "0", false and
        // "".
        FormSection generateDataModal= new FormSection();
        ArrayList<FormField> formFields;
        try {

            generateDataModal.setTitle(handleNullForString(obj.getString("id"), "-1"));
            generateDataModal.setDescription(handleNullForString(obj.getString("apptab_id"), "-1"));
            generateDataModal.setHint(handleNullForString(obj.getString("amount"), "0"));
            // handleNullForBoolean parses with Boolean.parseBoolean, so only "true" in any case
            // becomes true. "1", "yes" and the text "null" give false.
            generateDataModal.setRequired(handleNullForBoolean(obj.getString("hasNowPay"), false));
            generateDataModal.setOptions(handleNullForString(obj.getString("button_name"), ""));

            formFields = new ArrayList<>();
            if(obj.has("GenericPageField")){
                JSONArray formArray =obj.getJSONArray("GenericPageField");

                if (formArray != null) {
                    // Each iteration creates a fresh FormField, so no values carry over from the
                    // previous field.
                    FormField inputData = new FormField();

                    for ( int j = 0; j < formArray.length(); j++) {
                        JSONObject genericeField = formArray.getJSONObject(j);

                        inputData = new FormField();
                        // The field id is kept as the key text, with "-1" when the server sends
                        // null.
                        inputData.setKey(handleNullForString(genericeField.getString("id"), "-1"));
                        inputData.setInputType(handleNullForString(genericeField.getString("field_type"), ""));
                        inputData.setTitle(handleNullForString(genericeField.getString("field_name"), ""));
                        if(genericeField.has("dropdown")){
                            inputData.setOptions(handleNullForString(genericeField.getString("dropdown"), ""));
                        }else{
                            inputData.setOptions("");
                        }
                        if(genericeField.has("hint")){
                            inputData.setLabel(handleNullForString(genericeField.getString("hint"), ""));
                        }else{
                            inputData.setLabel("");
                        }
                        if(genericeField.has("isRequired")){
                            // Only the text "true", in any case, marks a field required. A missing
                            // key, "false", "1" or a JSON null leaves it optional.
                            inputData.setRequired(handleNullForString(genericeField.getString("isRequired"), "").equalsIgnoreCase("true")?true:false);
                        }else{
                            inputData.setRequired(false);
                        }

                        formFields.add(inputData);
                    }
                }
            }
            // Currency is attached before the fields. setCurrencyDataModel catches its own
            // JSONException and returns the same section object.
            if(obj.has("Currency")){
                generateDataModal = setCurrencyDataModel(generateDataModal,obj);
            }
            // The field list is only attached when every step above succeeded. A failure in any
            // single field skips this line, and the section keeps whatever fields FormSection
            // starts with.
            generateDataModal.setFields(formFields);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return generateDataModal;

    }

    /**
     * Attaches the "Currency" object to a form section. A JSONException, such as a missing
     * "symbol", is logged and the section is returned without a currency.
     */
    private FormSection setCurrencyDataModel(FormSection generateDataModal,JSONObject parentObject) {
        try {
            JSONObject jsonObject = parentObject.getJSONObject("Currency");
            CurrencyDataModel currencyDataModel = new CurrencyDataModel();
            // getString turns a JSON null id into "null", which maps to 0; any other id is read
            // with getInt and must be numeric.
            currencyDataModel.setId(jsonObject.getString("id").equalsIgnoreCase("null")?0:jsonObject.getInt("id"));
            currencyDataModel.setSymbol(jsonObject.getString("symbol").equalsIgnoreCase("null")?"":handleNullForString(jsonObject.getString("symbol"), null));
            currencyDataModel.setCode(jsonObject.getString("code").equalsIgnoreCase("null")?"":handleNullForString(jsonObject.getString("code"), null));
            generateDataModal.setCurrency(currencyDataModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return generateDataModal;
    }


    /**
     * Builds a BackgroundImageDataModel only to return its image text, where a JSON null image
     * becomes "". setAppTabData wraps each call in its own try.
     */
    public String setbackgroundImageData(JSONObject obj){
        BackgroundImageDataModel backgroundimagedatamodel = null;
        try{
            backgroundimagedatamodel = new BackgroundImageDataModel(
                    obj.getInt("id"),
                    Integer.parseInt(app.getMobileAppId()),
                    null,
                    null);
            backgroundimagedatamodel.setTab_id(obj.getInt("tab_id"));
            backgroundimagedatamodel.setImage(handleNullForString(obj.getString("image"), null));
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return backgroundimagedatamodel.getImage();

    }
    /**
     * This method is used for Setting BioData
     *
     * @param obj JSONArray of bio entries
     */
    public ArrayList<BioDataModel> setBioData(JSONArray obj) {

        // One bio entry per element with the app id from the application. A missing "img",
        // "imgThumb" or "content" ends the list there.
        ArrayList<BioDataModel> bioarray = new ArrayList<BioDataModel>();
        try{
            for(int i=0; i<obj.length(); i++){
                JSONObject bio = obj.getJSONObject(i);
                BioDataModel biodata = new BioDataModel(bio.getInt("id"), Integer.parseInt(app.getMobileAppId()), null, null);
                biodata.setImg(handleNullForString(bio.getString("img"), null));
                biodata.setImgThumb(handleNullForString(bio.getString("imgThumb"), null));
                biodata.setContent(handleNullForString(bio.getString("content"), null));
                bioarray.add(biodata);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bioarray;
    }

    /**
     * This method is used for Setting ContactData
     *
     * @param obj JSONArray of contacts
     */
    public ArrayList<ContactDataModel> setContactData(JSONArray obj) {

        // Only id and content are read. A JSON null content becomes "".
        ArrayList<ContactDataModel> contactarray = new ArrayList<ContactDataModel>();
        try{
            for(int i=0; i<obj.length(); i++){
                JSONObject contact = obj.getJSONObject(i);
                ContactDataModel contactdata = new ContactDataModel(contact.getInt("id"), Integer.parseInt(app.getMobileAppId()), null, null);
                contactdata.setContent(handleNullForString(contact.getString("content"), null));
                contactarray.add(contactdata);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactarray;
    }

    /**
     * This method is used for Setting CopyRightData
     *
     * @param obj JSONArray of copyright entries
     */
    public ArrayList<CopyrightDataModel> setCopyrightData(JSONArray obj) {

        // Same shape as setBioData: image, thumbnail and content, each defaulting to "".
        ArrayList<CopyrightDataModel> copyrightarray = new ArrayList<CopyrightDataModel>();
        try{
            for(int i=0; i<obj.length(); i++){
                JSONObject copy = obj.getJSONObject(i);
                CopyrightDataModel copyrightdata = new CopyrightDataModel(copy.getInt("id"), Integer.parseInt(app.getMobileAppId()), null, null);
                copyrightdata.setImg(handleNullForString(copy.getString("img"), null));
                copyrightdata.setImgThumb(handleNullForString(copy.getString("imgThumb"), null));
                copyrightdata.setContent(handleNullForString(copy.getString("content"), null));
                copyrightarray.add(copyrightdata);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return copyrightarray;
    }

    /**
     * This method is used for Setting EventDataModal
     *
     * @param obj JSONArray of events
     */
    public ArrayList<EventDataModel> setEventDataModal(JSONArray obj) {
        // Each event is parsed by getEvent and then given its array index as sort order. An
        // exception from getEvent, such as a non-numeric mobile app id, ends the list.
        ArrayList<EventDataModel> eventarray = new ArrayList<EventDataModel>();

        try{
            for(int i=0; i<obj.length(); i++){
                JSONObject event = obj.getJSONObject(i);
                EventDataModel eventdata = getEvent(event);
                eventdata.setSortOrder(i);
                eventarray.add(eventdata);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return eventarray;
    }


    public EventDataModel getEvent(JSONObject event)
    {
        // Uses opt methods, so a missing "id" gives 0 and missing strings give "" instead of
        // throwing. Only the app-id parse can throw here.
        EventDataModel eventdata = new EventDataModel(event.optInt("id"), Integer.parseInt(app.getMobileAppId()), null, null);
        // event_id stays null when absent, whereas the other optString reads give "".
        eventdata.setEventId(event.optString("event_id",null));
        eventdata.setTitle(handleNullForString(event.optString("title"), null));
        eventdata.setDescription(handleNullForString(event.optString("description"), null));
        // Start and end dates fall back to "" for a JSON null, and a missing key already gives ""
        // through optString.
        eventdata.setStartDate(handleNullForString(event.optString("startDate"), ""));
        eventdata.setEndDate(handleNullForString(event.optString("endDate"), ""));
        eventdata.setCity(handleNullForString(event.optString("city"), null));
        eventdata.setCountry_id(event.optString("country_id"));
        eventdata.setVenue(handleNullForString(event.optString("venue"), null));
        eventdata.setTicketURL(handleNullForString(event.optString("ticketURL"), null));
        eventdata.setLatitude(handleNullForString(event.optString("latitude"), null));
        eventdata.setLongitude(handleNullForString(event.optString("longitude"), null));
        eventdata.setPhoneNo(handleNullForString(event.optString("phone_number"), null));
        eventdata.setImg(handleNullForString(event.optString("img"), null));
        eventdata.setImgThumb(handleNullForString(event.optString("imgThumb"), null));
        if(event.has("timezone"))
            eventdata.setTimezone(event.optString("timezone").equalsIgnoreCase("null")?Integer.MAX_VALUE:event.optInt("timezone"));

        // Country parsing has its own try, so a malformed "Country" only leaves the event without
        // country data and the event is still returned.
        try{

            JSONObject countryObject = event.optJSONObject("Country");
            if(countryObject != null){
                CountryDataModel countryDataModel = new CountryDataModel();
                countryDataModel.setId(countryObject.getInt("id"));
                countryDataModel.setIso2(countryObject.optString("iso2"));
                countryDataModel.setShort_name(countryObject.optString("short_name"));
                countryDataModel.setLong_name(countryObject.optString("long_name"));
                countryDataModel.setIso3(countryObject.optString("iso3"));
                countryDataModel.setNumcode(countryObject.optString("numcode"));
                countryDataModel.setUn_member(countryObject.optString("un_member"));
                countryDataModel.setCalling_code(countryObject.optString("calling_code"));
                countryDataModel.setCctld(countryObject.optString("cctld"));
                eventdata.setCountryData(countryDataModel);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return  eventdata;

    }


    /**
     * This method is used for Setting HomeImageData
     *
     * @param object JSONArray of home images
     */
    public ArrayList<HomeImageDataModel> setHomeImageData(JSONArray object) {


        // One home image per element, with sort order equal to the index. link_apptab_id and
        // link_id are required strings, so a missing one ends the list.
        ArrayList<HomeImageDataModel> dataarray = new ArrayList<HomeImageDataModel>();
        try {
            for (int i = 0; i < object.length(); i++) {
                JSONObject images = object.getJSONObject(i);

                // Unlike most parsers here, the mobapp id comes from each element through optInt
                // (0 when absent), not from the application.
                HomeImageDataModel homedata = new HomeImageDataModel(images.getInt("id"), images.optInt("mobapp_id"), null, null);

                homedata.setLink_apptab_id(images.getString("link_apptab_id"));
                homedata.setLink_id(images.getString("link_id"));
                homedata.setImage(handleNullForString(images.getString("image"), null));
                homedata.setSortOrder(i);
                dataarray.add(homedata);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataarray;
    }

    /**
     * This method is used for Setting NewsData
     *
     * @param obj JSONArray of news entries
     */
    public ArrayList<NewsDataModel> setNewsData(JSONArray obj) {
        // News items with an optional "Photo" gallery. Each item always gets a list of images,
        // which is empty when "Photo" is absent or empty.
        ArrayList<NewsDataModel> newsarray = new ArrayList<NewsDataModel>();

        try{
            for(int i=0; i<obj.length(); i++){

                JSONObject news = obj.getJSONObject(i);
                NewsDataModel newsdata = new NewsDataModel(news.getInt("id"), Integer.parseInt(app.getMobileAppId()), null, null);
                newsdata.setTitle(handleNullForString(news.getString("title"), null));
                newsdata.setCategory(handleNullForString(news.getString("category"), null));
                newsdata.setContent(handleNullForString(news.getString("content"), null));
                newsdata.setImg(handleNullForString(news.getString("img"), null));
                newsdata.setImgThumb(handleNullForString(news.getString("imgThumb"), null));
                newsdata.setUrl(handleNullForString(news.getString("url"), null));
                // A JSON null date is replaced by the current time in milliseconds, written as
                // text, so later code sees a numeric string.
                newsdata.setDate(handleNullForString(news.getString("date"), ""+System.currentTimeMillis()));
                newsdata.setSortOrder(i);

                ArrayList<NewsPhotoDataModel> newsPhotos = new ArrayList<>();
                // Gallery photos keep only caption and largeImg. A photo missing either key throws
                // and ends the entire news list, not just this item.
                if(news.has("Photo") && news.getJSONArray("Photo").length() > 0){
                    for(int j=0; j<news.getJSONArray("Photo").length(); j++){
                        JSONObject photo = news.getJSONArray("Photo").getJSONObject(j);
                        NewsPhotoDataModel newsPhoto = new NewsPhotoDataModel();
                        newsPhoto.setCaption(photo.getString("caption"));
                        newsPhoto.setLargeImage(photo.getString("largeImg"));
                        newsPhotos.add(newsPhoto);
                    }
                }
                newsdata.setListOfImages(newsPhotos);

                newsarray.add(newsdata);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newsarray;
    }

    /**
     *This method is used for Setting PromotionData
     *
     *@param obj JSONArray of promotions
     */
    public ArrayList<PromotionDataModel> setPromotionData(JSONArray obj){


        // Promotions keep created and modified from the JSON, unlike most models here, which pass
        // null. optString gives "" when they are absent.
        ArrayList<PromotionDataModel> promodata = new ArrayList<PromotionDataModel>();
        try{
            for(int i =0; i<obj.length(); i++){
                JSONObject promo = obj.getJSONObject(i);
                PromotionDataModel promodatas = new PromotionDataModel(promo.getInt("id"), Integer.parseInt(app.getMobileAppId()), promo.optString("created"), promo.optString("modified"));
                promodatas.setTitle(handleNullForString(promo.getString("title"), null));
                promodatas.setContent(handleNullForString(promo.getString("content"), null));
                promodatas.setImg(handleNullForString(promo.getString("img"), null));
                promodatas.setImgThumbSmall(handleNullForString(promo.getString("imgThumbSmall"), null));
                promodatas.setImgThumbBig(handleNullForString(promo.getString("imgThumbBig"), null));
                promodatas.setUrl(handleNullForString(promo.getString("url"), null));
                promodatas.setSortOrder(i);
                promodata.add(promodatas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return promodata;
    }




    /**
     *This method is used for Setting LocationLoyalityData
     *
     *@param obj1 JSONArray of locations
     *@param loc list the parsed locations are added to
     */
    public ArrayList<LocationDataModel> setLocationLoyalityData(JSONArray obj1,ArrayList<LocationDataModel> loc){

        // Appends locations, each with its loyalty cards, to the caller's list and returns that
        // same list. A failure in any location ends the loop, and the locations added before it
        // stay in loc.
        try{
            for(int i = 0; i<obj1.length(); i++){
                JSONObject location = obj1.getJSONObject(i);
                LocationDataModel locationdata = new LocationDataModel(location.getInt("id"), Integer.parseInt(app.getMobileAppId()), null, null);
                locationdata.setName(handleNullForString(location.getString("name"), null));
                locationdata.setBranch(handleNullForString(location.getString("branch"), null));
                locationdata.setAddress1(handleNullForString(location.getString("address1"), null));
                locationdata.setAddress2(handleNullForString(location.getString("address2"), null));
                locationdata.setCity(handleNullForString(location.getString("city"), null));
                locationdata.setState(handleNullForString(location.getString("state"), null));
                locationdata.setZipcode(handleNullForString(location.getString("zipcode"), null));
                locationdata.setPhone(handleNullForString(location.getString("phone"), null));
                locationdata.setEmail(handleNullForString(location.getString("email"), null));
                // A JSON null latitude or longitude becomes the text of Integer.MAX_VALUE. That
                // text passes the check below and is parsed as 2147483647.0.
                locationdata.setLatitude(handleNullForString(location.getString("latitude"), ""+Integer.MAX_VALUE));
                locationdata.setLongitude(handleNullForString(location.getString("longitude"), ""+Integer.MAX_VALUE));
                // The three flags are true only for the exact text "1"; missing keys fall back to
                // "0".
                locationdata.setNonOutletLocation(location.optString("non_outlet_location","0").equals("1"));
                locationdata.setPreOrderEnabled(location.optString("pre_order_enabled", "0").equals("1")?true:false);
                locationdata.setVipLocation(location.optString("is_vip_location", "0").equals("1"));
                locationdata.setIsPreOrderEnabled(true);

                // Builds a Location with only latitude and longitude for later distance work. A
                // missing latitude key has already thrown through getString above; an empty string
                // skips this block.
                if (locationdata.getLatitude() != null && !locationdata.getLatitude().equalsIgnoreCase("null") && !locationdata.getLatitude().equalsIgnoreCase("")) {
                    double latitude = Double.parseDouble(locationdata.getLatitude());
                    double longitude = Double.parseDouble(locationdata.getLongitude());

                    Location distanceLocation = new Location("");
                    distanceLocation.setLatitude(latitude);
                    distanceLocation.setLongitude(longitude);

                    locationdata.setDistanceFromCurLoc(distanceLocation);
                }
                locationdata.setSortOrder(i);
                // Country, currency and property are parsed by private helpers that catch their
                // own errors and return the same object, so a bad sub-object leaves that part
                // unset without dropping the location.
                if(location.has("Country")){

                    locationdata = setCountryDataModel(locationdata, location);
                }

                if(location.has("Currency")){

                    locationdata = setCurrencyDataModel(locationdata, location);
                }
                if(location.has("LocationProperty")){

                    locationdata = setLocationPropertyDataModel(locationdata, location);
                }

                ArrayList<LoyalityDataModel> loyalityDataModels = new ArrayList<>();

                // Loyalty cards are required to carry name, codes, punches, gift message, validity
                // dates, multi_use and a "LoyalitiesLocation" object. Any of these missing ends
                // the whole location list.
                if(location.has("Loyality")){
                    JSONArray loyidArray = location.getJSONArray("Loyality");
                    for (int j = 0; j < loyidArray.length(); j++){
                        JSONObject loyidObj = loyidArray.getJSONObject(j);
                        LoyalityDataModel loymodel = new LoyalityDataModel();
                        loymodel.setId(loyidObj.getInt("id"));
                        if(loyidObj.has("apptab_id"))
                            loymodel.setApptab_id(loyidObj.getString("apptab_id").equalsIgnoreCase("null")?"0":loyidObj.getString("apptab_id"));


                        loymodel.setName_of_card(handleNullForString(loyidObj.getString("name_of_card"), null));
                        loymodel.setPromotional_text(handleNullForString(loyidObj.getString("promotional_text"), null));
                        loymodel.setSecret_code(handleNullForString(loyidObj.getString("secret_code"), null));
                        loymodel.setSecret_code_redemption(handleNullForString(loyidObj.getString("secret_code_redemption"), null));
                        // An empty punches string skips the setter and leaves the model's default.
                        // The text "null" is not empty and reaches getInt, which throws.
                        if(!loyidObj.getString("no_of_punches").equalsIgnoreCase("")){
                            loymodel.setNo_of_punches(loyidObj.getInt("no_of_punches"));
                        }
                        loymodel.setGift_message(loyidObj.getString("gift_message"));
                        loymodel.setValid_from(loyidObj.getString("valid_from"));
                        loymodel.setValid_thru(loyidObj.getString("valid_thru"));
                        loymodel.setMulti_use(loyidObj.getBoolean("multi_use"));
                        loymodel.setSortOrder(j);

                        // getJSONObject throws when the key is absent, so each card here needs a
                        // LoyalitiesLocation object linking card and location ids.
                        JSONObject locobj = loyidObj.getJSONObject("LoyalitiesLocation");
                        if(locobj != null){
                            LoyalitiesLocationDataModel locloymodel = new LoyalitiesLocationDataModel();
                            locloymodel.setId(locobj.getInt("id"));
                            locloymodel.setLocation_id(locobj.getInt("location_id"));
                            locloymodel.setLoyality_id(locobj.getInt("loyality_id"));
                            loymodel.setLocloyalitysmodel(locloymodel);
                        }

                        loyalityDataModels.add(loymodel);

                    }
                }
                // Every parsed location gets a loyalty list, which is empty when "Loyality" is
                // absent.
                locationdata.setLoyalitydatas(loyalityDataModels);
                loc.add(locationdata);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loc;
    }

    public ArrayList<LoyalityDataModel> setLoyalityDataModel(JSONArray loyidArray){

        // Parses loyalty cards without their location link. Unlike the per-location version, an
        // empty punch count is stored as 0 and the user's current punches are read when present.
        ArrayList<LoyalityDataModel> loyalityDataModels = new ArrayList<>();
        try {
            for (int j = 0; j < loyidArray.length(); j++){
                JSONObject loyidObj = loyidArray.getJSONObject(j);
                LoyalityDataModel loymodel = new LoyalityDataModel();
                loymodel.setId(loyidObj.getInt("id"));
                if(loyidObj.has("apptab_id"))
                    loymodel.setApptab_id(loyidObj.getString("apptab_id").equalsIgnoreCase("null")?"0":loyidObj.getString("apptab_id"));

                loymodel.setName_of_card(handleNullForString(loyidObj.getString("name_of_card"), null));
                loymodel.setPromotional_text(handleNullForString(loyidObj.getString("promotional_text"), null));
                loymodel.setSecret_code(handleNullForString(loyidObj.getString("secret_code"), null));
                loymodel.setSecret_code_redemption(handleNullForString(loyidObj.getString("secret_code_redemption"), null));
                // For "no_of_punches": "" the count is 0; for "5" it is 5.
                if(!loyidObj.getString("no_of_punches").equalsIgnoreCase("")){
                    loymodel.setNo_of_punches(loyidObj.getInt("no_of_punches"));
                }else{
                    loymodel.setNo_of_punches(0);
                }
                // current_no_of_punches is optional. When present and non-empty it becomes the
                // recorded punches.
                if(loyidObj.has("current_no_of_punches") && !loyidObj.getString("current_no_of_punches").equalsIgnoreCase("")){
                    loymodel.setRecord_punches(loyidObj.getInt("current_no_of_punches"));
                }
                loymodel.setGift_message(loyidObj.getString("gift_message"));
                loymodel.setValid_from(loyidObj.getString("valid_from"));
                loymodel.setValid_thru(loyidObj.getString("valid_thru"));
                loymodel.setMulti_use(loyidObj.getBoolean("multi_use"));
                loymodel.setSortOrder(j);

                loyalityDataModels.add(loymodel);

            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return loyalityDataModels;
    }

    /**
     *This method is used for Setting LocationReservationData
     *
     *@param obj1 JSONArray of locations
     *@param loc list the parsed locations are added to
     */
    public ArrayList<LocationDataModel> setLocationReservationData(JSONArray obj1,ArrayList<LocationDataModel> loc){

        // Same location parsing as setLocationLoyalityData, but each location carries its
        // reservation settings instead of loyalty cards. The caller's list is appended to and
        // returned.
        try{
            for(int i = 0; i<obj1.length(); i++){
                JSONObject location = obj1.getJSONObject(i);
                LocationDataModel locationdata = new LocationDataModel(location.getInt("id"), Integer.parseInt(app.getMobileAppId()), null, null);
                locationdata.setName(handleNullForString(location.getString("name"), null));
                locationdata.setBranch(handleNullForString(location.getString("branch"), null));
                locationdata.setAddress1(handleNullForString(location.getString("address1"), null));
                locationdata.setAddress2(handleNullForString(location.getString("address2"), null));
                locationdata.setCity(handleNullForString(location.getString("city"), null));
                locationdata.setState(handleNullForString(location.getString("state"), null));
                locationdata.setZipcode(handleNullForString(location.getString("zipcode"), null));
                locationdata.setPhone(handleNullForString(location.getString("phone"), null));
                locationdata.setEmail(handleNullForString(location.getString("email"), null));
                locationdata.setLatitude(handleNullForString(location.getString("latitude"), ""+Integer.MAX_VALUE));
                locationdata.setLongitude(handleNullForString(location.getString("longitude"), ""+Integer.MAX_VALUE));
                locationdata.setNonOutletLocation(location.optString("non_outlet_location","0").equals("1"));
                locationdata.setPreOrderEnabled(location.optString("pre_order_enabled", "0").equals("1")?true:false);
                locationdata.setVipLocation(location.optString("is_vip_location", "0").equals("1"));
                locationdata.setIsPreOrderEnabled(true);

                if (locationdata.getLatitude() != null && !locationdata.getLatitude().equalsIgnoreCase("null") && !locationdata.getLatitude().equalsIgnoreCase("")) {
                    double latitude = Double.parseDouble(locationdata.getLatitude());
                    double longitude = Double.parseDouble(locationdata.getLongitude());

                    Location distanceLocation = new Location("");
                    distanceLocation.setLatitude(latitude);
                    distanceLocation.setLongitude(longitude);

                    locationdata.setDistanceFromCurLoc(distanceLocation);
                }
                locationdata.setSortOrder(i);
                if(location.has("Country")){

                    locationdata = setCountryDataModel(locationdata, location);
                }

                if(location.has("Currency")){

                    locationdata = setCurrencyDataModel(locationdata, location);
                }
                if(location.has("LocationProperty")){

                    locationdata = setLocationPropertyDataModel(locationdata, location);
                }

                // Every parsed location gets a reservation list, which is empty when "Reservation"
                // is absent.
                ArrayList<ReservationDataModel> reservationDataModels = new ArrayList<>();

                if(location.has("Reservation")){
                    JSONArray reserArray = location.getJSONArray("Reservation");
                    for (int j = 0; j < reserArray.length(); j++){
                        JSONObject reserobj = reserArray.getJSONObject(j);
                        ReservationDataModel remodel = new ReservationDataModel();
                        remodel.setId(reserobj.getInt("id"));
                        remodel.setLocation_id(reserobj.getInt("location_id"));

                        // apptab_id, phone, email and the option fields are required.
                        // option1_value is kept raw, so a JSON null there stays as the text
                        // "null", while option2_value becomes "".
                        remodel.setApptab_id(reserobj.getString("apptab_id"));
                        remodel.setPhone(handleNullForString(reserobj.getString("phone"), null));
                        remodel.setPublicPhone(handleNullForString(reserobj.getString("public_phone"), null));
                        remodel.setEmail(handleNullForString(reserobj.getString("email"), null));
                        remodel.setOption1Name(handleNullForString(reserobj.getString("option1_name"), null));
                        remodel.setOption1Value(reserobj.getString("option1_value"));
                        remodel.setOption2Name(handleNullForString(reserobj.getString("option2_name"), null));
                        remodel.setOption2Value(handleNullForString(reserobj.getString("option2_value"), null));
                        remodel.setSortOrder(j);

                        // Tick, min and max times are optional and kept as raw strings. A JSON
                        // null is stored as "null".
                        if(reserobj.has("tick_time")){
                            remodel.setTick_time(reserobj.getString("tick_time"));
                        }
                        if(reserobj.has("min_time")){
                            remodel.setMin_time(reserobj.getString("min_time"));
                        }
                        if(reserobj.has("max_time")){
                            remodel.setMax_time(reserobj.getString("max_time"));
                        }
                        // Start and end times are optional; a JSON null becomes "".
                        if(reserobj.has("start_time")){
                            remodel.setStart_time(handleNullForString(reserobj.getString("start_time"), ""));
                        }
                        if(reserobj.has("end_time")){
                            remodel.setEnd_time(handleNullForString(reserobj.getString("end_time"), ""));
                        }

                        reservationDataModels.add(remodel);

                    }
                }
                locationdata.setReservationDatas(reservationDataModels);
                loc.add(locationdata);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loc;
    }


    /**
     * Appends one ActivityDataModel per element to the caller's list and returns it. Each element
     * has its own try, so a bad element is skipped and later ones are still read.
     */
    public ArrayList<ActivityDataModel> setActivityData(JSONArray obj1, ArrayList<ActivityDataModel> activityArray){
        AppLogger.error("Activity", "Activity"+obj1.toString());
        if(obj1 != null && obj1.length() > 0){
            for(int i = 0; i<obj1.length(); i++){
                try{
                    // optJSONObject gives null for a non-object element. The next call then throws
                    // NullPointerException, which this iteration's catch absorbs.
                    JSONObject object = obj1.optJSONObject(i);
                    ActivityDataModel model = new ActivityDataModel();
                    // All four fields use optString, so missing keys give "" rather than an error.
                    model.setActivityId(object.optString("id"));
                    model.setName(object.optString("name"));
                    model.setType(object.optString("type"));
                    model.setPoints(object.optString("points"));
                    activityArray.add(model);
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        }


        return activityArray;
    }

    /**
     *This method is used for Setting LocationData
     *
     *@param obj1 JSONArray of locations
     *@param loc list the parsed locations are added to
     */
    public ArrayList<LocationDataModel> setLocationData(JSONArray obj1,ArrayList<LocationDataModel> loc){

        // Full location parse used by the location section and by multibio entries. The try is per
        // element, so one malformed location is skipped and the rest are still appended to loc.
        for(int i = 0; i<obj1.length(); i++){
            JSONObject location = null;
            try {
                location = obj1.getJSONObject(i);

                LocationDataModel locationdata = new LocationDataModel(location.getInt("id"), Integer.parseInt(app.getMobileAppId()), null, null);
                // apptab_id is required here, unlike the loyalty and reservation variants, which
                // do not read it.
                locationdata.setApptab_id(location.getString("apptab_id"));
                locationdata.setName(handleNullForString(location.getString("name"), null));
                locationdata.setBranch(handleNullForString(location.getString("branch"), null));
                locationdata.setAddress1(handleNullForString(location.getString("address1"), null));
                locationdata.setAddress2(handleNullForString(location.getString("address2"), null));
                locationdata.setCity(handleNullForString(location.getString("city"), null));
                locationdata.setState(handleNullForString(location.getString("state"), null));
                locationdata.setZipcode(handleNullForString(location.getString("zipcode"), null));
                locationdata.setPhone(handleNullForString(location.getString("phone"), null));
                locationdata.setNonOutletLocation(location.optString("non_outlet_location","0").equals("1"));
                // Order-later and subscription availability follow the same rule as the other
                // flags: true only for "1".
                locationdata.setOrderLaterAvailable(location.optString("is_order_later","0").equals("1"));
                locationdata.setIsSubscriptionAvailable(location.optString("is_subscription","0").equals("1"));
                locationdata.setPreOrderEnabled(location.optString("pre_order_enabled", "0").equals("1")?true:false);
                locationdata.setVipLocation(location.optString("is_vip_location", "0").equals("1"));
                locationdata.setIsPreOrderEnabled(true);
                // The delivery radius is optional. A JSON null becomes "".
                if(location.has("radius"))
                    locationdata.setThreshouldRadius(handleNullForString(location.getString("radius"),null));


                // Email is optional here, while the other location parsers require it.
                if(location.has("email"))
                    locationdata.setEmail(handleNullForString(location.getString("email"), null));

                locationdata.setLatitude(handleNullForString(location.getString("latitude"), ""+Integer.MAX_VALUE));
                locationdata.setLongitude(handleNullForString(location.getString("longitude"), ""+Integer.MAX_VALUE));
                // Tags fall back to "" when absent, and are also reset to "" whenever
                // SnapTextUtil.isEmpty reports the text empty.
                String tags = location.optString("tags","");
                if(SnapTextUtil.isEmpty(tags)){
                    tags = "";
                }
                locationdata.setTags(tags);
                // The location image is passed through unchanged; a JSON null stays the text
                // "null".
                String locationImage = location.optString("location_image","");
                locationdata.setLocationImage(locationImage);

                if (locationdata.getLatitude() != null && !locationdata.getLatitude().equalsIgnoreCase("null") && !locationdata.getLatitude().equalsIgnoreCase("")) {
                    double latitude = Double.parseDouble(locationdata.getLatitude());
                    double longitude = Double.parseDouble(locationdata.getLongitude());

                    Location distanceLocation = new Location("");
                    distanceLocation.setLatitude(latitude);
                    distanceLocation.setLongitude(longitude);

                    locationdata.setDistanceFromCurLoc(distanceLocation);
                }

                // The six sub-parsers run in a fixed order and each returns the same location
                // object. Each catches its own errors, so a bad sub-object never skips the
                // location.
                if(location.has("Country")){

                    locationdata = setCountryDataModel(locationdata, location);
                }

                if(location.has("Currency")){

                    locationdata = setCurrencyDataModel(locationdata, location);
                }
                if(location.has("LocationProperty")){

                    locationdata = setLocationPropertyDataModel(locationdata, location);
                }
                if(location.has("LocationMessage")){

                    locationdata = setLocationMessageDataModel(locationdata, location);
                }

                if(location.has("LocationTax")){
                    locationdata = setLocationTaxDataModel(locationdata,location);
                }

                if(location.has("LocationsCatalog")){

                    locationdata = setCatalogDataModel(locationdata, location);
                }
                // getJSONObject and getString throw when the object or its "is_enable" is missing,
                // and that skips this location through the per-item catch.
                if(location.has("DeviceLocation")){
                    JSONObject device_location = location.getJSONObject("DeviceLocation");
                    locationdata.setIsEnable(device_location.getString("is_enable"));

                }

                loc.add(locationdata);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return loc;
    }

    /**
     * Parses the "LocationTax" array into tax rows and stores them through setLocationCategories.
     * The list is attached even after a JSONException, so it may hold only the rows before the bad
     * one.
     */
    private LocationDataModel setLocationTaxDataModel(LocationDataModel locationdata, JSONObject location) {
        ArrayList<LocationTaxDataModel> locationTaxDataModels = new ArrayList<>();
        try{
            JSONArray jsonArray = location.getJSONArray("LocationTax");
            for(int i =0; i<jsonArray.length(); i++){
                JSONObject object = jsonArray.getJSONObject(i);
                LocationTaxDataModel model = new LocationTaxDataModel();
                // Ids map a JSON null to "0", while tax, vat and discount map it to "".
                model.setTaxId(object.getString("tax_id").equalsIgnoreCase("null")?"0":object.getString("tax_id"));
                model.setLocationID(object.getString("location_id").equalsIgnoreCase("null")?"0":object.getString("location_id"));
                model.setTax(object.getString("tax").equalsIgnoreCase("null")?"":object.getString("tax"));
                model.setVat(object.getString("vat").equalsIgnoreCase("null")?"":object.getString("vat"));
                model.setDiscount(object.getString("discount").equalsIgnoreCase("null")?"":object.getString("discount"));
                locationTaxDataModels.add(model);

            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        locationdata.setLocationCategories(locationTaxDataModels);
        return locationdata;
    }

    /**
     * Attaches the location's message rows. As with taxes, the list is stored after the try, so a
     * parse error leaves the rows read so far.
     */
    private LocationDataModel setLocationMessageDataModel(LocationDataModel locationdata, JSONObject location) {
        ArrayList<LocationMessage> locationMessages = new ArrayList<>();
        try{

            JSONArray jsonArray = location.getJSONArray("LocationMessage");
            for(int i= 0; i < jsonArray.length(); i++){
                JSONObject object = jsonArray.getJSONObject(i);
                LocationMessage model = new LocationMessage();
                // A JSON null id becomes 0. Every other field maps a JSON null to "".
                model.setId(object.getString("id").equalsIgnoreCase("null")?0:object.getInt("id"));
                model.setLocation_id(object.getString("location_id").equalsIgnoreCase("null")?"":object.getString("location_id"));
                model.setIsConfirmationRequired(object.getString("is_confirmation_required").equalsIgnoreCase("null")?"":object.getString("is_confirmation_required"));
                model.setMessage(object.getString("message").equalsIgnoreCase("null")?"":object.getString("message"));
                model.setMessage_type(object.getString("message_type").equalsIgnoreCase("null")?"":object.getString("message_type"));
                model.setModified(object.getString("modified").equalsIgnoreCase("null")?"":object.getString("modified"));
                locationMessages.add(model);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        locationdata.setLocationMessages(locationMessages);
        return locationdata;
    }

    /**
     * Catalog links for the location. Every entry copies the location's own pre_order_enabled
     * flag, read from the outer object with default "0", and the mobapp id from the application.
     */
    private LocationDataModel setCatalogDataModel(LocationDataModel locationdata, JSONObject location) {
        ArrayList<CatalogDataModel> catalogModels = new ArrayList<>();

        try {
            JSONArray catlog_data = location.getJSONArray("LocationsCatalog");
            for (int i = 0; i < catlog_data.length(); i++) {
                JSONObject catalog_jsonobj = catlog_data.getJSONObject(i);
                CatalogDataModel model = new CatalogDataModel();

                // Read from the location, not from the catalog entry, so all catalogs of one
                // location share the same value.
                String pickupBit = location.optString("pre_order_enabled", "0");
                model.setPreOrderEnabled(String.valueOf(pickupBit));
                AppLogger.warn("BIT COIN GEN>> ","OK "+pickupBit);

                // Each id maps a JSON null to "0". A missing key throws, ends the loop, and the
                // partial list is still attached below.
                model.setId(catalog_jsonobj.getString("id").equalsIgnoreCase("null")?"0":catalog_jsonobj.getString("id"));
                model.setApptab_id(catalog_jsonobj.getString("apptab_id").equalsIgnoreCase("null")?"0":catalog_jsonobj.getString("apptab_id"));
                model.setMobapp_id(app.getMobileAppId());
                model.setLocation_id(catalog_jsonobj.getString("location_id").equalsIgnoreCase("null")?"0":catalog_jsonobj.getString("location_id"));
                model.setCatalog_id(catalog_jsonobj.getString("catalog_id").equalsIgnoreCase("null")?"0":catalog_jsonobj.getString("catalog_id"));
                catalogModels.add(model);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        locationdata.setCatalogDataModels(catalogModels);
        return locationdata;
    }

    /*
    *This method is used for setting the location property model inside locationModal
    */
    private LocationDataModel setLocationPropertyDataModel(LocationDataModel locationdata, JSONObject location) {
        // Ordering rules for one location: fulfilment modes, charges, taxes, minimums and per-day
        // hours. The property model is attached only when every required key parses; any exception
        // leaves the location without one.
        try {
            JSONObject locationPropertyObj = location.getJSONObject("LocationProperty");
            LocationPropertyDataModel locationPropertyDataModel = new LocationPropertyDataModel();
            locationPropertyDataModel.setId(locationPropertyObj.getString("id").equalsIgnoreCase("null")?0:locationPropertyObj.getInt("id"));
            // A JSON null timezone becomes a fixed sentinel string. Otherwise the text is kept as
            // sent.
            locationPropertyDataModel.setTimezone(locationPropertyObj.getString("timezone").equalsIgnoreCase("null")?"02147483647":handleNullForString(locationPropertyObj.getString("timezone"), "0"));
            // A null off-day becomes "0". The handleNullForString call then only matters for text
            // other than "null".
            locationPropertyDataModel.setOffday(locationPropertyObj.getString("offday").equalsIgnoreCase("null")?"0":handleNullForString(locationPropertyObj.getString("offday"), null));
            // Each required field maps a JSON null to "0" and keeps any other text unchanged. A
            // missing key throws and drops the whole property model.
            locationPropertyDataModel.setIs_pickup(locationPropertyObj.getString("is_pickup").equalsIgnoreCase("null")?"0":locationPropertyObj.getString("is_pickup"));
            locationPropertyDataModel.setIs_delivery(locationPropertyObj.getString("is_delivery").equalsIgnoreCase("null")?"0":locationPropertyObj.getString("is_delivery"));
            locationPropertyDataModel.setIs_dine_in(locationPropertyObj.getString("is_dine_in").equalsIgnoreCase("null")?"0":locationPropertyObj.getString("is_dine_in"));
            locationPropertyDataModel.setDelivery_charge(locationPropertyObj.getString("delivery_charge").equalsIgnoreCase("null")?"0":locationPropertyObj.getString("delivery_charge"));
            locationPropertyDataModel.setDelivery_tax(locationPropertyObj.getString("delivery_tax").equalsIgnoreCase("null")?"0":locationPropertyObj.getString("delivery_tax"));
            locationPropertyDataModel.setDelivery_vat(locationPropertyObj.getString("delivery_vat").equalsIgnoreCase("null")?"0":locationPropertyObj.getString("delivery_vat"));
            locationPropertyDataModel.setPackaging_fee(locationPropertyObj.getString("packaging_fee").equalsIgnoreCase("null")?"0":locationPropertyObj.getString("packaging_fee"));
            locationPropertyDataModel.setPackaging_tax(locationPropertyObj.getString("packaging_tax").equalsIgnoreCase("null")?"0":locationPropertyObj.getString("packaging_tax"));
            locationPropertyDataModel.setPackaging_vat(locationPropertyObj.getString("packaging_vat").equalsIgnoreCase("null")?"0":locationPropertyObj.getString("packaging_vat"));
            locationPropertyDataModel.setVat(locationPropertyObj.getString("vat").equalsIgnoreCase("null")?"0":locationPropertyObj.getString("vat"));
            locationPropertyDataModel.setTax(locationPropertyObj.getString("tax").equalsIgnoreCase("null")?"0":locationPropertyObj.getString("tax"));
            locationPropertyDataModel.setDiscount(locationPropertyObj.getString("discount").equalsIgnoreCase("null")?"0":locationPropertyObj.getString("discount"));
            // The two minimum-order thresholds are optional but must be numeric when present; a
            // non-numeric value drops the whole property model.
            if(locationPropertyObj.has("delivery_charge_min_order")){
                locationPropertyDataModel.setDelivery_charge_min_order(locationPropertyObj.getInt("delivery_charge_min_order"));
            }
            if(locationPropertyObj.has("packaging_charge_min_order")){
                locationPropertyDataModel.setPackaging_charge_min_order(locationPropertyObj.getInt("packaging_charge_min_order"));
            }
            if(locationPropertyObj.has("first_order_discount")){
                locationPropertyDataModel.setFirst_order_discount(locationPropertyObj.getString("first_order_discount").equalsIgnoreCase("null")?"0":locationPropertyObj.getString("first_order_discount"));
            }
            locationPropertyDataModel.setMin_order(locationPropertyObj.getString("min_order").equalsIgnoreCase("null")?"0":locationPropertyObj.getString("min_order"));
            locationPropertyDataModel.setPickup_minimum_order(locationPropertyObj.getString("pickup_min_order").equalsIgnoreCase("null")?"0":locationPropertyObj.getString("pickup_min_order"));
            locationPropertyDataModel.setPickup_time(locationPropertyObj.getString("pickup_time").equalsIgnoreCase("null")?"0":locationPropertyObj.getString("pickup_time"));
            locationPropertyDataModel.setMinOrderQuantity(locationPropertyObj.getString("min_item_qty").equalsIgnoreCase("null")?"0":locationPropertyObj.getString("min_item_qty"));
            locationPropertyDataModel.setMinOrderErrorMsg(locationPropertyObj.getString("min_item_qty_error_label").equalsIgnoreCase("null")?"":locationPropertyObj.getString("min_item_qty_error_label"));
            // The timezone name is optional and defaults to "", unlike the required numeric
            // timezone above.
            locationPropertyDataModel.setTimezoneName(locationPropertyObj.optString("timezone_name", ""));
            locationPropertyDataModel.setDelivery_time(locationPropertyObj.getString("delivery_time").equalsIgnoreCase("null")?"0":locationPropertyObj.getString("delivery_time"));
            locationPropertyDataModel.setLocation_id(locationPropertyObj.getString("location_id").equalsIgnoreCase("null")?"":locationPropertyObj.getString("location_id"));
            locationPropertyDataModel.setPickup_options(locationPropertyObj.getString("pickup_options").equalsIgnoreCase("null")?"":handleNullForString(locationPropertyObj.getString("pickup_options"), null));
            // Day rows are only attached when "LocationPropertyTiming" exists; otherwise the model
            // keeps its own default.
            if(locationPropertyObj.has("LocationPropertyTiming")){
                JSONArray locationPropertyArray = locationPropertyObj.getJSONArray("LocationPropertyTiming");
                ArrayList<LocationPropertyTimingData> locationPropertyTimingData = new ArrayList<>();
                for (int k =0; k < locationPropertyArray.length(); k++){
                    JSONObject dayObject = locationPropertyArray.getJSONObject(k);
                    LocationPropertyTimingData propertyTimingData = new LocationPropertyTimingData();
                    propertyTimingData.setId(dayObject.getString("id").equalsIgnoreCase("null")?0:dayObject.getInt("id"));
                    propertyTimingData.setDay(dayObject.getString("day").equalsIgnoreCase("null")?"0":dayObject.getString("day"));
                    // A JSON null hour becomes "0:0:0". A missing key throws and drops the whole
                    // property model.
                    propertyTimingData.setPickup_hours_start(handleNullForString(dayObject.getString("pickup_hours_start"), "0:0:0"));
                    propertyTimingData.setPickup_hours_end(handleNullForString(dayObject.getString("pickup_hours_end"), "0:0:0"));
                    propertyTimingData.setDelivery_hours_start(handleNullForString(dayObject.getString("delivery_hours_start"), "0:0:0"));
                    propertyTimingData.setDelivery_hours_end(handleNullForString(dayObject.getString("delivery_hours_end"), "0:0:0"));
                    propertyTimingData.setDinein_hours_start(handleNullForString(dayObject.getString("dinein_hours_start"), "0:0:0"));
                    propertyTimingData.setDinein_hours_end(handleNullForString(dayObject.getString("dinein_hours_end"), "0:0:0"));
                    propertyTimingData.setLocationPropertyID(dayObject.getString("location_property_id").equalsIgnoreCase("null")?0:dayObject.getInt("location_property_id"));
                    locationPropertyTimingData.add(propertyTimingData);
                }
                locationPropertyDataModel.setLocationPropertyTimingData(locationPropertyTimingData);
            }
            // Reached only when every field above parsed, so the location never holds a
            // half-filled property model.
            locationdata.setLocationPropertyDataModel(locationPropertyDataModel);

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return  locationdata;

    }


    /*
    *This method is used for setting the currency model inside locationModal
    */
    private LocationDataModel setCurrencyDataModel(LocationDataModel locationdata, JSONObject location) {
        // Attaches the location's currency. A JSON null id becomes 0, and null symbols or codes
        // become "". On a JSONException the location keeps no currency.
        try {
            JSONObject currencyobject = location.getJSONObject("Currency");
            CurrencyDataModel currencyDataModel = new CurrencyDataModel();
            currencyDataModel.setId(currencyobject.getString("id").equalsIgnoreCase("null")?0:currencyobject.getInt("id"));
            currencyDataModel.setSymbol(currencyobject.getString("symbol").equalsIgnoreCase("null")?"":handleNullForString(currencyobject.getString("symbol"), null));

            currencyDataModel.setCode(currencyobject.getString("code").equalsIgnoreCase("null")?"":handleNullForString(currencyobject.getString("code"), null));
            // The currency is set only after all three fields parse.
            locationdata.setCurrencyDataModel(currencyDataModel);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  locationdata;

    }


    /*
    *This method is used for setting country Modals inside locationModal
    */
    private LocationDataModel setCountryDataModel(LocationDataModel locationdata, JSONObject location) {
        // Attaches the location's country. Every text field maps a JSON null to "", and a missing
        // key leaves the location without a country.
        try {
            JSONObject countryobject = location.getJSONObject("Country");
            CountryDataModel countryDataModel = new CountryDataModel();
            countryDataModel.setId(countryobject.getString("id").equalsIgnoreCase("null")?0:countryobject.getInt("id"));
            countryDataModel.setIso2(countryobject.getString("iso2").equalsIgnoreCase("null")?"":handleNullForString(countryobject.getString("iso2"), null));
            countryDataModel.setIso3(countryobject.getString("iso3").equalsIgnoreCase("null")?"":handleNullForString(countryobject.getString("iso3"), null));
            countryDataModel.setShort_name(countryobject.getString("short_name").equalsIgnoreCase("null")?"":handleNullForString(countryobject.getString("short_name"), null));
            countryDataModel.setLong_name(countryobject.getString("long_name").equalsIgnoreCase("null")?"":handleNullForString(countryobject.getString("long_name"), null));
            countryDataModel.setNumcode(countryobject.getString("numcode").equalsIgnoreCase("null")?"":handleNullForString(countryobject.getString("numcode"), null));
            countryDataModel.setUn_member(countryobject.getString("un_member").equalsIgnoreCase("null")?"":handleNullForString(countryobject.getString("un_member"), null));
            countryDataModel.setCalling_code(countryobject.getString("calling_code").equalsIgnoreCase("null")?"":handleNullForString(countryobject.getString("calling_code"), null));
            countryDataModel.setCctld(countryobject.getString("cctld").equalsIgnoreCase("null")?"":handleNullForString(countryobject.getString("cctld"), null));
            countryDataModel.setTimezone(countryobject.getString("timezone").equalsIgnoreCase("null")?"":handleNullForString(countryobject.getString("timezone"), null));
            // Like the currency helper, the model is attached only when all ten fields parse.
            locationdata.setCountryDataModel(countryDataModel);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  locationdata;

    }

    /**
     *This method is used for Setting musicDatamodal
     *
     *@param obj JSONArray of tracks
     */
    public ArrayList<MusicDataModel> setMusicDataModal(JSONArray obj) {

        // Parses tracks and drops any whose musicSource matches the skipped source literal,
        // ignoring case. A failure on one track ends the list.
        ArrayList<MusicDataModel> musicarray = new ArrayList<>();

        try{


            for(int i=0; i<obj.length(); i++){
                JSONObject musicData = obj.getJSONObject(i);

                MusicDataModel musicdata = new MusicDataModel(musicData.getInt("id"),
                        Integer.parseInt(app.getMobileAppId()), null, null);
                musicdata.setMusicSource(handleNullForString(musicData.getString("musicSource"), null));

                // getMusicSource cannot be null here, because handleNullForString never returns
                // null.
                if(!musicdata.getMusicSource().equalsIgnoreCase("iTUNES")){
                    // A JSON null track id gives 0. Any other text goes through handleNullForInt,
                    // where Integer.parseInt throws on non-numeric text and ends the list.
                    musicdata.setTrackId(musicData.getString("trackId").equalsIgnoreCase("null")?0:handleNullForInt(musicData.getString("trackId"), -1));
                    musicdata.setTrackTitle(handleNullForString(musicData.getString("trackTitle"), null));
                    musicdata.setArtistName(handleNullForString(musicData.getString("artistName"), null));
                    musicdata.setAlbumName(handleNullForString(musicData.getString("albumName"), null));
                    musicdata.setRecordLabel(handleNullForString(musicData.getString("recordLabel"), null));
                    musicdata.setiTuneURL(handleNullForString(musicData.getString("iTuneURL"), null));
                    musicdata.setNotes(handleNullForString(musicData.getString("notes"), null));
                    musicdata.setLyrics(handleNullForString(musicData.getString("lyrics"), null));
                    musicdata.setBuyURL(handleNullForString(musicData.getString("buyURL"), null));
                    // A missing year value (JSON null) is shown as "1970".
                    musicdata.setYear(handleNullForString(musicData.getString("year"), "1970"));
                    musicdata.setMusicFile(handleNullForString(musicData.getString("musicFile"), null));
                    musicdata.setEnableDownload(musicData.getInt("enableDownload"));
                    musicdata.setTempStatus(musicData.getString("tempStatus"));
                    musicdata.setArtworkUrl(handleNullForString(musicData.getString("artworkUrl"), null));
                    // The sort order is the raw array index, so skipped tracks leave gaps. If only
                    // elements 0 and 2 are kept, their sort orders are 0 and 2.
                    musicdata.setSortOrder(i);
                    musicdata.setDownloadURL(handleNullForString(musicData.getString("downloadURL"), null));
                    musicdata.setItunes_territory_id(musicData.getInt("itunes_territory_id"));

                    musicarray.add(musicdata);
                }

            }


        }catch(Exception err){
            err.printStackTrace();
        }

        return musicarray;
    }

    /**
     * This method is used for Setting Multibio categories, including their child categories
     *
     * @param obj JSONArray of multibio categories
     */
    public ArrayList<MultibiocategoryDataModel> setMultiBiocategoryData(JSONArray obj) {

        // Each element wraps a "Multibiocategory" object and a "Multibio" array, with an optional
        // "children" array parsed by recursion. A failure in a category ends the list; a failure
        // in its children does not.
        ArrayList<MultibiocategoryDataModel> categoryarray = new ArrayList<MultibiocategoryDataModel>();
        try{
            obj.toString();
            for(int i=0; i<obj.length(); i++){
                JSONObject category = obj.getJSONObject(i);
                // Category fields come from the nested object, while entries and children come
                // from the wrapper element.
                JSONObject categoryObj = category.getJSONObject("Multibiocategory");
                MultibiocategoryDataModel categorydata = new MultibiocategoryDataModel(categoryObj.getInt("id"), Integer.parseInt(app.getMobileAppId()), null, null);
                categorydata.setCategoryName(handleNullForString(categoryObj.getString("categoryName"), null));
                categorydata.setImg(handleNullForString(categoryObj.getString("img"), null));
                categorydata.setStatus(categoryObj.getInt("status"));
                categorydata.setSortOrder(i);

                ArrayList<MultyBioDataModel> multibioarray = new ArrayList<>();
                // "Multibio" is required. getMultibioObject catches its own JSONException, so one
                // bad entry still yields a partly filled model.
                JSONArray multibios = category.getJSONArray("Multibio");
                for(int j=0; j<multibios.length(); j++){
                    multibioarray.add(getMultibioObject(multibios.getJSONObject(j)));
                }
                categorydata.setMultybiodata(multibioarray);

                try{
                    // A null or non-array "children" value is swallowed, leaving the category
                    // without sub-categories.
                    if(category.has("children")){
                        JSONArray children = category.isNull("children")?null:category.getJSONArray("children");
                        if(children != null)
                            categorydata.setMultybiocategorydata(setMultiBiocategoryData(children));
                    }
                }catch (Exception e){}

                categoryarray.add(categorydata);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categoryarray;
    }

    public MultyBioDataModel getMultibioObject(JSONObject obj) {
        // Fills one multibio entry with its own fields and then with optional embedded sections.
        // Each section has its own try, so a malformed one is silently left unset and the rest are
        // still parsed.
        MultyBioDataModel multibiodata = new MultyBioDataModel();
        try{
            // optInt gives 0 for a missing id, but multibio_category_id and the text fields are
            // required, and a missing one stops the method early.
            multibiodata.setId(obj.optInt("id"));
            multibiodata.setMultibio_category_id(obj.getInt("multibio_category_id"));
            multibiodata.setName(handleNullForString(obj.getString("name"), null));
            multibiodata.setRole(handleNullForString(obj.getString("role"), null));
            multibiodata.setImg(handleNullForString(obj.getString("img"), null));
            multibiodata.setImgThumb(handleNullForString(obj.getString("imgThumb"), null));
            multibiodata.setContent(handleNullForString(obj.getString("content"), null));

            // Each optional section is parsed with the same parser as the top-level section of
            // that kind, so the same defaults apply inside multibio entries.
            if(obj.has("Album")){
                try{
                    JSONArray albumArray = obj.isNull("Album")?null:obj.getJSONArray("Album");
                    if(albumArray != null)
                        multibiodata.setAlbumData(setAlbumData(albumArray));
                }catch (Exception e){}
            }
            if(obj.has("Promotion")){
                try{
                    JSONArray promoArray = obj.isNull("Promotion")?null:obj.getJSONArray("Promotion");
                    if(promoArray != null)
                        multibiodata.setPromotionDataModels(setPromotionData(promoArray));
                }catch (Exception e){}
            }
            if(obj.has("Event")){
                try{
                    JSONArray eventArray = obj.isNull("Event")?null:obj.getJSONArray("Event");
                    if(eventArray != null)
                        multibiodata.setEventDataModels(setEventDataModal(eventArray));
                }catch (Exception e){}
            }
            if(obj.has("Video")){
                try{
                    JSONArray videoArray = obj.isNull("Video")?null:obj.getJSONArray("Video");
                    if(videoArray != null)
                        multibiodata.setVideoDataModels(setVideoData(videoArray));
                }catch (Exception e){}
            }
            if(obj.has("Music")){
                try{
                    JSONArray musicArray = obj.isNull("Music")?null:obj.getJSONArray("Music");
                    if(musicArray != null)
                        multibiodata.setMusicDataModels(setMusicDataModal(musicArray));
                }catch (Exception e){}
            }
            if(obj.has("Photo")){
                try{
                    JSONArray photoArray = obj.isNull("Photo")?null:obj.getJSONArray("Photo");
                    if(photoArray != null)
                        multibiodata.setPhotoDataModels(setPhotoData(photoArray));
                }catch (Exception e){}
            }
            if(obj.has("Location")){
                try{
                    JSONArray locationArray = obj.isNull("Location")?null:obj.getJSONArray("Location");
                    // Locations use a fresh list, so each entry owns its location models.
                    if(locationArray != null)
                        multibiodata.setLocationDataModels(setLocationData(locationArray, new ArrayList<LocationDataModel>()));
                }catch (Exception e){}
            }
            if(obj.has("Customtab")){
                try{
                    JSONArray customtabArray = obj.isNull("Customtab")?null:obj.getJSONArray("Customtab");
                    if(customtabArray != null)
                        multibiodata.setCustomDataModels(setcustomtabData(customtabArray));
                }catch (Exception e){}
            }
            // contact_text is only read when the contact array exists and parsed; a JSON null
            // contact_text becomes "".
            if(obj.has("MultibioContact")){
                try{
                    JSONArray contactArray = obj.isNull("MultibioContact")?null:obj.getJSONArray("MultibioContact");
                    if(contactArray != null){
                        multibiodata.setMultiBioContacts(setMultibioContactData(contactArray));
                        if(obj.has("contact_text"))
                            multibiodata.setContact_text(obj.isNull("contact_text")?"":obj.getString("contact_text"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(obj.has("CustomName")){
                try{
                    // Custom labels are mapped by Gson straight from the object text, so field
                    // names in MultiBioSubsectionCustomLabels decide what is filled.
                    JSONObject customName = obj.isNull("CustomName")?null:obj.getJSONObject("CustomName");
                    if(customName != null)
                        multibiodata.setCustomName(new Gson().fromJson(customName.toString(), MultiBioSubsectionCustomLabels.class));
                }catch (Exception e){}
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return multibiodata;
    }

    /**
     * This method is used for Setting VideoDataModal
     *
     * @param obj JSONArray of videos
     */
    public ArrayList<VideoDataModel> setVideoData(JSONArray obj) {

        // One video per element. "views" is required and kept raw, so a JSON null stays the text
        // "null".
        ArrayList<VideoDataModel> videomodel = new ArrayList<VideoDataModel>();
        try{
            for(int i=0; i<obj.length(); i++){

                JSONObject video = obj.getJSONObject(i);
                VideoDataModel videodata = new VideoDataModel(video.getInt("id"), Integer.parseInt(app.getMobileAppId()), null, null);
                videodata.setVideoTitle(handleNullForString(video.getString("videoTitle"), null));
                videodata.setVideoURL(handleNullForString(video.getString("videoURL"), null));
                videodata.setVideoThumbURL(handleNullForString(video.getString("videoThumbURL"), null));
                videodata.setVideoMeta(handleNullForString(video.getString("videoMeta"), null));
                videodata.setVideoSource(handleNullForString(video.getString("videoSource"), null));
                videodata.setViews(video.getString("views"));
                videodata.setSortOrder(i);
                videodata.setVideoId(handleNullForString(video.getString("videoId"), null));
                videomodel.add(videodata);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return videomodel;
    }

    /**
     * This method is used for Setting FanPostDataModal
     *
     * @param context1
     * @param object JSONArray of fan posts
     */
    public ArrayList<FanPostDataModel> setFanPostData(Context context1, JSONArray object) {
        // Builds fan-wall posts with their author, comments, comment likes and post likes. It
        // marks like flags against the signed-in fan. One try covers the whole loop, so an
        // exception in any post ends the list after the posts already added.
        FanPostDataModel fanPostModel = null;
        FanDataModel fanModel = null;
        CommentDataModel commentDataModel = null;
        LikeDataModel likeDataModel = null;
        ArrayList<FanPostDataModel> listOffanPoastsposts = new ArrayList<FanPostDataModel>();

        try {


            for (int i = 0; i < object.length(); i++) {

                // The working models are reset each iteration so nothing from the previous post is
                // attached to this one.
                fanPostModel = null;
                fanModel = null;
                commentDataModel = null;
                likeDataModel = null;

                JSONObject post = object.getJSONObject(i);
                int tempPostId = post.optInt("id");
                int tempMobappId = post.optInt("mobapp_id");
                // created, modified, post, img, thumbImg, video_url, latitude, longitude, views
                // and status are required and read with getString.
                String tempPostCreated = post.getString("created");
                String tempPostModiifed = post.getString("modified");
                fanPostModel = new FanPostDataModel(tempPostId, tempMobappId, tempPostCreated, tempPostModiifed);

                fanPostModel.setFan_id(post.optInt("fan_id"));
                fanPostModel.setUserType(post.optInt("userType"));
                fanPostModel.setPost(handleNullForString(post.getString("post"), null));
                fanPostModel.setImg(handleNullForString(post.getString("img"), null));
                fanPostModel.setThumbImg(handleNullForString(post.getString("thumbImg"), null));
                fanPostModel.setVideo_url(handleNullForString(post.getString("video_url"), null));
                // Post coordinates fall back to "0" for a JSON null, so the location block below
                // also runs for such posts and builds a Location at 0, 0.
                fanPostModel.setLatitude(handleNullForString(post.getString("latitude"), "0"));
                fanPostModel.setLongitude(handleNullForString(post.getString("longitude"), "0"));
                fanPostModel.setViews(post.getString("views"));
                fanPostModel.setStatus(post.getString("status"));

                if (fanPostModel.getLatitude() != null && !fanPostModel.getLatitude().equalsIgnoreCase("null") && !fanPostModel.getLatitude().equalsIgnoreCase("")) {
                    double latitude = Double.parseDouble(fanPostModel.getLatitude());
                    double longitude = Double.parseDouble(fanPostModel.getLongitude());

                    Location distanceLocation = new Location("");
                    distanceLocation.setLatitude(latitude);
                    distanceLocation.setLongitude(longitude);

                    fanPostModel.setDistanceFromCurLoc(distanceLocation);
                }
                if (post.has("Fan")) {
                    JSONObject fan = post.getJSONObject("Fan");
                    // The post is dropped only when "MobappFan" exists and is empty. A fan without
                    // that key is kept.
                    if (fan.has("MobappFan") && fan.getJSONArray("MobappFan").length() == 0) {
                        // skip posts whose fan is not linked to any app
                        continue;
                    }
                    int fanRowId = fan.optInt("id");
                    int fanMobappId = post.optInt("mobapp_id");
                    // The post author's model gets empty created and modified texts and the post's
                    // mobapp id.
                    String fanCreated = "";
                    String fanModiified = "";

                    fanModel = new FanDataModel(fanRowId, fanMobappId, fanCreated, fanModiified);
                    fanModel.setFirstName(handleNullForString(fan.optString("firstName"), null));
                    fanModel.setLastName(handleNullForString(fan.optString("lastName"), null));
                    fanModel.setEmail(handleNullForString(fan.optString("email"), null));
                    fanModel.setUserPhoto(handleNullForString(fan.optString("userPhoto"), null));
                    // A null birth year is replaced by the current time in milliseconds as text.
                    fanModel.setBirthYear(handleNullForString(fan.optString("birthYear"), "" + System.currentTimeMillis()));
                    fanModel.setGender(handleNullForString(fan.optString("gender"), null));
                    fanModel.setPostalCode(handleNullForString(fan.optString("postalCode"), null));
                    fanModel.setDeviceId(fan.optString("deviceId"));
                    fanModel.setDeviceType(fan.optString("deviceType"));
                    fanModel.setLatitude((handleNullForString(fan.optString("latitude"), "0")));
                    fanModel.setLongitude((handleNullForString(fan.optString("longitude"), "0")));
                    fanModel.setLoginVia(fan.optString("loginVia"));
                    fanModel.setCountry_id(fan.optInt("country_id"));
                    fanModel.setAvatar(fan.optString("avatar"));

                    fanPostModel.setFanDataModel(fanModel);

                }
                if (post.has("Comment")) {
                    JSONArray comments = post.getJSONArray("Comment");
                    ArrayList<CommentDataModel> arrayList = new ArrayList<CommentDataModel>();
                    for (int j = 0; j < comments.length(); j++) {

                        JSONObject commentObject = comments.getJSONObject(j);//got the comment object from comments
                        int tempCommentId = commentObject.optInt("id");
                        // Comments, their authors and likes all carry the post's mobapp id rather
                        // than their own.
                        int tempCommentMobappId = post.optInt("mobapp_id");
                        String tempCommentCreated = commentObject.optString("created");
                        String tempCommentModified = commentObject.optString("modified");
                        commentDataModel = new CommentDataModel(tempCommentId, tempCommentMobappId, tempCommentCreated, tempCommentModified);

                        commentDataModel.set_class(commentObject.optString("class"));
                        // foreign_id and fan_id are required longs. A missing one throws and ends
                        // the whole post list.
                        commentDataModel.setForeign_id(commentObject.getLong("foreign_id"));
                        commentDataModel.setFan_id(commentObject.getLong("fan_id"));
                        commentDataModel.setComment(handleNullForString(commentObject.optString("comment"), null));
                        commentDataModel.setImg(handleNullForString(commentObject.optString("img"), null));
                        commentDataModel.setThumbImg(handleNullForString(commentObject.optString("thumbImg"), null));
                        commentDataModel.setVideo_url(handleNullForString(commentObject.optString("video_url"), null));
                        commentDataModel.setLatitude(handleNullForString(commentObject.optString("latitude"), "0"));
                        commentDataModel.setLongitude(handleNullForString(commentObject.optString("longitude"), "0"));
                        commentDataModel.setViews(commentObject.optString("views"));
                        commentDataModel.setStatus(commentObject.optString("status"));
                        commentDataModel.setUserType(commentObject.optInt("userType"));

                        if (commentObject.has("Fan")) {
                            // The comment author's parse has its own try, so a bad "Fan" object
                            // only leaves the comment without an author. Its fields are kept raw,
                            // with no null handling.
                            try {
                                JSONObject fan = commentObject.getJSONObject("Fan");

                                int tempFanRowId = fan.optInt("id");
                                int tempFanMobapId = post.optInt("mobapp_id");
                                String tempFanCreated = fan.optString("created");
                                String tempFanModiified = fan.optString("modified");

                                fanModel = new FanDataModel(tempFanRowId, tempFanMobapId, tempFanCreated, tempFanModiified);
                                fanModel.setFirstName(fan.optString("firstName"));
                                fanModel.setLastName(fan.optString("lastName"));
                                fanModel.setEmail(fan.optString("email"));
                                fanModel.setUserPhoto(fan.optString("userPhoto"));
                                fanModel.setBirthYear(fan.optString("birthYear"));
                                fanModel.setGender(fan.optString("gender"));
                                fanModel.setPostalCode(fan.optString("postalCode"));
                                fanModel.setDeviceId(fan.optString("deviceId"));
                                fanModel.setDeviceType(fan.optString("deviceType"));
                                fanModel.setLatitude(fan.optString("latitude"));
                                fanModel.setLongitude(fan.optString("longitude"));
                                fanModel.setLoginVia(fan.optString("loginVia"));
                                fanModel.setCountry_id(fan.optInt("country_id"));
                                fanModel.setAvatar(fan.optString("avatar"));

                                commentDataModel.setFanDataModel(fanModel);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        if (commentObject.has("Like")) {

                            JSONArray likes = commentObject.getJSONArray("Like");
                            ArrayList<LikeDataModel> likearray = new ArrayList<LikeDataModel>();

                            // The signed-in fan id is looked up once per comment with likes. An
                            // empty or null id becomes 0 and then matches likes whose fan_id is 0.
                            String coomentFanId = UserController.getInstance(context1).getFanModel(context1).getFanId();
                            long tempFanId = 0;
                            if (coomentFanId != null && coomentFanId.length() > 0) {
                                tempFanId = Long.parseLong(coomentFanId);
                            }


                            for (int k = 0; k < likes.length(); k++) {

                                JSONObject like = likes.getJSONObject(k);
                                int likeId = like.optInt("id");
                                int likeMobappId = post.optInt("mobapp_id");
                                String likeCreated = like.optString("created");
                                String likeModiified = like.optString("modified");
                                likeDataModel = new LikeDataModel(likeId, likeMobappId, likeCreated, likeModiified);
                                likeDataModel.set_class(like.optString("class"));
                                likeDataModel.setForeign_id(like.getLong("foreign_id"));
                                likeDataModel.setFan_id(like.getLong("fan_id"));

                                // A comment is marked liked by the signed-in fan when any like
                                // matches. For example, three likes with one from fan 57, while
                                // signed in as 57, give a like count of 3 and a flag of 1.
                                if (likeDataModel.getFan_id() == tempFanId) {
                                    commentDataModel.setIsLikeByMe(1);
                                }
                                likearray.add(likeDataModel);
                            }
                            // The like count is the number of parsed likes, not a server-provided
                            // total.
                            commentDataModel.setLikeCount(likearray.size());
                            commentDataModel.setLikeDataModel(likearray);
                        }
                        arrayList.add(commentDataModel);


                    } //here end the for loop of commentArray
                    // The comment count is the number of parsed comments. Posts without "Comment"
                    // keep FanPostDataModel's defaults.
                    fanPostModel.setCommentCount(arrayList.size());
                    fanPostModel.setCommentDataModel(arrayList);
                }

                if (post.has("Like")) {
                    JSONArray likes = post.getJSONArray("Like");
                    ArrayList<LikeDataModel> likearray = new ArrayList<>();

                    // Post likes repeat the comment-like logic against the post. An unparsable fan
                    // id text makes Long.parseLong throw and ends the list.
                    String tempfanId = UserController.getInstance(context1).getFanModel(context1).getFanId();
                    long fanIdGtm = 0;
                    if (tempfanId != null && tempfanId.length() > 0) {
                        fanIdGtm = Long.parseLong(tempfanId);
                    }
                    for (int j = 0; j < likes.length(); j++) {

                        JSONObject like1 = likes.getJSONObject(j);
                        int likeId = like1.optInt("id");
                        int likeMobappId = post.optInt("mobapp_id");
                        String likeCreated = like1.optString("created");
                        String likeModiified = like1.optString("modified");
                        likeDataModel = new LikeDataModel(likeId, likeMobappId, likeCreated, likeModiified);
                        likeDataModel.set_class(like1.optString("class"));
                        likeDataModel.setForeign_id(like1.getLong("foreign_id"));
                        likeDataModel.setFan_id(like1.getLong("fan_id"));

                        if (likeDataModel.getFan_id() == fanIdGtm) {
                            fanPostModel.setIsLikeByMe(1);
                        }
                        likearray.add(likeDataModel);

                    }
                    // As with comments, the count is the number of parsed likes.
                    fanPostModel.setLikeCount(likearray.size());
                    fanPostModel.setLikeDataModel(likearray);
                }
                listOffanPoastsposts.add(fanPostModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return listOffanPoastsposts;
    }

    public ArrayList<PreviewPushAppsTabData> setPreviewPushAppsTabDatas(JSONArray object) {
        // Each element pairs an "Apptab" object with its "Tab" object, and one flattened record
        // holds fields from both. All eight fields are required strings.
        ArrayList<PreviewPushAppsTabData> listOfpreviewPushAppsTabData = new ArrayList<PreviewPushAppsTabData>();
        try {
            for (int i = 0; i < object.length(); i++) {
                JSONObject objectGet = object.getJSONObject(i);
                JSONObject appTabObject = objectGet.getJSONObject("Apptab");
                PreviewPushAppsTabData tempPushAppsTabData = new PreviewPushAppsTabData();
                tempPushAppsTabData.setAppTab_id(appTabObject.getString("id"));
                tempPushAppsTabData.setTabCustomName(appTabObject.getString("tabCustomName"));
                tempPushAppsTabData.setAppTab_tab_id(appTabObject.getString("tab_id"));
                JSONObject tabObject = objectGet.getJSONObject("Tab");
                tempPushAppsTabData.setTab_id(tabObject.getString("id"));
                tempPushAppsTabData.setTabName(tabObject.getString("tabName"));
                tempPushAppsTabData.setPageTabName(tabObject.getString("pageTabName"));
                tempPushAppsTabData.setModelName(tabObject.getString("modelName"));
                listOfpreviewPushAppsTabData.add(tempPushAppsTabData);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listOfpreviewPushAppsTabData;
    }


    public ArrayList<PreviewPushGroupsData> setPreviewPushGroupTabDatas(JSONObject object) {
        // Turns a JSON object of id-to-name pairs into a list, one entry per key, in the order
        // keys() yields them.
        ArrayList<PreviewPushGroupsData> listOfpreviewPushAppsTabData = new ArrayList<PreviewPushGroupsData>();
        try {
            // A value that is itself an object or array is stored as its JSON text through
            // getString.
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                PreviewPushGroupsData data = new PreviewPushGroupsData();
                String key = iterator.next();
                data.setId(key);
                data.setName(object.getString(key));
                listOfpreviewPushAppsTabData.add(data);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listOfpreviewPushAppsTabData;
    }

    public ArrayList<PreviewPushAppTabDataRecords> setPreviewPushAppTabDataRecords(JSONObject object) {
        // Same key-to-name flattening as the groups parser, into a different model type.
        ArrayList<PreviewPushAppTabDataRecords> listOfpreviewPushAppsTabRecords = new ArrayList<PreviewPushAppTabDataRecords>();
        try {
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                PreviewPushAppTabDataRecords data = new PreviewPushAppTabDataRecords();
                String key = iterator.next();
                data.setId(key);
                data.setName(object.getString(key));
                listOfpreviewPushAppsTabRecords.add(data);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listOfpreviewPushAppsTabRecords;

    }

    // THIS METHOD IS USED TO GET THE REWARDS FOR THE SPEND AND LOYALTY FEATURE
    public ArrayList<SpendLoyaltyGetRedeemsModel> setRewardsData(JSONObject jsonObject) {
        JSONArray array = null;
        // Reads the "Reward" array, such as the one packed by setAppTabData for its rewards case.
        // It returns an empty list when the key is missing or not an array text.
        ArrayList<SpendLoyaltyGetRedeemsModel> arrayList_rewards = new ArrayList<SpendLoyaltyGetRedeemsModel>();
        try {
            // If "Reward" is missing, an empty list is returned.
            array = new JSONArray(jsonObject.get("Reward").toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
            return arrayList_rewards;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject_new1 = array.getJSONObject(i);
                SpendLoyaltyGetRedeemsModel model_get_rewards = new SpendLoyaltyGetRedeemsModel();
                model_get_rewards.setId(jsonObject_new1.getString("id"));
                model_get_rewards.setTitle(jsonObject_new1.getString("title"));
                model_get_rewards.setDescription(jsonObject_new1.getString("description"));
                model_get_rewards.setImage(jsonObject_new1.getString("image"));
                // Optional reward fields default to "" for text, 0 for redemption_via and 0 for
                // the start and end dates; id, title, description and image are required.
                model_get_rewards.setRedemption_points(jsonObject_new1.optString("redemption_points", ""));
                model_get_rewards.setShortDescription(jsonObject_new1.optString("short_description", ""));
                model_get_rewards.setBuyTicketLabel(jsonObject_new1.optString("buy_ticket_label", ""));
                model_get_rewards.setAvailableLocationId(jsonObject_new1.optString("available_location_id", ""));
                model_get_rewards.setMaxQty(jsonObject_new1.optString("max_qty", ""));
                model_get_rewards.setMinQty(jsonObject_new1.optString("min_qty", ""));
                model_get_rewards.setRedemptionVia(jsonObject_new1.optInt("redemption_via", 0));
                model_get_rewards.setStartDate(jsonObject_new1.optLong("start_date", 0));
                model_get_rewards.setEndDate(jsonObject_new1.optLong("end_date", 0));
                model_get_rewards.setRewardType(jsonObject_new1.optString("reward_type", ""));
                model_get_rewards.setPrefix(jsonObject_new1.optString("prefix", ""));
                model_get_rewards.setQuantity(jsonObject_new1.optString("quantity", ""));
                model_get_rewards.setUnit(jsonObject_new1.optString("unit", ""));
                ArrayList<RewardItem> rewardItemArrayList = new ArrayList<>();
                // Reward items default their ids to "" and their reward and location ids to -1
                // when missing.
                JSONArray rewardItemsArray = jsonObject_new1.optJSONArray("RewardItems");
                // A reward without a "RewardItems" array gets an empty item list. optJSONArray
                // returns null when it is absent.
                for (int j = 0; rewardItemsArray != null && j < rewardItemsArray.length(); j++) {
                    JSONObject innerObject = rewardItemsArray.getJSONObject(j);
                    RewardItem rewardItem = new RewardItem();
                    rewardItem.setMobappId(innerObject.optString("mobapp_id", ""));
                    rewardItem.setApptabId(innerObject.optString("apptab_id", ""));
                    rewardItem.setCatalogId(innerObject.optString("catalog_id", ""));
                    rewardItem.setItemId(innerObject.optString("item_id", ""));
                    // -1 marks an absent reward or location id, so it stays distinct from a real
                    // id 0.
                    rewardItem.setRewardId(innerObject.optInt("reward_id", -1));
                    rewardItem.setLocationId(innerObject.optInt("location_id", -1));
                    rewardItemArrayList.add(rewardItem);
                }
                model_get_rewards.setRewardItems(rewardItemArrayList);
                arrayList_rewards.add(model_get_rewards);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList_rewards;
    }

    // THIS METHOD IS USED TO GET THE LABELS FOR THE WALLET SECTIONS
    public ArrayList<WalletSectionsDataModel> getWalletLabels(JSONObject jsonObject) {
        JSONArray array = null;
        // Reads "Settings" then "Labels" from the object packed by setAppTabData. It returns an
        // empty list when either is missing.
        ArrayList<WalletSectionsDataModel> walletSectionsDataModels = new ArrayList<>();
        try {
            JSONObject settingObject = new JSONObject(jsonObject.get("Settings").toString());
            array = settingObject.getJSONArray("Labels");
        } catch (JSONException e1) {
            e1.printStackTrace();
            return walletSectionsDataModels;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject_new1 = array.getJSONObject(i);
                Gson gson = new Gson();
                // Each label object is mapped by Gson by field name. A label whose fields do not
                // match WalletSectionsDataModel leaves those fields at their defaults.
                WalletSectionsDataModel walletSectionsDataModel = gson.fromJson(jsonObject_new1.toString(),WalletSectionsDataModel.class);
                AppLogger.warn(TAG,"getWalletLabels: label "+i+  walletSectionsDataModel.getLabel());
                walletSectionsDataModels.add(walletSectionsDataModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return walletSectionsDataModels;
    }


    public ArrayList<LocationsInProfileDataModel> setLocationsInLoginData(
            JSONArray locationArray) {

        // Profile location choices: each id falls back to "-1" and each name to "" for a JSON
        // null. A missing key ends the list.
        ArrayList<LocationsInProfileDataModel> locationsInProfileDataModelsArray = new ArrayList<LocationsInProfileDataModel>();
        try {
            for (int i = 0; i < locationArray.length(); i++) {
                JSONObject jsonObject = locationArray.getJSONObject(i);
                LocationsInProfileDataModel locationsLoginModel = new LocationsInProfileDataModel();
                locationsLoginModel.setId(handleNullForString(jsonObject.getString("id"), "-1"));
                locationsLoginModel.setName(handleNullForString(jsonObject.getString("name"), ""));
                locationsInProfileDataModelsArray.add(locationsLoginModel);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationsInProfileDataModelsArray;
    }


    public ArrayList<InterestsInProfileDataModel> setInterestsInLoginData(JSONArray jsonArray) {

        // Same shape as the locations-in-login parser. A null array returns an empty list
        // immediately instead of throwing.
        ArrayList<InterestsInProfileDataModel> interestsInProfileDataModels = new ArrayList<InterestsInProfileDataModel>();
        if(jsonArray == null) { return  interestsInProfileDataModels;}
        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                InterestsInProfileDataModel interestsModels = new InterestsInProfileDataModel();
                interestsModels.setId(handleNullForString(jsonObject.getString("id"), "-1"));
                interestsModels.setName(handleNullForString(jsonObject.getString("name"), ""));
                interestsInProfileDataModels.add(interestsModels);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return interestsInProfileDataModels;
    }

    /*Returns Integer value from String*/
    public int handleNullForInt(String strVal, int valuetoBeReplaced) {

        // A fallback of -1 becomes 0, so handleNullForInt("null", -1) returns 0 and
        // handleNullForInt(null, 5) returns 5.
        int value = valuetoBeReplaced == -1 ? 0 : valuetoBeReplaced;
        if (strVal != null && !strVal.equalsIgnoreCase("null")) {
            // Non-numeric text throws NumberFormatException to the caller. For example "12" gives
            // 12, but "12.5" throws.
            value = Integer.parseInt(strVal);
        }


        return value;
    }

    public String handleNullForString(String strVal, String valuetoBeReplaced) {
        // Never returns null. A null fallback becomes "", and any input that is null or equals
        // "null" in any case gives the fallback. For example ("NULL", "0") gives "0" and ("abc",
        // null) gives "abc".
        String value = valuetoBeReplaced == null ? "" : valuetoBeReplaced;
        if (strVal != null && !strVal.equalsIgnoreCase("null")) {
            value = strVal;
        }
        return value;
    }

    public boolean handleNullForBoolean(String strVal, boolean valuetoBeReplaced) {

        boolean value = valuetoBeReplaced;
        if (strVal != null && !strVal.equalsIgnoreCase("null")) {
            // Boolean.parseBoolean gives true only for "true" in any case, so ("1", true) returns
            // false while ("null", true) keeps true.
            value = Boolean.parseBoolean(strVal);
        }


        return value;
    }

    public long handleNullForLong(String strVal) {
        long value = 0;

        return value;
    }

    public HashMap<String, ArrayList<MusicDataModel>> getSongsByAlbumName(ArrayList<MusicDataModel> arrayOfSongs, Context context) {
        // Rebuilds the shared static map in place rather than making a new one, so an earlier
        // caller's reference sees the new contents.
        if (sHashMap == null) {
            sHashMap = new HashMap<>();
        } else {
            sHashMap.clear();
        }

        ArrayList<MusicDataModel> allSongsList = new ArrayList<>();
        // The "all" key is the localized text of R.string.all from the given context, so lookups
        // must use the same resource.
        sHashMap.put(context.getString(R.string.all), allSongsList);
        for (int i = 0; i < arrayOfSongs.size(); i++) {
            //If key for all records exists then get it and append first
            ArrayList<MusicDataModel> tempAllList = sHashMap.get(context.getString(R.string.all));
            //Add new record to list
            tempAllList.add(arrayOfSongs.get(i));
            sHashMap.put(context.getString(R.string.all), tempAllList);

            ArrayList<MusicDataModel> songsList;
            //Getting key to check for hashmap
            String albumName = arrayOfSongs.get(i).getAlbumName();
            // Songs with a null or empty album name appear only under "all". For A in album X, B
            // with no album and C in X, the result is all: [A, B, C] and X: [A, C].
            if (albumName != null && !albumName.equals("")) {
                //If key does not exist create new record and insert
                if (!sHashMap.containsKey(albumName)) {
                    songsList = new ArrayList<>();
                    songsList.add(arrayOfSongs.get(i));
                } else {
                    songsList = sHashMap.get(albumName);
                    songsList.add(arrayOfSongs.get(i));
                }
                // Putting the same list back is harmless for an existing key and stores the new
                // list for a first-seen album.
                sHashMap.put(albumName, songsList);
            }
        }
        return sHashMap;

    }

    public void cacheHomeImages(JSONArray jsonArray, Context context){
        // Parses through the application's shared parser rather than this instance, so the image
        // list comes from the same code path as the other home-image reads.
        ArrayList<HomeImageDataModel> homeimagedata = ((MyGalneVelApplication)context.getApplicationContext()).getJsonParsingData().setHomeImageData(jsonArray);
        for(int j=0;j<homeimagedata.size();j++) {
            // preload only fetches each image into Glide's cache with DiskCacheStrategy.ALL;
            // nothing is displayed. The requests start in array order.
            Glide.with(context)
                    .load(homeimagedata.get(j).getImage())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .preload();
        }
    }


    public void setSharePreferanceData(SharedPreferences.Editor editor,String key,String value){
        // commit writes synchronously and its success result is ignored.
        editor.putString(key, value);
        editor.commit();
    }


    public TopBarThemeModel getTopBarTheme(JSONObject jsonObject){
        // Reads all.topbar.background_color, defaulting to "ffffff", plus the optional text style
        // block. No try surrounds it, so a missing "all" or "topbar" object surfaces as an
        // exception to the caller.
        TopBarThemeModel topBarTheme = new TopBarThemeModel();

        JSONObject jsonObject1 = jsonObject.optJSONObject("all");
        JSONObject jsonObject2 = jsonObject1.optJSONObject("topbar");
        topBarTheme.setBackground_color(jsonObject2.optString("background_color", "ffffff"));

        JSONObject jsonObject3 = jsonObject2.optJSONObject("text");
        if(jsonObject3 != null){
            // Text fields use optString without a fallback, so missing keys give "".
            topBarTheme.setText_background_color(jsonObject3.optString("text_background_color"));
            topBarTheme.setText_color(jsonObject3.optString("text_color"));
            topBarTheme.setText_size(jsonObject3.optString("text_size"));
            topBarTheme.setFont(jsonObject3.optString("font"));
        }

        return  topBarTheme;
    }

    public AccentThemeModel getAccentTheme(JSONObject jsonObject){
        // A missing "all" or "accent" leaves the model untouched. When "accent" exists, missing
        // colors fall back to black for the accent and white for its text.
        AccentThemeModel accentThemeModel = new AccentThemeModel();
        JSONObject jsonObject1 = null;
        try {
            jsonObject1 = jsonObject.getJSONObject("all");
            jsonObject1 = jsonObject1.optJSONObject("accent");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(jsonObject1 != null){
            accentThemeModel.setAccentColor(jsonObject1.optString("accent_color","000000"));
            accentThemeModel.setAccentTextColor(jsonObject1.optString("accent_text_color","ffffff"));
        }

        return  accentThemeModel;
    }

    public ButtonCustomStyle getButtonCustomTheme(JSONObject jsonObject){
        // Returns null unless all.button.custom is present; otherwise the three colors fall back
        // to "000000", "000000" and "ffffff" when they are JSON null.
        ButtonCustomStyle buttonCustomStyle = null;
        try {

            JSONObject jsonObject1 = jsonObject.getJSONObject("all");
            JSONObject jsonObject2 = jsonObject1.getJSONObject("button");
            JSONObject jsonObject3 = jsonObject2.getJSONObject("custom");
            if(jsonObject3 != null){
                buttonCustomStyle = new ButtonCustomStyle();
                buttonCustomStyle.setColor(handleNullForString(jsonObject3.getString("color"),"000000"));
                buttonCustomStyle.setHeading_text_color(handleNullForString(jsonObject3.getString("heading_text_color"),"000000"));
                buttonCustomStyle.setText_color(handleNullForString(jsonObject3.getString("text_color"),"ffffff"));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return buttonCustomStyle;
    }


    public LeftSliderThemeModel getLeftSliderTheme(JSONObject jsonObject){
        // Reads all.left_bar with fallbacks "eee" and "000". A missing "all" is logged and the
        // model returned unchanged.
        LeftSliderThemeModel leftSliderThemeModel = new LeftSliderThemeModel();
        JSONObject jsonObject1 = null;

        try {
            jsonObject1 = jsonObject.getJSONObject("all");
            jsonObject1 = jsonObject1.optJSONObject("left_bar");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(jsonObject1 != null){
            leftSliderThemeModel.setBackGroundColor(jsonObject1.optString("background_color","eee"));
            leftSliderThemeModel.setTextColor(jsonObject1.optString("text_color","000"));
        }
        return  leftSliderThemeModel;
    }

    public BottomBarThemeModel getBottomBarTheme(JSONObject jsonObject){
        // Fields are filled in order until the first missing object or key, then the exception is
        // swallowed. The model can come back partly set, for example with only the background
        // color.
        BottomBarThemeModel bottomBarTheme = new BottomBarThemeModel();
        try {
            JSONObject jsonObject1 = jsonObject.getJSONObject("all");
            JSONObject jsonObject2 = jsonObject1.getJSONObject("bottombar");
            bottomBarTheme.setBackground_color(jsonObject2.optString("background_color", "eeeeee"));
            JSONObject jsonObject3 = jsonObject2.getJSONObject("text");
            if(jsonObject3 != null){
                bottomBarTheme.setText_background_color(jsonObject3.getString("text_background_color"));
                bottomBarTheme.setText_color(jsonObject3.getString("text_color"));
                bottomBarTheme.setText_size(jsonObject3.getString("text_size"));
                bottomBarTheme.setFont(jsonObject3.getString("font"));
            }
            JSONObject jsonObject4 = jsonObject2.getJSONObject("iconcolor");
            bottomBarTheme.setIconcolor(jsonObject4.optString("color","ffffff"));
            JSONObject jsonObject5 = jsonObject2.getJSONObject("selectediconcolor");
            bottomBarTheme.setSelectediconcolor(jsonObject5.optString("color","000000"));

        } catch (Exception e) {
        }

        return bottomBarTheme;
    }

    public SectionThemeModel getSectionTheme(JSONObject jsonObject){
        // The seven section colors are required. If any is missing, the catch overwrites every
        // field with a fixed default set, so the model is never left half from the server.
        SectionThemeModel sectionThemeModel = new SectionThemeModel();
        try {
            JSONObject jsonObject1 = jsonObject.getJSONObject("all");
            JSONObject jsonObject2 = jsonObject1.getJSONObject("section");

            sectionThemeModel.setList_even_row_color(jsonObject2.getString("list_even_row_color"));
            sectionThemeModel.setList_odd_row_color(jsonObject2.getString("list_odd_row_color"));
            sectionThemeModel.setList_text_color(jsonObject2.getString("list_text_color"));
            sectionThemeModel.setTransparency(jsonObject2.getString("transparency"));
            sectionThemeModel.setDetail_text_color(jsonObject2.getString("detail_text_color"));
            sectionThemeModel.setDetail_background_color(jsonObject2.getString("detail_background_color"));
            sectionThemeModel.setDetail_transparency(jsonObject2.getString("detail_transparency"));

        } catch (Exception e) {
            e.printStackTrace();
            sectionThemeModel.setList_even_row_color("434343");
            sectionThemeModel.setList_odd_row_color("9A9A9A");
            sectionThemeModel.setList_text_color("ffffff");
            sectionThemeModel.setTransparency("0.9");
            sectionThemeModel.setDetail_text_color("ffffff");
            sectionThemeModel.setDetail_background_color("8C8C8C");
            sectionThemeModel.setDetail_transparency("0.9");

        }

        return sectionThemeModel;
    }

    public MoreScreenThemeModel getMoreScreenTheme(JSONObject jsonObject){
        // Like the bottom-bar getter, it fills fields until the first failure and silently returns
        // what it has.
        MoreScreenThemeModel moreScreenThemeModel = new MoreScreenThemeModel();
        try {
            JSONObject jsonObject1 = jsonObject.getJSONObject("all");
            JSONObject jsonObject2 = jsonObject1.getJSONObject("icon");

            JSONObject jsonObject3 = jsonObject2.getJSONObject("iconcolor");
            moreScreenThemeModel.setIconcolor(jsonObject3.getString("color"));

            JSONObject jsonObject4 = jsonObject2.getJSONObject("text");

            if(jsonObject4 != null){
                moreScreenThemeModel.setText_background_color(jsonObject4.getString("text_background_color"));
                moreScreenThemeModel.setText_color(jsonObject4.getString("text_color"));
                moreScreenThemeModel.setText_size(jsonObject4.getString("text_size"));
                moreScreenThemeModel.setFont(jsonObject4.getString("font"));
            }

        } catch (Exception e) {
        }

        return moreScreenThemeModel;
    }

    public ArrayList<SettingTagData> setSettingData(JSONArray obj) {

        // One settings row per element. A failure on one row ends the list.
        ArrayList<SettingTagData> settingarray = new ArrayList<SettingTagData>();
        try{
            for(int i=0; i<obj.length(); i++){
                JSONObject setting = obj.getJSONObject(i);
                SettingTagData settingdata = new SettingTagData(setting.getInt("id"), Integer.parseInt(app.getMobileAppId()), null, null);
                // A JSON null flag counts as false. Otherwise getBoolean accepts true, false and
                // their string forms, and throws for anything else.
                settingdata.setCommunityActive(!setting.getString("communityActive").equalsIgnoreCase("null") && setting.getBoolean("communityActive"));
                settingdata.setDisplayAds(!setting.getString("displayAds").equalsIgnoreCase("null") && setting.getBoolean("displayAds"));
                // The ad id maps a JSON null to "".
                settingdata.setInmobiId(setting.getString("inmobiId").equalsIgnoreCase("null")?"":handleNullForString(setting.getString("inmobiId"), null));
                settingarray.add(settingdata);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return settingarray;
    }

    public MobappDataModel setMobappDataModel(JSONObject jsonObject){
        // A null object yields an empty model rather than null.
        MobappDataModel mobappDataModel = new MobappDataModel();
        if(jsonObject == null)
            return mobappDataModel;

        try {
            // is_delinquent is optional and true only for 1. The other three ids are required
            // integers, and a missing one leaves the rest unset.
            mobappDataModel.setDelinquent(jsonObject.optInt("is_delinquent",0)==1);
            mobappDataModel.setId(jsonObject.getInt("id"));
            mobappDataModel.setUser_id(jsonObject.getInt("user_id"));
            mobappDataModel.setCategory_id(jsonObject.getInt("category_id"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mobappDataModel;

    }

    public LoginSettingDataModel setLoginSettingData(JSONObject jsonObject){

        // Unlike setMobappDataModel, a null object gives null here.
        if(jsonObject == null)
            return null;

        // Created at the start of the try so that a JSONException still returns a model filled up
        // to the failing key.
        LoginSettingDataModel loginSettingDataData = null;

        try {
            loginSettingDataData = new LoginSettingDataModel();

            loginSettingDataData.setApptab_id(handleNullForString(jsonObject.getString("apptab_id"), ""));
            loginSettingDataData.setId(handleNullForString(jsonObject.getString("id"), ""));
            loginSettingDataData.setImg(handleNullForString(jsonObject.getString("img"), ""));
            loginSettingDataData.setLost_pin_text(handleNullForString(jsonObject.getString("lost_pin_text"), ""));

            loginSettingDataData.setPassword(handleNullForString(jsonObject.getString("password"), ""));
            loginSettingDataData.setPassword_hint(handleNullForString(jsonObject.getString("password_hint"), ""));
            loginSettingDataData.setUsername(handleNullForString(jsonObject.getString("username"), ""));
            loginSettingDataData.setUsername_hint(handleNullForString(jsonObject.getString("username_hint"), ""));

            // The re-enter fields are kept raw, so a JSON null stays the text "null", while the
            // fields above become "".
            loginSettingDataData.setReenter_password(jsonObject.getString("reenter_password"));
            loginSettingDataData.setReenter_password_hint(jsonObject.getString("reenter_password_hint"));

            // Each required-field flag is true only for 1. Missing keys count as not required.
            loginSettingDataData.setAnniversaryRequired(jsonObject.optInt("is_anniversary_required", 0)==1);
            loginSettingDataData.setdobRequired(jsonObject.optInt("is_dob_required",0)==1);
            loginSettingDataData.setGenderRequired(jsonObject.optInt("is_gender_required",0)==1);
            loginSettingDataData.setGenderRequired(jsonObject.optInt("is_gender_required",0)==1);
            loginSettingDataData.setlastNameRequired(jsonObject.optInt("is_last_name_required",0)==1);

        } catch (JSONException je) {
            je.printStackTrace();
        }

        return loginSettingDataData;
    }

    public IngredientDataModel getIngredientsDataModel(Context context){
        // Reads the stored "Ingredient" JSON array text from the app-data preferences. If the text
        // is absent or not a JSON array, the exception is caught and null is returned.
        SharedPreferences sharedPreferences = context.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        IngredientDataModel ingredientDataModel = null;
        try {
            AppLogger.error("Get Ingredients", "GET Ingredients "+sharedPreferences.getString("Ingredient", null));
            AppLogger.error("Get Ingredients", "GET Ingredients "+sharedPreferences.getString("Ingredient", null));
            // Parsing goes through the application's shared parser instance.
            ingredientDataModel = ((MyGalneVelApplication)context.getApplicationContext()).getJsonParsingData().setIngredientsData(new JSONArray(sharedPreferences.getString("Ingredient", null)));
        }catch (Exception e){
            e.printStackTrace();
        }
        return ingredientDataModel;
    }

    public IngredientDataModel setIngredientsData(JSONArray array){
        // Only the first array element is read; any further elements are ignored.
        IngredientDataModel ingredientDataModel = null;

        JSONObject jsonObject = array.optJSONObject(0);
        {
            // Uses opt methods, so missing fields give 0 or "" instead of throwing.
            ingredientDataModel = new IngredientDataModel(jsonObject.optInt("id"), jsonObject.optInt("mobapp_id"), null, null);
            ingredientDataModel.setName(handleNullForString(jsonObject.optString("name"), null));
            ingredientDataModel.setMobAppID(jsonObject.optString("mobapp_id"));

            ingredientDataModel.setDescription(handleNullForString(jsonObject.optString("description"), null));
            ingredientDataModel.setTitle(handleNullForString(jsonObject.optString("title"), null));
            // Icon URLs are set only when their keys exist, leaving the model's defaults
            // otherwise.
            if(jsonObject.has("appIcon114by114"))
                ingredientDataModel.setAppIcon114by114(handleNullForString(jsonObject.optString("appIcon114by114"), null));
            if(jsonObject.has("appIcon512by512"))
                ingredientDataModel.setAppIcon512by512(handleNullForString(jsonObject.optString("appIcon512by512"), null));
            if(jsonObject.has("app_icon"))
                ingredientDataModel.setApp_icon(handleNullForString(jsonObject.optString("app_icon"), null));
        }

        return ingredientDataModel;
    }

    public MobAppSettingDataModel getMobappAppSettingDataModel(Context context) {
        // Reads the stored "MobappSetting" JSON text. A missing key parses as "{}", so every
        // setting takes the default from parseMobAppSettingData.
        SharedPreferences sharedPreferences = context.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        MobAppSettingDataModel mobSettingData = null;

        try {
            MyGalneVelApplication application = (MyGalneVelApplication)context.getApplicationContext();
            String appSetting = sharedPreferences.getString("MobappSetting", "{}");
            JSONObject jsonObject = new JSONObject(appSetting);
            mobSettingData = application.getJsonParsingData().parseMobAppSettingData(jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
            // On malformed stored text the caller still gets a model, with
            // MobAppSettingDataModel's own defaults.
            mobSettingData = new MobAppSettingDataModel();
        }
        return mobSettingData;
    }


    private MobAppSettingDataModel parseMobAppSettingData(JSONObject jsonObject){
        // Maps the app settings object onto the model with opt reads and explicit defaults, so
        // missing keys never throw here. Most flags are true only for "1"; the "!equals(\"0\")"
        // ones are true for anything but "0", including an absent key that reads as "".
        MobAppSettingDataModel mobSettingData = new MobAppSettingDataModel();
        mobSettingData.setWhite_label(jsonObject.optString("white_label","0"));

        mobSettingData.setIsQRCodeLoyalty(jsonObject.optString("isQRCodeLoyalty","0"));
        mobSettingData.setIsTimingInLast(jsonObject.optString("is_timing_in_last","0"));
        mobSettingData.setMinSlotGapFromCurrentTime(jsonObject.optString("slot_order_gap","0"));
        mobSettingData.setMinAmtViaMoney(jsonObject.optString("min_amount_usage","0"));
        mobSettingData.setMaxAmtViaMoney(jsonObject.optString("max_amount_usage","0"));
        mobSettingData.setGalnevel_mobile(jsonObject.optString("galnevel_mobile",""));
        mobSettingData.setVoiceCallEnabled(jsonObject.optBoolean("is_voice_call_enabled",false));
        mobSettingData.setLeaderBoard(jsonObject.optInt("is_leader_board",0)==1);
        mobSettingData.setPastOrderEnabled(jsonObject.optInt("show_past_order",0)==1);
        mobSettingData.setShowRecommendedItems(jsonObject.optInt("show_recommended_items",0)==1);
        mobSettingData.setHasDefaultOption(jsonObject.optBoolean("hasDefaultOption"));
        mobSettingData.setGalnevel_email(jsonObject.optString("galnevel_email", ""));
        mobSettingData.setVideoInterstitial(jsonObject.optString("isVideoInterstitial", "0").equals("1"));
        mobSettingData.setAndroidUrl(jsonObject.optString("androidUrl", ""));
        mobSettingData.setItunesUrl(jsonObject.optString("itunesUrl", ""));
        mobSettingData.setSectionTopBarImage(jsonObject.optString("SectionTopBarImage"));
        mobSettingData.setWelcome_msg(jsonObject.optString("welcome_msg", ""));
        mobSettingData.setWelcome_msg_heading(jsonObject.optString("welcome_msg_heading", ""));
        mobSettingData.setIs_24_hours_timeformat(jsonObject.optString("is_24_hours_timeformat", "0"));
        mobSettingData.setFacebook_page(jsonObject.optString("facebook_page", ""));
        mobSettingData.setLayout_id(jsonObject.optInt("layout_id", 1));

        // The four sign-in options default to enabled: a missing key reads as 1.
        mobSettingData.setSocialLogin(jsonObject.optInt("is_social_login", 1)==1);
        mobSettingData.setGalnevelLogin(jsonObject.optInt("is_galnevel_login", 1)==1);
        mobSettingData.setPhone(jsonObject.optInt("is_phone", 1)==1);
        mobSettingData.setEmail(jsonObject.optInt("is_email", 1)==1);

        mobSettingData.setAutoPlay(jsonObject.optInt("auto_play", 0)==1);

        mobSettingData.setAutoScrollHomeImage(jsonObject.optInt("auto_scroll", 0)==1);
        mobSettingData.setFacebookCheckin(jsonObject.optInt("checkin",0)==1);

        mobSettingData.setTopbar_msg(jsonObject.optString("topbar_msg",""));
        // The top-bar message and its image are also copied into static AppConstants fields, so
        // each parse overwrites them globally.
        AppConstants.topBarMessage = mobSettingData.getTopbar_msg();
        mobSettingData.setTopbar_msg_img(jsonObject.optString("topbar_msg_img",""));
        AppConstants.topBarMessageImg = mobSettingData.getTopbar_msg_img();
        mobSettingData.setDisable_message(jsonObject.optString("disable_message",""));
        mobSettingData.setAndFilter(jsonObject.optBoolean("isAndFilter",true));
        mobSettingData.setMobapp_id(jsonObject.optString("mobapp_id",""));
        // Missing si_field_required reads as "", which is not "0", so the special-instruction
        // field counts as mandatory unless the server sends "0" exactly.
        mobSettingData.setSpecialInstuctionMandatory(!(jsonObject.optString("si_field_required").equals("0")));
        mobSettingData.setSpecialInstructionLabel(jsonObject.optString("si_field"));
        String s = jsonObject.optString("si_field_hint","");
        // A JSON null hint is skipped and the model keeps its own hint.
        if(!s.equalsIgnoreCase("null"))
            mobSettingData.setSpecialInstructionHint(s);
        // The login section is shown unless the server sends "0" exactly; a missing key shows it.
        mobSettingData.setShowLoginSection(!(jsonObject.optString("show_login_section").equals("0")));
        mobSettingData.setWalletPointsConversion(jsonObject.optString("wallet_points_conversion"));
        // A JSON null currency code becomes "".
        mobSettingData.setCurrencyCode(handleNullForString(jsonObject.optString("currency_code"),""));

        //Item level special instructions
        mobSettingData.setItemSIField(jsonObject.optString("item_si_field",""));
        mobSettingData.setItemSIFieldHint(jsonObject.optString("item_si_field_hint",""));
        // With default "0", a missing key hides the original price, and any other value shows it.
        mobSettingData.setOriginalPriceVisible(!(jsonObject.optString("is_original_price_visible","0").equals("0")));
        // A missing, null or non-numeric tracking_interval gives -1.
        mobSettingData.setTrackingInterval(jsonObject.optInt("tracking_interval", -1));
        mobSettingData.setTracking(!(jsonObject.optString("is_tracking","0").equals("0")));
        mobSettingData.setUpdate_required(!(jsonObject.optString("update_required","0").equals("0")));
        mobSettingData.setUpdate_msg(jsonObject.optString("update_msg",""));
        mobSettingData.setOne_link(jsonObject.optString("one_link",""));
        mobSettingData.setSegmentio_key(jsonObject.optString("segmentio_key",""));
        mobSettingData.setDefault_segmentio_key(jsonObject.optString("default_segmentio_key",""));
        mobSettingData.setCatalog_layout_id(jsonObject.optString("catalog_layout_id", "1"));
        mobSettingData.setIsaddress_last(!(jsonObject.optString("is_address_last","0").equals("0")));
        mobSettingData.setReferral_required(jsonObject.optString("is_referral_required","0").equalsIgnoreCase("1"));
        mobSettingData.setReference_required(jsonObject.optString("is_reference_required","0").equalsIgnoreCase("1"));
        mobSettingData.setReferralQrScanBasedActivity(jsonObject.optString("referral_points_on_first_order","0").equalsIgnoreCase("1"));
        mobSettingData.setSendpointEnabled(jsonObject.optString("send_points","0").equalsIgnoreCase("1"));
        mobSettingData.setBuyPointEnabled(jsonObject.optString("buy_wallet_points","0").equalsIgnoreCase("1"));
        mobSettingData.setPayByPointEnabled(jsonObject.optString("dinein_pay_points","0").equalsIgnoreCase("1"));
        mobSettingData.setShow_nearby(jsonObject.optString("show_nearby","0").equalsIgnoreCase("1"));
        mobSettingData.setAutoPointDeductionEnabled(jsonObject.optString("auto_deduct_points","0").equalsIgnoreCase("1"));
        mobSettingData.setWalletEnabled(jsonObject.optString("is_wallet","0").equalsIgnoreCase("1"));
        mobSettingData.setIs_location_requested(jsonObject.optString("is_location_points","0").equalsIgnoreCase("1"));
        // Missing conversion rates stay null rather than "".
        mobSettingData.setCurrencyToPointRate(jsonObject.optString("conversion",null));
        mobSettingData.setPointToCurrencyRate(jsonObject.optString("payback_conversion",null));
        mobSettingData.setUpdate_required(!(jsonObject.optString("update_required","0").equals("0")));
        mobSettingData.setUpdate_msg(jsonObject.optString("update_msg",""));
        mobSettingData.setOne_link(jsonObject.optString("one_link",""));
        mobSettingData.setSegmentio_key(jsonObject.optString("segmentio_key",""));
        mobSettingData.setDefault_segmentio_key(jsonObject.optString("default_segmentio_key",""));
        mobSettingData.setCatalog_layout_id(jsonObject.optString("catalog_layout_id", "1"));
        mobSettingData.setIsaddress_last(!(jsonObject.optString("is_address_last","0").equals("0")));
        mobSettingData.setReferral_required(jsonObject.optString("is_referral_required","0").equalsIgnoreCase("1"));
        mobSettingData.setReference_required(jsonObject.optString("is_reference_required","0").equalsIgnoreCase("1"));
        mobSettingData.setReferralQrScanBasedActivity(jsonObject.optString("referral_points_on_first_order","0").equalsIgnoreCase("1"));
        mobSettingData.setSendpointEnabled(jsonObject.optString("send_points","0").equalsIgnoreCase("1"));
        mobSettingData.setBuyPointEnabled(jsonObject.optString("buy_wallet_points","0").equalsIgnoreCase("1"));
        mobSettingData.setPayByPointEnabled(jsonObject.optString("dinein_pay_points","0").equalsIgnoreCase("1"));
        mobSettingData.setShow_nearby(jsonObject.optString("show_nearby","0").equalsIgnoreCase("1"));
        mobSettingData.setAutoPointDeductionEnabled(jsonObject.optString("auto_deduct_points","0").equalsIgnoreCase("1"));
        mobSettingData.setWalletEnabled(jsonObject.optString("is_wallet","0").equalsIgnoreCase("1"));
        mobSettingData.setIs_location_requested(jsonObject.optString("is_location_points","0").equalsIgnoreCase("1"));
        mobSettingData.setShowPromoCode(jsonObject.optString("show_promo_code","0").equalsIgnoreCase("1"));
        // Onboarding settings
        mobSettingData.setSkipAndContinue(jsonObject.optString("skip_and_continue","0").equalsIgnoreCase("1"));
        mobSettingData.setOnBoardingEnabled(jsonObject.optString("enable_onboarding","0").equalsIgnoreCase("1"));
        mobSettingData.setSelectBestLocation(jsonObject.optString("select_best_location","0").equalsIgnoreCase("1"));


        // Currency is mapped by Gson from the object's JSON text, so field names in
        // CurrencyDataModel decide what is filled.
        if(jsonObject.has("Currency")) {
            Gson gson = new Gson();
            try {
                CurrencyDataModel currencyDataModel = gson.fromJson(jsonObject.optString("Currency"), CurrencyDataModel.class);
                mobSettingData.setCurrency(currencyDataModel);
            } catch (Exception e) {
                e.printStackTrace();
                mobSettingData.setTrackingInterval(0);
            }
        }
        if(jsonObject.has("Onboarding")) {
            Gson gson = new Gson();
            try {
                // TypeToken carries the generic list type that Gson needs to build
                // List<OnBoardingData> rather than untyped maps.
                Type listType = new TypeToken<List<OnBoardingData>>(){}.getType();
                List<OnBoardingData> onBoardingDataList = gson.fromJson(jsonObject.optString("Onboarding"), listType);
                mobSettingData.setOnBoardingDataList(onBoardingDataList);

            } catch (Exception e) {
                e.printStackTrace();
                mobSettingData.setTrackingInterval(0);
            }
        }

        // Wallet money and point labels, icons and the enable flag default to "" or "0" when
        // absent.
        mobSettingData.setWalletMoneyDesc(jsonObject.optString("wallet_money_desc","0"));
        mobSettingData.setWalletMoneyLabel(jsonObject.optString("wallet_money_label",""));
        mobSettingData.setWalletPointsLabel(jsonObject.optString("wallet_point_label",""));
        mobSettingData.setWalletPointIcon(jsonObject.optString("wallet_point_icon",""));
        mobSettingData.setEnableWalletMoney(jsonObject.optString("enable_wallet_money","0").equalsIgnoreCase("1"));
        // money_to_money defaults to 1 when absent.
        mobSettingData.setMoneyToMoney(jsonObject.optInt("money_to_money",1));
        mobSettingData.setWalletMoneyIcon(jsonObject.optString("wallet_money_icon", "0"));

        // Fixed to false regardless of the server data.
        mobSettingData.setAuthAsDigit(false);
        mobSettingData.setVipAuthenticationInterval(jsonObject.optInt("authentication_interval"));
        // Reporting emails fall back to the support address from the app's string resources.
        mobSettingData.setReportingEmails(jsonObject.optString("reporting_emails", app.getString(R.string.support_email)));
        mobSettingData.setAccountMergeAllowed(jsonObject.optString("account_merge_allowed","0").equalsIgnoreCase("1"));
        mobSettingData.setFbMergeAllowed(jsonObject.optString("allow_merge_fb","0").equalsIgnoreCase("1"));
        mobSettingData.setTwitterMergeAllowed(jsonObject.optString("allow_merge_twitter","0").equalsIgnoreCase("1"));
        mobSettingData.setEmailMergeAllowed(jsonObject.optString("allow_merge_email","0").equalsIgnoreCase("1"));
        mobSettingData.setShowMergeAccountPopup(jsonObject.optString("show_merge_account_popup","0").equalsIgnoreCase("1"));
        mobSettingData.setEnableMobileVerification(jsonObject.optString("enable_mobile_verification","0").equalsIgnoreCase("1"));
        mobSettingData.setEnableEmailVerification(jsonObject.optString("enable_email_verification","0").equalsIgnoreCase("1"));
        mobSettingData.setMergeAccountMessage(jsonObject.optString("merge_account_message", ""));
        // The login-required image stays null when the key is absent.
        mobSettingData.setLoginRequiredScreenImg(jsonObject.optString("login_required_screen_img", null));
        // The three layout values default to 1, so the grid and compact layouts are on unless the
        // server sends another number.
        mobSettingData.setCloudbarGridLayout(jsonObject.optInt("cloudbar_grid_layout",1)==1);
        mobSettingData.setCTALayoutType(jsonObject.optInt("call_to_action_layout_type",1));
        mobSettingData.setCompactLayout(jsonObject.optInt("compact_layout", 1) == 1);


        // When present, the two conversion rates are read again through handleNullForString, so a
        // JSON null becomes "" instead of the text "null" stored above.
        try {
            if(jsonObject.has("conversion"))
                mobSettingData.setCurrencyToPointRate(handleNullForString(jsonObject.getString("conversion"),null));
            if(jsonObject.has("payback_conversion"))
                mobSettingData.setPointToCurrencyRate(handleNullForString(jsonObject.getString("payback_conversion"),null));

        } catch (Exception e) {
            e.printStackTrace();
            mobSettingData.setAndFilter(true);
        }
        // These flags are true only for exactly "1", except pay-by-wallet-money, whose default "1"
        // makes it on when the key is missing.
        mobSettingData.setHidePointActivity(jsonObject.optString("hide_point_activity","0").equals("1"));
        mobSettingData.setEnableLoyaltyQrScanFeature(jsonObject.optBoolean("enable_loyalty_qr_scan_feature",false));
        // Past events are shown by default when the key is absent.
        mobSettingData.setShowPastEvent(jsonObject.optBoolean("show_past_events",true));
        mobSettingData.setSubscriptionEnabledProfile(jsonObject.optString("is_subscription","0").equals("1"));
        mobSettingData.setLocationBasedCloudBar(jsonObject.optString("is_location_based_cloudbar","0").equals("1"));
        mobSettingData.setIsLocationBasedEvents(jsonObject.optString("is_event_location_based","0").equals("1"));
        mobSettingData.setIsSignUpReferralEnabled(jsonObject.optString("signup_referral_code","0").equals("1"));
        mobSettingData.setShowEmptyBottlesInCloudBar(jsonObject.optString("is_show_empty_cloudbar","0").equals("1"));
        mobSettingData.setPayByWalletMoney(jsonObject.optString("payby_wallet_money","1").equals("1"));
        mobSettingData.setTwitterLogin(jsonObject.optString("is_social_twitter_login","0").equals("1"));
        mobSettingData.setFacebookLogin(jsonObject.optString("is_social_facebook_login","0").equals("1"));
        mobSettingData.setGoogleLogin(jsonObject.optString("is_social_google_login","0").equals("1"));
        return mobSettingData;

    }

}
