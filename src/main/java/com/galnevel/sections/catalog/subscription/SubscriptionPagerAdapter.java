/*
 * Supplies the subscription dialog's tabs. buildPlanTabs turns the given plans into parallel lists
 * of tab codes and titles, and getItem maps each code to its page fragment. Creating the page for
 * plan "1" or plan "2" also reports that plan's price to the dialog through PlanSelectionListener,
 * as a side effect of findPlan. The dialog reads getPlanCode to decide which page's listener
 * handles submit.
 */
package com.galnevel.sections.catalog.subscription;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.galnevel.sections.catalog.entity.subscriptionmodel.Plan;

import java.util.ArrayList;

public class SubscriptionPagerAdapter extends FragmentPagerAdapter {

    /**
     * Passed to each page so the page can register its listener with the dialog.
     */
    private final SubscriptionDialog parentDialog;
    private ArrayList<Plan> plans;
    private ArrayList<String> pageTitles;
    private ArrayList<String> planCodes;
    private ArrayList<Plan> tabPlans;
    private SubscriptionDialog.DialogActionListener actionListener;
    private final SubscriptionDialog.PlanSelectionListener planListener;


    public SubscriptionPagerAdapter(android.support.v4.app.FragmentManager fm, SubscriptionDialog subscriptionDialog, ArrayList<Plan> plans,
                                    SubscriptionDialog.DialogActionListener actionListener, SubscriptionDialog.PlanSelectionListener planListener) {
        super(fm);
        parentDialog = subscriptionDialog;
        this.plans = plans;
        this.actionListener = actionListener;
        this.planListener = planListener;
        buildPlanTabs();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment yet
        // for that position, so a page and its price report are created only then.
        String planName = planCodes.get(position);

        int planId = -1;
        switch (planName) {
            case "1":
                planId = 0;
                break;

            case "2":
                planId = 1;
                break;

            case "3":
                planId = 2;
                break;
        }

        // Code "1" gives the everyday page for plan "1", code "2" the interval page built from
        // tabPlans, and code "3" the customized page for plan "2"; any other code returns null.
        switch (planId) {
            case 0: {
                Fragment fragment = new EverydaySubscriptionFragment().createInstance(findPlan("1"));
                ((EverydaySubscriptionFragment) fragment).attachToDialog(parentDialog);
                return fragment;
            }
            case 1: {

                Fragment fragment = new IntervalSubscriptionFragment().newInstance(tabPlans);
                ((IntervalSubscriptionFragment) fragment).accept(parentDialog);
                return fragment;
            }

            case 2: {
                Fragment fragment = new CustomizedSubscriptionFragment().newInstance(findPlan("2"));
                ((CustomizedSubscriptionFragment) fragment).accept(parentDialog);
                return fragment;
            }

        }
        return null;
    }

    /**
     * Returns the first plan with the given id, or null; on a match for "1" or "2" it first pushes
     * that plan's subscription price to planListener.
     */
    private Plan findPlan(String planId) {
        for (int i = 0; i < plans.size(); i++) {
            String id = plans.get(i).getPlanId();
            if (id.equals(planId)) {

                if (id.equals("1")) {
                    planListener.onPlanOneSelected(plans.get(i).getSetting().getSubscription_price());
                } else if (id.equals("2")) {
                    planListener.onPlanTwoSelected(plans.get(i).getSetting().getSubscription_price());
                }
                return plans.get(i);
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        // Only plans "1" and "2" count, since buildPlanTabs skips every other id.
        return planCodes.size();
    }

    public String getPlanCode(int position) {
        return planCodes.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }

    /**
     * Walks the plans in list order, so tab order follows the list; e.g. plans with ids 2, 5 and 1
     * give codes "3" and "1", titled with the first and third plans' names.
     */
    private void buildPlanTabs() {
        planCodes = new ArrayList<>();
        pageTitles = new ArrayList<>();
        tabPlans = new ArrayList<>();

        for (int i = 0; i < plans.size(); i++) {
            String id = plans.get(i).getPlanId();
            if (id.equals("1")) {
                planCodes.add("1");
                pageTitles.add(plans.get(i).getPlan_name());
            }
            if (id.equals("2")) {
                // plan "2" is shown on the tab with code "3"
                planCodes.add("3");
                pageTitles.add(plans.get(i).getPlan_name());
            }
        }
    }
}
