/*
 * Shows how many points were earned, taken from the POINTS argument, with two buttons that report
 * a choice through the static listener and then pop this fragment off the back stack. Callers must
 * set EarnedPointsFragment.listener before a button is tapped, because onClick calls it without a
 * null check. Option 0 is sent for the points button and 1 for redeem.
 */
package com.galnevel.spendloyalty;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.utilities.Utility;

public class EarnedPointsFragment extends TopBarScreen implements View.OnClickListener {

    /**
     * Static, so every instance shares it and it lasts beyond this fragment until it is replaced.
     */
    public static OptionListener listener;
    private View view;
    private String points;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read in onCreate, before onCreateView, so setupViews can show it; without arguments
            // points stays null and the text view shows nothing.
            points = bundle.getString("POINTS");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.spend_loyalty_earned_congrats_layout, null, false);
        setupViews();
        return view;
    }

    private void setupViews() {
        TextView pointTextView = (TextView) view.findViewById(R.id.earnedValueTV);
        pointTextView.setText(points);

        Button pointsButton = (Button) view.findViewById(R.id.pointsButton);
        Button  redeemButton = (Button) view.findViewById(R.id.redeemButton);
        pointsButton.setOnClickListener(this);
        redeemButton.setOnClickListener(this);

        // Both buttons get a gradient with a radius of 5 on all four corners; the points button is
        // a fixed grey and the redeem button uses the top bar theme colors.
        pointsButton.setBackgroundDrawable(Utility.getGradientDrawableWithSpecificCornerRound(5.0f, 5.0f, 5.0f, 5.0f, Color.parseColor("#6e6e6e")));
        redeemButton.setBackgroundDrawable(Utility.getGradientDrawableWithSpecificCornerRound(5.0f, 5.0f, 5.0f, 5.0f, Color.parseColor("#"+app.getThemeConfig().getTopBarTheme().getBackground_color())));
        redeemButton.setTextColor(Color.parseColor("#"+app.getThemeConfig().getTopBarTheme().getText_color()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pointsButton:
                listener.onOptionSelected(0);
                // The listener is told first, then the fragment is popped at once, so it is gone
                // before onClick returns.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;
            case R.id.redeemButton:
                listener.onOptionSelected(1);
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;
        }
    }

    public interface OptionListener {
        void onOptionSelected(int optionType);//0:Points, 1:Redeem
    }
}
