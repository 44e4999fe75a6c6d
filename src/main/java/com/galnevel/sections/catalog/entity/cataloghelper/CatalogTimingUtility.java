/*
 * Answers whether a location is open for delivery, pickup or dine-in at a given or current time,
 * and builds a full-screen dialog listing each weekday's hours. Per-day hours come from the
 * location's timing rows: getTimings joins the chosen start or end field of every row for a day
 * into a comma-led string, which callers strip and split into parallel start and end arrays of
 * "HH:MM" slots. isRestaurantOpened walks those slots, handles slots that run past midnight, and
 * falls back to isPreviousDayTimingsSpanAcrossTwoDays for the after-midnight tail of yesterday's
 * slot, with the comma-separated off-day list able to turn an open result into closed. Days are
 * passed in Calendar.DAY_OF_WEEK numbering (Sunday 1) and shifted down by one to match stored days
 * where Sunday is 0. For display, getTimingTableRow and createTimings turn the same strings into
 * 12-hour labels through appendTime.
 */
package com.galnevel.sections.catalog.entity.cataloghelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.ResultCallback;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.LocationPropertyTimingData;
import com.galnevel.datamodel.entities.LocationTiming;
import com.galnevel.datamodel.entities.TimingSection;
import com.galnevel.datamodel.entities.TimingTableRow;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds only static helpers and constants and no mutable state, so its methods may be called in
 * any order.
 */
public class CatalogTimingUtility {
  private static final String TAG = CatalogTimingUtility.class.getSimpleName();
  /**
   * Three-letter prefixes matched with startsWith against day names from the menus_days array in
   * getTimingTableRow, mapping them to DAY_OF_WEEK 1 (Sunday) through 7 (Saturday).
   */
  private static final String SUNDAY = "Sun";
  private static final String MONDAY = "Mon";
  private static final String TUESDAY = "Tue";
  private static final String WEDNESDAY = "Wed";
  private static final String THURSAY = "Thu";
  private static final String FRIDAY = "Fri";
  private static final String SATURDAY = "Sat";
  /**
   * Suffixes appendTime adds to the minutes part, giving labels such as "9:30pm".
   */
  private static final String AM = "am";
  private static final String PM = "pm";

  /**
   * Tests against the current time in the default time zone by passing a null calendar.
   */
  public static boolean isRestaurantOpened(LocationDataModel locationDataModel, CatalogFacade.OrderType orderType) {
    return isRestaurantOpened(locationDataModel,orderType,null);
  }

    /**
     * Returns true when the time (now if calendar is null) falls inside one of the day's slots for
     * the order type and the relevant day is not an off day, including the after-midnight part of
     * the previous day's overnight slot; any exception while parsing ends in false.
     */
    public static boolean isRestaurantOpened(LocationDataModel locationDataModel, CatalogFacade.OrderType orderType,
                                             Calendar calendar) {
        Calendar cal = null;
        boolean isRestaurantOpen = false;

        int medianTimeHH = 0;
        int medianTimeMM = 0;
        int medianTimeDay = 0;

        // With no calendar, hour and minute come from the device clock in the default zone;
        // otherwise all three fields are read from the caller's calendar without changing it.
        if (calendar == null) {
            cal = Calendar.getInstance(TimeZone.getDefault());
            medianTimeHH = cal.get(Calendar.HOUR_OF_DAY); // hour 00 -23
            medianTimeMM = cal.get(Calendar.MINUTE); // min

            Calendar c = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); every helper it is passed to
            // shifts it down by one before comparing with stored days.
            medianTimeDay = c.get(Calendar.DAY_OF_WEEK);
        } else {
            medianTimeHH = calendar.get(Calendar.HOUR_OF_DAY); // hour 00 -23
            medianTimeMM = calendar.get(Calendar.MINUTE); // min
            medianTimeDay = calendar.get(Calendar.DAY_OF_WEEK);
        }


