/*
 * Shows onboarding slides before the main holder screen, or skips straight to it. onCreate reads
 * the app settings from the application's parsed data. When onboarding is enabled and has at least
 * one slide, each slide becomes a fragment themed with the stored top-bar colors; otherwise the
 * holder opens at once. Skip, Done and the empty case all leave through openHolderActivity, which
 * also finishes this activity.
 */
package com.galnevel.onboarding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.OnBoardingData;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppIntroActivity extends AppIntro {
    private List<OnBoardingData> slides;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobAppSettingDataModel mobAppSettingDataModel = null;
        // A failure while reading settings is printed and treated like missing settings, so the
        // activity falls through to the holder screen.
        try {
            mobAppSettingDataModel = ((MyGalneVelApplication) getApplicationContext())
                    .getJsonParsingData().getMobappAppSettingDataModel(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All four checks must pass; a null list and an empty list both send the user straight to
        // the holder screen.
        if (mobAppSettingDataModel != null && mobAppSettingDataModel.isOnBoardingEnabled() && mobAppSettingDataModel.getOnBoardingDataList() != null && mobAppSettingDataModel.getOnBoardingDataList().size() > 0) {
            slides = new ArrayList<>();
            slides.addAll(mobAppSettingDataModel.getOnBoardingDataList());
            SharedPreferences settings = getSharedPreferences("GALNEVEL_APP_DATA", 0);
            JSONObject topBarTheme = null;
            try {
                // With no stored "all" entry the default "{}" parses to an empty object; a parse
                // failure leaves topBarTheme null, and it is still passed to getTopBarTheme.
                topBarTheme = new JSONObject(settings.getString("all", "{}"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TopBarThemeModel topBar = ((MyGalneVelApplication) getApplicationContext()).getJsonParsingData().getTopBarTheme(topBarTheme);
            // The stored color has no leading '#', so one is added: "1A2B3C" becomes "#1A2B3C". A
            // value Color.parseColor cannot read throws IllegalArgumentException.
            int bgColor = Color.parseColor("#" + topBar.getBackground_color());
            for (OnBoardingData slide : slides) {
                // Every slide gets the same theme object, so all slides share one color scheme.
                addSlide(OnboardingSlideFragment.newInstance(slide, topBar));
            }
            setSeparatorColor(bgColor);
            showSkipButton(true);
            setProgressButtonEnabled(true);
            setVibrate(false);
        } else {
            openHolderActivity();
        }
    }


    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        openHolderActivity();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        openHolderActivity();
    }

    void openHolderActivity() {
        Intent intent = new Intent(this, HolderActivity.class);
        // finish() after startActivity removes the intro, so Back does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }
}
