/*
 * Renders one onboarding slide: a title, a description, a remotely loaded image and a background
 * color taken from the top-bar theme. newInstance packs the slide and the theme into the argument
 * bundle, and onCreate reads them back. onCreateView then inflates the layout and fills it through
 * bindViews. The fragment has to be created through newInstance, or the arguments that onCreate
 * reads do not exist.
 */
package com.galnevel.onboarding;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.datamodel.entities.OnBoardingData;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;

public class OnboardingSlideFragment extends Fragment {

    private OnBoardingData slide;
    private TextView titleView, descriptionView;
    private ImageView imageView;
    private View backgroundView;
    private TopBarThemeModel theme;
    private Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts without a check; attaching to a host Context that is not an Activity throws
        // ClassCastException.
        activity = (Activity) context;
    }

    public static OnboardingSlideFragment newInstance(OnBoardingData slide, TopBarThemeModel theme) {
        OnboardingSlideFragment slideFragment = new OnboardingSlideFragment();
        Bundle arguments = new Bundle();
        // Both values are stored as Serializable in the fragment arguments, which the framework
        // keeps when it recreates the fragment.
        arguments.putSerializable("data", slide);
        arguments.putSerializable("theme", theme);
        slideFragment.setArguments(arguments);
        return slideFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for a fragment not built through newInstance, which would make
        // this line throw.
        slide = (OnBoardingData) getArguments().getSerializable("data");
        theme = (TopBarThemeModel) getArguments().getSerializable("theme");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's XML layout parameters are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.frag_onboarding_item, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View rootView) {
        // The theme keeps hex colors without '#', so one is prefixed before parsing, just as the
        // intro activity does.
        int bgColor = Color.parseColor("#" + theme.getBackground_color());
        int textColor = Color.parseColor("#" + theme.getText_color());
        titleView = (TextView) rootView.findViewById(R.id.frag_intro_title);
        descriptionView = (TextView) rootView.findViewById(R.id.frag_intro_description);
        imageView = (ImageView) rootView.findViewById(R.id.frag_intro_img);
        backgroundView = rootView.findViewById(R.id.bg_color);

        titleView.setText(slide.getTitle());
        descriptionView.setText(slide.getDescription());
        // Glide loads the image asynchronously, ties the request to this fragment's lifecycle and
        // caches both the source and the transformed image on disk.
        Glide.with(this)
                .load(slide.getImage())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
        backgroundView.setBackgroundColor(bgColor);
    }
}
