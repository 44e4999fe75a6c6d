/*
 * Builds the app's theme models once, from the "all" and "morescreen" JSON strings in the
 * GALNEVEL_APP_DATA preferences, the same key names AppDataSync.parseAppData saves theme parts
 * under. The "all" object feeds the bottom bar, left slider, section, top bar, button and accent
 * builders in JSONParsingData, and CatalogThemEntity builds the catalog theme from it. The
 * "morescreen" object feeds only the more screen model. The getters return the stored models.
 */
package com.galnevel.client.fragment;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.deliveryexpress.theme.AccentThemeModel;
import com.galnevel.deliveryexpress.theme.BottomBarThemeModel;
import com.galnevel.deliveryexpress.theme.ButtonCustomStyle;
import com.galnevel.deliveryexpress.theme.CatalogThemEntity;
import com.galnevel.deliveryexpress.theme.LeftSliderThemeModel;
import com.galnevel.deliveryexpress.theme.MoreScreenThemeModel;
import com.galnevel.deliveryexpress.theme.SectionThemeModel;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry class for all kinds of different section theme extracted from local prefernce
 */


public class AppThemeConfig {

    /**
     * Each model is set once in the constructor, so a later change to the stored theme shows up
     * only in a new instance.
     */
    private final BottomBarThemeModel bottomBarTheme;
    private final LeftSliderThemeModel leftSliderTheme;
    private final MoreScreenThemeModel moreScreenTheme;
    private final SectionThemeModel sectionTheme;
    private final TopBarThemeModel topBarTheme;
    private final ButtonCustomStyle buttonCustomStyle;
    private final AccentThemeModel accentTheme;
    private final CatalogThemEntity catalogTheme;

    public ButtonCustomStyle getButtonCustomStyle() {
        return buttonCustomStyle;
    }

    public AppThemeConfig(MyGalneVelApplication application) {
        JSONObject themeJson = null;
        JSONObject morthemeJson = null;
        try {
            SharedPreferences sharedPreferences = application.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
            // Missing keys default to "{}", so a first run without saved theme data still parses
            // to empty objects.
            themeJson = new JSONObject(sharedPreferences.getString("all", "{}"));
            morthemeJson = new JSONObject(sharedPreferences.getString("morescreen", "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONParsingData parsingData = application.getJsonParsingData();
        bottomBarTheme = parsingData.getBottomBarTheme(themeJson);
        leftSliderTheme = parsingData.getLeftSliderTheme(themeJson);
        moreScreenTheme = parsingData.getMoreScreenTheme(morthemeJson);
        sectionTheme = parsingData.getSectionTheme(themeJson);
        topBarTheme = parsingData.getTopBarTheme(themeJson);
        buttonCustomStyle = parsingData.getButtonCustomTheme(themeJson);
        accentTheme = parsingData.getAccentTheme(themeJson);
        catalogTheme = CatalogThemEntity.getCatalogTheme(themeJson);
    }

    public BottomBarThemeModel getBottomBarTheme() {
        return bottomBarTheme;
    }

    public CatalogThemEntity getCatalogTheme() {
        return catalogTheme;
    }
    /**
     * Delegates to the catalog theme, so it relies on CatalogThemEntity.getCatalogTheme having
     * returned an object.
     */
    public CatalogThemEntity.Checkout getCheckoutTheme() {
        return catalogTheme.getCheckoutTheme();
    }

    public LeftSliderThemeModel getLeftSliderTheme() {
        return leftSliderTheme;
    }

    public MoreScreenThemeModel getMoreScreenTheme() {
        return moreScreenTheme;
    }

    public SectionThemeModel getSectionTheme() {
        return sectionTheme;
    }

    public TopBarThemeModel getTopBarTheme() {
        return topBarTheme;
    }
    public AccentThemeModel getAccentTheme() {
        return accentTheme;
    }

}
