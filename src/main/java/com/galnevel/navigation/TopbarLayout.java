/*
 * A themed top bar view that inflates top_bar_layout into itself and offers setters to switch its
 * center between a title and an image, replace the right-hand action view and show or hide the
 * back and drawer buttons. Both constructors read the top-bar theme from the application, find the
 * child views, then apply the theme; initViews must run first because setTopBarStyle tints the
 * views it finds. The back button is the only click it handles, forwarding it to the hosting
 * Activity's onBackPressed.
 */
package com.galnevel.navigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.util.AppLogger;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;
import com.galnevel.navigation.contract.TopbarHandle;
import com.galnevel.utilities.Utility;

public class TopbarLayout extends android.widget.RelativeLayout implements View.OnClickListener, TopbarHandle {

    private static final String LOG_TAG = TopbarLayout.class.getName();
    private RelativeLayout topBarContainer;

    private TextView titleView;
    private ImageView backButton;
    private ImageView drawerButton;
    private ImageView topBarImage;
    private RelativeLayout rightContainer;
    private TopBarThemeModel topBarTheme;
    private ImageView loginButton;
    private Context context;
    private int topBarImageWidth;

    /**
     * The context must be an Activity whose application is a MyGalneVelApplication: the theme is
     * read from the application and the back button casts the context to Activity.
     */
    public TopbarLayout(Context context) {
        super(context);
        this.context = context;
        MyGalneVelApplication clientApp = ((MyGalneVelApplication) this.context.getApplicationContext());
        topBarTheme = clientApp.getThemeConfig().getTopBarTheme();
        initViews(context);
        setTopBarStyle(topBarTheme);
    }

    public TopbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        MyGalneVelApplication clientApp = ((MyGalneVelApplication) this.context.getApplicationContext());
        topBarTheme = clientApp.getThemeConfig().getTopBarTheme();
        initViews(context);
        setTopBarStyle(topBarTheme);
    }

    private void initViews(Context context) {
        // Passing this as root attaches the inflated views as children, so the findViewById calls
        // below search them.
        LayoutInflater.from(context).inflate(R.layout.top_bar_layout, this);

        topBarContainer = (RelativeLayout) findViewById(R.id.topbar);
        titleView = (TextView) findViewById(R.id.titleTV);
        backButton = (ImageView) findViewById(R.id.leftImageView);
        loginButton = (ImageView) findViewById(R.id.loginButton);
        drawerButton = (ImageView) findViewById(R.id.appDrawer);
        topBarImage =(ImageView) findViewById(R.id.customIV);
        topBarImageWidth = topBarImage.getWidth();
        rightContainer = (RelativeLayout) findViewById(R.id.rightRelativeLayout);

        backButton.setOnClickListener(this);

        // Theme colors are stored as hex digits without '#'; Color.parseColor throws
        // IllegalArgumentException on a malformed value.
        int cutomIconColor = Color.parseColor("#" + (((MyGalneVelApplication) context.getApplicationContext())
                .getThemeConfig().getTopBarTheme().getText_color()));
        loginButton.setColorFilter(cutomIconColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * When isMode200() is true the bar gets a left-to-right gradient from the text color to the
     * background color, with a white back button and white title; otherwise it gets a flat
     * background, with back button and title in the text color. The drawer button uses the text
     * color in both cases.
     */
    public void setTopBarStyle(TopBarThemeModel topBarModel) {
        int backgroundColor = Color.parseColor("#" + topBarModel.getBackground_color());
        int textColor = Color.parseColor("#" + topBarModel.getText_color());
        MyGalneVelApplication clientApp = ((MyGalneVelApplication) context.getApplicationContext());
        GradientDrawable daydrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{textColor, backgroundColor});
        daydrawable.setCornerRadius(0f);
        if(clientApp.isMode200()) {
            backButton.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);
            drawerButton.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            topBarContainer.setBackground(daydrawable);
            // The color is passed as bare hex digits, the same form getText_color() supplies in
            // the other branch, so "ffffff" gives white.
            Utility.setBottomTextStyles(titleView,topBarModel.getFont(),"ffffff",topBarModel.getText_size());
        }
        else {
            backButton.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            drawerButton.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            topBarContainer.setBackgroundColor(backgroundColor);
            Utility.setBottomTextStyles(titleView,topBarModel.getFont(),topBarModel.getText_color(),topBarModel.getText_size());
        }
        AppLogger.error(LOG_TAG,"error in " + topBarModel.getBackground_color());

    }

    public TopBarThemeModel getHomeTopBar(){
        return topBarTheme;
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }


    public String getTitle() {
        return this.titleView.getText().toString();
    }

    /**
     * Replaces whatever the right container held with the given view, tinted white when
     * isMode200() is true and in the theme text color otherwise; the padding is 8 px per side, not
     * dp.
     */
    public void setRightView(ImageView view) {
        MyGalneVelApplication clientApp = ((MyGalneVelApplication) context.getApplicationContext());
        if(clientApp.isMode200())
        view.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        else
        view.setColorFilter(Color.parseColor("#" + topBarTheme.getText_color()), PorterDuff.Mode.SRC_ATOP);

        rightContainer.removeAllViews();
        view.setPadding(8, 8, 8, 8);
        rightContainer.addView(view);
    }

    public ImageView getBackButton() {
        return this.backButton;
    }

    public ImageView getTopBarImg(){
        return this.topBarImage ;}

    public void hideDrawerButton() {
        drawerButton.setVisibility(View.GONE);
    }

    public void showDrawerButton() {
        drawerButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the given view's picture as the top bar image instead of the title.
     */
    public void setTopBarImage(ImageView imageView) {
        // The passed view is not added to the bar; only its current drawable is shared with
        // topBarImage.
        topBarImage.setImageDrawable(imageView.getDrawable());
        showTopBarImage();
    }

    /**
     * showTopBarImage and showTitle are opposites: each makes one center view visible and removes
     * the other from layout with GONE.
     */
    public void showTopBarImage() {
        topBarImage.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
    }
    public void showTitle(){
        titleView.setVisibility(View.VISIBLE);
        topBarImage.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // initViews registers this listener only on the back button, so its id is the one case
        // handled.
        switch (v.getId()) {
            case R.id.leftImageView:
                MyGalneVelApplication clientApp = ((MyGalneVelApplication) context.getApplicationContext());

                ((Activity) context).onBackPressed();
                break;
        }
    }

    public void hideBackButton() {
        backButton.setVisibility(View.GONE);
    }

    public void showBackButton() {
        backButton.setVisibility(View.VISIBLE);
    }

    public void showRightContainer() {
        rightContainer.setVisibility(View.VISIBLE);
    }

    public void hideRightContainer() {
        rightContainer.setVisibility(View.GONE);
    }

    public void hideTopBarImage() {
        topBarImage.setVisibility(View.GONE);
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }
}