    try {
      String startHours = null;
      String endHours = null;
       // Order types other than these three, null included, return false before any parsing.
       if(orderType==CatalogFacade.OrderType.DELIVERY) {
          startHours = getTimings(medianTimeDay, CatalogTimingUtility.Timings.delivery_start, locationDataModel);
          endHours = getTimings(medianTimeDay, CatalogTimingUtility.Timings.delivery_end, locationDataModel);
      }else if(orderType==CatalogFacade.OrderType.DINE_IN){
          startHours = getTimings(medianTimeDay, CatalogTimingUtility.Timings.dinin_start, locationDataModel);
          endHours = getTimings(medianTimeDay, CatalogTimingUtility.Timings.dinin_end, locationDataModel);

      } else if(orderType==CatalogFacade.OrderType.PICKUP){
          startHours = getTimings(medianTimeDay, CatalogTimingUtility.Timings.pickup_start, locationDataModel);
          endHours = getTimings(medianTimeDay, CatalogTimingUtility.Timings.pickup_end, locationDataModel);
      }else {
          return false;
      }

      // getTimings puts a comma before every value, e.g. ",10:00,18:00"; dropping the first leaves
      // "10:00,18:00", and splitting yields one entry per timing row in row order.
      startHours = startHours.replaceFirst(",","");
      endHours = endHours.replaceFirst(",","");
      String[] startHoursData;
      String[] endHoursData;
      if(startHours.contains(","))
      {
        startHoursData= startHours.split(",");
      }else {

          startHoursData= new String[]{startHours};
      }

      if(endHours.contains(","))
      {
          endHoursData= endHours.split(",");
      }else {
          endHoursData= new String[]{endHours};
      }

      // Start and end arrays come from the same rows in the same order, so index i pairs one
      // slot's start with its end; the loop returns on the first slot that settles the answer, and
      // a slot matching no branch moves on to the next.
      for (int i = 0; i < startHoursData.length; i++) {
        String[] startTime = startHoursData[i].split(":");
        String[] endTime = endHoursData[i].split(":");

        // A day with no timing rows leaves an empty string here, so parseInt throws and the catch
        // below makes the result false.
        int startHH = Integer.parseInt(startTime[0]);
        int startMM = Integer.parseInt(startTime[1]);
        int endHH = Integer.parseInt(endTime[0]);
        int endMM = Integer.parseInt(endTime[1]);
        // A midnight end of "00:00" becomes hour 24, so 18:00–00:00 counts as a same-day slot: at
        // 23:59, 23 < 24 passes the end test, and 18 - 24 < 0 keeps it from being treated as
        // overnight.
        if (endHH == 0) {
           endHH = 24;
        }

        // True only when the start hour is after the end hour, e.g. 22:00–02:00 (22 - 2 = 20 > 0);
        // at 23:15 the same-day test fails because 23 is not below 2, so the overnight branch
        // below opens it.
        boolean isTimingSpanishAcrossDay = startHH - endHH <= 0 ? false : true ;

        // Off days are stored with Sunday as 0, so DAY_OF_WEEK is shifted down by one.
        int today = medianTimeDay - 1;
        // A null off-day string throws here and ends in the catch, giving closed.
        String offDays = locationDataModel.getLocationPropertyDataModel().getOffday();
        String[] offDaysData = offDays.split(",");
        // Inclusive at both ends: with 09:30–17:00, both 09:30 and 17:00 are open while 09:29 and
        // 17:01 are not; off days are only checked once the time is inside the slot, and empty
        // entries from the split are skipped.
        if ((medianTimeHH>startHH || (medianTimeHH==startHH && medianTimeMM>= startMM) )
                && (medianTimeHH<endHH || (medianTimeHH==endHH && medianTimeMM<= endMM) )
                ) {
        for (int k = 0; k < offDaysData.length; k++) {
              if (offDaysData[k].equalsIgnoreCase("")) {
                continue;
              }
              if (today == Integer.parseInt(offDaysData[k])) {
                return false;
              }
            }
            return true;
        }else if(isTimingSpanishAcrossDay && ( (medianTimeHH>startHH) || (medianTimeHH==startHH && medianTimeMM>= startMM) )){
          // Past the start of a slot that runs past midnight: open, unless today is an off day.
          return !isStoreClosedToday(locationDataModel, medianTimeDay);
        }else if(isPreviousDayTimingsSpanAcrossTwoDays(orderType, locationDataModel, calendar)){
          // Reached when the time is outside today's slot: with yesterday's slot 22:00–02:00 and
          // now 01:30, the helper returns true unless yesterday was an off day.
          return true;
        }
      }
    } catch (Exception ex) {
      // Empty or malformed times, mismatched slot counts and non-numeric off days all end here and
      // fall through to the false result.
      ex.printStackTrace();
    }
    // isRestaurantOpen is never assigned after its false start, so reaching this line always means
    // closed.
    return isRestaurantOpen;
  }

  /**
   * Returns true when curr_day, in DAY_OF_WEEK numbering and shifted down by one, equals an entry
   * of the off-day list; a null or empty list means not closed, empty entries are skipped, and a
   * non-numeric entry throws NumberFormatException.
   */
  public static boolean isStoreClosedToday(LocationDataModel locationDataModel,int curr_day){
    if(! TextUtils.isEmpty(locationDataModel.getLocationPropertyDataModel().getOffday())){
      String offDays = locationDataModel.getLocationPropertyDataModel().getOffday();
      String[] offDaysData = offDays.split(",");
      curr_day=curr_day-1;
        for (int k = 0; k < offDaysData.length; k++) {

          if (TextUtils.isEmpty(offDaysData[k])) {
            continue;
          }
          if (curr_day == Integer.parseInt(offDaysData[k])) {
            return true;
          }
        }

    }
    return false;
  }



  /**
   * Joins the chosen field of every timing row whose day equals day - 1, each preceded by a comma:
   * with day 1 and Sunday rows starting delivery at 10:00 and 17:00, delivery_start gives
   * ",10:00,17:00". A null model or a day without rows gives "", and a row with a non-numeric day
   * throws NumberFormatException.
   */
  public static String getTimings(int day, Timings timingType, LocationDataModel locationDataModel) {
    day=day-1;
    StringBuilder stringBuilder = new StringBuilder();
    LocationDataModel loctionDataModel = locationDataModel;
    if (loctionDataModel == null) {
      return "";
    }

    // Rows are scanned in list order, which fixes both the slot order in the result and the
    // start/end pairing callers depend on.
    for (int j = 0; j < loctionDataModel.getLocationPropertyDataModel().getLocationPropertyTimingData().size(); j++) {
      LocationPropertyTimingData locationPropertyTimingData = loctionDataModel.getLocationPropertyDataModel().
              getLocationPropertyTimingData().get(j);
      if (Integer.parseInt(locationPropertyTimingData.getDay()) == day) {
        switch (timingType) {
          case dinin_start:
            stringBuilder.append(",");
            stringBuilder.append(locationPropertyTimingData.getDinein_hours_start());
            break;

          case dinin_end:
            stringBuilder.append(",");
            stringBuilder.append(locationPropertyTimingData.getDinein_hours_end());
            break;

          case delivery_start:
            stringBuilder.append(",");
            stringBuilder.append(locationPropertyTimingData.getDelivery_hours_start());
            break;

          case delivery_end:
            stringBuilder.append(",");
            stringBuilder.append(locationPropertyTimingData.getDelivery_hours_end());
            break;

          case pickup_start:
            stringBuilder.append(",");
            stringBuilder.append(locationPropertyTimingData.getPickup_hours_start());
            break;

          case pickup_end:
            stringBuilder.append(",");
            stringBuilder.append(locationPropertyTimingData.getPickup_hours_end());
            break;
        }
      }
    }

    return stringBuilder.toString();
  }

  /**
   * Returns one {start, end} pair of raw stored strings per timing row of the given DAY_OF_WEEK
   * day, read from the fields for the order type and kept in row order; a null model gives an
   * empty list.
   */
  public static ArrayList<String[]> getSlotTimingsBasedOnOrderType(int day , CatalogFacade.OrderType orderType, LocationDataModel locationDataModel) {
    day = day -1;
    LocationDataModel loctionDataModel = locationDataModel;
    if (loctionDataModel == null) {
      return new ArrayList<>();
    }

    ArrayList<String[]> slotsData = new ArrayList<>();
    for (int j = 0; j < loctionDataModel.getLocationPropertyDataModel().getLocationPropertyTimingData().size(); j++) {
      LocationPropertyTimingData locationPropertyTimingData = loctionDataModel.getLocationPropertyDataModel().
              getLocationPropertyTimingData().get(j);

      if (Integer.parseInt(locationPropertyTimingData.getDay()) == day) {
        String startSlotTime = getSlotTimeLabel(true, orderType, locationPropertyTimingData);
        String endSlotTime = getSlotTimeLabel(false , orderType, locationPropertyTimingData);
        slotsData.add(new String[] {startSlotTime, endSlotTime});
      }
    }
    
    return slotsData;
  }

  /**
   * Counts the timing rows for the given DAY_OF_WEEK day, the same pairs
   * getSlotTimingsBasedOnOrderType builds; the current time is not consulted, and a null model
   * gives 0.
   */
  public static int validRemainingSlotsForToday(int day , CatalogFacade.OrderType orderType, LocationDataModel locationDataModel) {
    day = day -1;
    LocationDataModel loctionDataModel = locationDataModel;
    if (loctionDataModel == null) {
      return 0;
    }

    ArrayList<String[]> slotsData = new ArrayList<>();
    for (int j = 0; j < loctionDataModel.getLocationPropertyDataModel().getLocationPropertyTimingData().size(); j++) {
      LocationPropertyTimingData locationPropertyTimingData = loctionDataModel.getLocationPropertyDataModel().
              getLocationPropertyTimingData().get(j);

      if (Integer.parseInt(locationPropertyTimingData.getDay()) == day) {
        String startSlotTime = getSlotTimeLabel(true, orderType, locationPropertyTimingData);
        String endSlotTime = getSlotTimeLabel(false , orderType, locationPropertyTimingData);
        slotsData.add(new String[] {startSlotTime, endSlotTime});
      }
    }

    return slotsData.size();
  }
  
  /**
   * With singleLabel true this formats "start - end", e.g. "10:00 - 14:00"; otherwise it returns
   * only the start value.
   */
  private static String getSlotLabel(boolean singleLabel, CatalogFacade.OrderType orderType, LocationPropertyTimingData locationPropertyTimingData) {
    return singleLabel ? String.format("%s - %s", getSlotTimeLabel(true, orderType, locationPropertyTimingData), 
            getSlotTimeLabel(false, orderType, locationPropertyTimingData)) : getSlotTimeLabel(true, orderType, locationPropertyTimingData);
  }

  /**
   * Reads the raw start or end field for the order type; any type other than DINE_IN or DELIVERY,
   * null included, reads the pickup fields.
   */
  private static String getSlotTimeLabel(boolean isStartTime, CatalogFacade.OrderType orderType, LocationPropertyTimingData locationPropertyTimingData) {
    if (orderType == CatalogFacade.OrderType.DINE_IN) {
      return isStartTime ? locationPropertyTimingData.getDinein_hours_start() :
              locationPropertyTimingData.getDinein_hours_end(); 
    } else if (orderType == CatalogFacade.OrderType.DELIVERY) {
      return isStartTime ? locationPropertyTimingData.getDelivery_hours_start() :
              locationPropertyTimingData.getDelivery_hours_end();
    } else {
      return isStartTime ? locationPropertyTimingData.getPickup_hours_start() :
              locationPropertyTimingData.getPickup_hours_end();
    }
  }

  /**
   * Checks whether the given time (now when it is null) lies in the after-midnight part of the
   * previous day's overnight slot.
   */
  private static boolean isPreviousDayTimingsSpanAcrossTwoDays(CatalogFacade.OrderType orderType, LocationDataModel locationDataModel, Calendar calendar) {

    // cal is a copy so moving it back a day leaves the caller's calendar untouched, while c keeps
    // today's date for the weekday check; both read the device clock when calendar is null.
    Calendar cal= calendar == null ? Calendar.getInstance() : (Calendar) calendar.clone();
    Calendar c = calendar == null ? Calendar.getInstance() : calendar;
    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
    // Going back one date keeps the hour and minute, so medianTimeHH and medianTimeMM are still
    // the time under test; only the weekday moves to yesterday.
    cal.add(Calendar.DATE, -1);
    int medianTimeHH = cal.get(Calendar.HOUR_OF_DAY); // hour 00 -23
    int medianTimeMM = cal.get(Calendar.MINUTE); // min

    // Yesterday in DAY_OF_WEEK numbering: Monday (2) gives Sunday (1), and Sunday gives Saturday
    // (7).
    int dayOfTheWeekFinal = Calendar.SUNDAY == dayOfWeek ? Calendar.SATURDAY : cal.get(Calendar.DAY_OF_WEEK);

    String startHours = null;
    String endHours = null;

      // Each case reads yesterday's start and end strings for the type and drops the leading comma
      // that getTimings adds; types without a case return false.
      switch (orderType){
          case DELIVERY:
              startHours = getTimings(dayOfTheWeekFinal, CatalogTimingUtility.Timings.delivery_start, locationDataModel);
              endHours = getTimings(dayOfTheWeekFinal, CatalogTimingUtility.Timings.delivery_end, locationDataModel);
              AppLogger.error(TAG,"deliveryStartHours "+ startHours);
              AppLogger.error(TAG,"deliveryEndHours "+ endHours);

              startHours = startHours.replaceFirst(",","");
              endHours = endHours.replaceFirst(",","");

      break;
          case PICKUP:

          startHours = getTimings(dayOfTheWeekFinal, CatalogTimingUtility.Timings.pickup_start, locationDataModel);
          endHours = getTimings(dayOfTheWeekFinal, CatalogTimingUtility.Timings.pickup_end, locationDataModel);

          AppLogger.error(TAG,"pickupStartHours "+ startHours);
          AppLogger.error(TAG,"pickupEndHours "+ endHours);

          startHours = startHours.replaceFirst(",","");
          endHours = endHours.replaceFirst(",","");

              break;

          case DINE_IN:
              startHours = getTimings(dayOfTheWeekFinal, CatalogTimingUtility.Timings.dinin_start, locationDataModel);
              endHours = getTimings(dayOfTheWeekFinal, CatalogTimingUtility.Timings.dinin_end, locationDataModel);

              AppLogger.error(TAG,"dineInStartHours "+ startHours);
              AppLogger.error(TAG,"dineInEndHours "+ endHours);

              startHours = startHours.replaceFirst(",","");
              endHours = endHours.replaceFirst(",","");
              break;

          default:
              return false;
      }

      String[] startHoursData;
      String[] endHoursData;
      if(startHours.contains(","))
      {
          startHoursData= startHours.split(",");
      }else {

          startHoursData= new String[]{startHours};
      }

      if(endHours.contains(","))
      {
          endHoursData= endHours.split(",");
      }else {
          endHoursData= new String[]{endHours};
      }

    // Parsing failures are not caught in this method; from isRestaurantOpened they reach its catch
    // and yield false.
    for (int i = 0; i<startHoursData.length; i++) {
        String[] startTime = startHoursData[i].split(":");
        String[] endTime = endHoursData[i].split(":");

        int startHH = Integer.parseInt(startTime[0]);
        AppLogger.error(orderType == CatalogFacade.OrderType.DINE_IN ? "pickupHoursStartData" : TAG,
                "pickupHoursEndData " + endTime[0]);
        int endHH = Integer.parseInt(endTime[0]);
        int endMM = Integer.parseInt(endTime[1]);

        if(endHH == 0){
          endHH = 24;
        }

        String offDays = locationDataModel.getLocationPropertyDataModel().getOffday();
        String[] offDaysData = offDays.split(",");


        // Yesterday's slot must run overnight and the time must be at or before its end: for
        // 22:00–02:00, 01:30 and 02:00 pass while 02:01 fails. A slot ending at 00:00 has become
        // 24, which no start hour exceeds, so it never passes; start minutes play no part.
        if ( (startHH > endHH ) && ((medianTimeHH<endHH ) || (medianTimeHH==endHH && medianTimeMM<= endMM) ) ) {
          for (int k = 0; k < offDaysData.length; k++) {
            if (offDaysData[k].equalsIgnoreCase("")) {
              continue;
            }
            // dayOfTheWeekFinal is in DAY_OF_WEEK numbering, so it is shifted down by one to
            // match off days stored with Sunday as 0.
            if (dayOfTheWeekFinal - 1 == Integer.parseInt(offDaysData[k])) {
              return false;
            }
          }
          // No off-day entry matched yesterday, so the overnight slot covers the time under test.
          return true;
        }
    }
    return false;
  }

    /**
     * Shows a full-screen dialog with the location's time-zone label and one row per weekday of
     * hours for orderType, then reports the choice through resultCallback: the see-menu button
     * calls onSuccess, while the ok button and cancelling call onFailure, each after dismissing
     * the dialog.
     */
    public static void initTimingDialog(Activity activity,CatalogFacade.OrderType
            orderType ,LocationDataModel locationDataModel, ResultCallback resultCallback,
                                        CatalogFacade.OrderType pickerOrderType) {

        final Dialog dialog = new Dialog(activity);
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(activity, R.layout.closed_locaton_layout, null);
        dialog.setContentView(view);

        TextView tv_timing_info = (TextView) view.findViewById(R.id.tv_time_zone);
        String timeZone = Utility.getTimezoneLabel(locationDataModel.getLocationPropertyDataModel().getTimezone(),
            locationDataModel.getLocationPropertyDataModel().getTimezoneName());
        tv_timing_info.setText(timeZone);

        // Only when order-later is available and the picker type is DELIVERY do the notes, button
        // label and icon switch to the order-later variant; otherwise the layout's own content
        // stays.
        if (locationDataModel.isOrderLaterAvailable() && pickerOrderType == CatalogFacade.OrderType.DELIVERY) {
            ((TextView) view.findViewById(R.id.tvOrderLaterNotePart1)).setText(R.string.str_we_are_closed_and_order_later_1);
            ((TextView) view.findViewById(R.id.tvOrderLaterNotePart2)).setText(R.string.str_we_are_closed_and_order_later_2);
            ((AppCompatButton) view.findViewById(R.id.btn_see_menu)).setText("Order For Later");
            ((ImageView) view.findViewById(R.id.ivStoreStatus)).setImageDrawable(
                    ContextCompat.getDrawable(activity, R.drawable.ic_closed_v2));
        }

        ListView listView = (ListView) view.findViewById(R.id.lv_days);
        // Off days go into a map keyed by their string so each weekday index can be looked up
        // directly; duplicate entries collapse into one key.
        String[] offDays = locationDataModel.getLocationPropertyDataModel().getOffday().split(",");
        String[] dayNames = activity.getResources().getStringArray(R.array.menus_days);

        Map<String, String> offDayMap = new HashMap<String, String>();
        offDayMap.clear();
        for (int i = 0; i < offDays.length; i++) {
            offDayMap.put(offDays[i], offDays[i]);
        }

        TimingTableRow[] timingTableRowsUnSorted = new TimingTableRow[7];
        // The index i doubles as the off-day number, so menus_days must list days from Sunday at 0
        // to line up with stored off days; closed days get a row carrying only the name and
        // section id.
        for (int i = 0; i < dayNames.length; i++) {
            if (offDayMap.containsKey(i + "")) {
                timingTableRowsUnSorted[i] = getTimingTableRow(0, dayNames[i], true, locationDataModel);
            } else {
                timingTableRowsUnSorted[i] = getTimingTableRow(0, dayNames[i], false,  locationDataModel);
            }
        }

        TimingSection[] sections = {new TimingSection()};
        sections[0].setPickupHours(activity.getResources().getString(R.string.menu_timings_listitem_pickuphours_text));
        sections[0].setDeliveryHours(activity.getResources().getString(R.string.menu_timings_listitem_deliveryhours_text));

        int count = sections.length;
        int[] counts = new int[sections.length];
        for (int j = 0; j < count; j++) {
            int subCount = counts[j];
            int k = j == 0 ? 0 : counts[j - 1];
            counts[j] = subCount + k;
        }
        ArrayList<TimingTableRow> rows = new ArrayList<TimingTableRow>();
        // Rows keep the menus_days order and are handed to TimingAdapter with orderType, which
        // decides what each row shows.
        Collections.addAll(rows, timingTableRowsUnSorted);
        TimingAdapter adapter = new TimingAdapter(activity, R.layout.timings_list_item_new, R.id.parentLayout,
                rows, orderType);

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                resultCallback.onFailure("");
            }
        });

        view.findViewById(R.id.btn_see_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                resultCallback.onSuccess("");
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                resultCallback.onFailure("");
            }
        });

        // Copying the current attributes first keeps the dialog's other window settings while
        // width and height are widened to fill the screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Builds one weekday row: closed days carry only the name and section id, while open days map
     * the name's three-letter prefix to DAY_OF_WEEK 1–7 and fill the delivery, pickup and dine-in
     * lists through getTimings and createTimings.
     */
    public static TimingTableRow getTimingTableRow(int sectionId, String day, boolean isClosed, LocationDataModel locationDataModel) {
        TimingTableRow timingTableRow = new TimingTableRow();
        timingTableRow.setDay(day);
        timingTableRow.setSectionId(sectionId);
        if (!isClosed) {
            int local_day=0;
            if (day.startsWith(SUNDAY)) {
                local_day=1;
            } else if (day.startsWith(MONDAY)) {
                local_day=2;
            } else if (day.startsWith(TUESDAY)) {
                local_day=3;
            } else if (day.startsWith(WEDNESDAY)) {
                local_day=4;
            } else if (day.startsWith(THURSAY)) {
                local_day=5;
            } else if (day.startsWith(FRIDAY)) {
                local_day=6;
            } else if (day.startsWith(SATURDAY)) {
                local_day=7;
            }
            // A name matching no prefix leaves local_day 0, which getTimings shifts to day -1 and
            // finds no rows for; the empty strings then make createTimings throw, as does an open
            // day with no rows.
            String deliveryHrsStart = getTimings(local_day, Timings.delivery_start, locationDataModel);
            String deliveryHrsEnd = getTimings(local_day, Timings.delivery_end, locationDataModel);
            timingTableRow.setDelieveryTiming(createTimings(deliveryHrsStart, deliveryHrsEnd));

            String pickUpHrsStart = getTimings(local_day, Timings.pickup_start, locationDataModel);
            String pickupHrsEnd = getTimings(local_day, Timings.pickup_end, locationDataModel);
            timingTableRow.setPickUpTiming(createTimings(pickUpHrsStart, pickupHrsEnd));

            String dineInStart = getTimings(local_day, Timings.dinin_start, locationDataModel);
            String dineInEnd = getTimings(local_day, Timings.dinin_end, locationDataModel);
            timingTableRow.setDineInTiming(createTimings(dineInStart, dineInEnd));

        }

        return timingTableRow;
    }

    /**
     * Turns getTimings output for one day into display slots by dropping the leading comma,
     * splitting both lists at commas and pairing them by index: ",09:00,17:30" with ",13:00,22:00"
     * yields 09:00am–1:00pm and 5:30pm–10:00pm. An empty pair, from a day without rows, reaches
     * appendTime as "" and throws NumberFormatException.
     */
    public static ArrayList<LocationTiming> createTimings(String hrsStart, String hrsEnd) {

        hrsStart = hrsStart.replaceFirst(",", "");
        hrsEnd = hrsEnd.replaceFirst(",", "");

        String[] hoursDataStart;
        String[] hoursDataEnd;

        ArrayList<LocationTiming> locationTimingList = new ArrayList<LocationTiming>();
        // Only the start string decides whether to split, so the end list must have the same
        // count; a shorter one throws ArrayIndexOutOfBoundsException in the loop.
        if (hrsStart.contains(",")) {
            hoursDataStart = hrsStart.split(",");
            hoursDataEnd = hrsEnd.split(",");
        } else {
            hoursDataStart = new String[1];
            hoursDataEnd = new String[1];
            hoursDataStart[0] = hrsStart;
            hoursDataEnd[0] = hrsEnd;
        }

        for (int i = 0; i < hoursDataStart.length; i++) {
            AppLogger.error(TAG, "Start_End" + " " + hoursDataStart[i] + "**" + hoursDataEnd[i]);
            String[] startHoursStr = hoursDataStart[i].split(":");
            String[] endHoursStr = hoursDataEnd[i].split(":");

            String[] startTiming = appendTime(hoursDataStart[i]);
            String[] endTiming = appendTime(hoursDataEnd[i]);

            LocationTiming locationTiming = new LocationTiming();
            // Only the hour and suffixed minutes are joined again, so any seconds part in the
            // stored time is dropped.
            locationTiming.setStartTime(startTiming[0] + ":" + startTiming[1]);
            locationTiming.setEndTime(endTiming[0] + ":" + endTiming[1]);

            locationTimingList.add(locationTiming);
        }

        return locationTimingList;
    }

    /**
     * Converts "HH:MM" to 12-hour parts by rewriting the hour and appending am or pm to the
     * minutes: "00:15" gives {"12","15am"}, "09:05" {"09","05am"}, "12:00" {"12","00pm"} and
     * "21:30" {"9","30pm"}. Hours below 12 keep their leading zero, and a string without a colon
     * throws ArrayIndexOutOfBoundsException when the minutes are read.
     */
    public static String[] appendTime(String data) {
        String[] timingData = data.split(":");
        int hour = Integer.parseInt(timingData[0]);
        if (hour == 0) {
            timingData[0] = "12";
            timingData[1] += AM;
        } else if (hour < 12) {
            timingData[1] += AM;
        } else if (hour == 12) {
            timingData[1] += PM;
        } else if (hour > 12) {
            timingData[0] = "" + (hour - 12);
            timingData[1] += PM;
        } else {
            timingData[1] = timingData[1];
        }
        return timingData;
    }


  /**
   * Selects which start or end field getTimings reads from each timing row.
   */
  public enum Timings {
    dinin_start,
    dinin_end,
    delivery_start,
    delivery_end,
    pickup_start,
    pickup_end
  }

  /**
   * Returns the model's server-side open flag for the order type instead of working it out from
   * the hours; types without a case return false.
   */
  public static boolean isStoreOpenAtServerForThisType(CatalogFacade.OrderType orderType, LocationDataModel locationDataModel) {
    switch (orderType) {
      case DELIVERY:
        return locationDataModel.isStoreOpenforDeliveryAtServerTime();
      case PICKUP:
        return locationDataModel.isStoreOpenforPickupAtServerTime();
      case DINE_IN:
        return locationDataModel.isStoreOpenforDineINAtServerTime();
    }
    return false;
  }

}
