/*
 * Adapts a list of events for a sticky-header list: each row shows a date badge, title, start
 * time, location and thumbnail, and each header shows the month and year of its group. The adapter
 * keeps its own copy of the events, and getView, getHeaderView and getHeaderId all read it by
 * position. Dates come from Utility.getTimeBasedOnTimeZoneWithGMT using each event's timezone and
 * are then cut at fixed character positions, so a format pattern and its substring indices must
 * change together. Tapping a row opens the event details, and tapping the calendar button passes
 * the event to SocialUtils.setCalenderEvent.
 */
package com.galnevel.sections.events;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class EventsAdapter extends BaseAdapter implements StickyListHeadersAdapter {
  /**
   * Every getView call replaces this holder, so it only describes the row being bound at that
   * moment; the click listeners do not use it.
   */
  private ViewHolder holder;
  /**
   * Filled only through clear and addAll, so swapping data never replaces the list object itself.
   */
  private final ArrayList<EventDataModel> events = new ArrayList<EventDataModel>();
  private boolean dirty = false;
  private String filterText = "";

  /**
   * Passed along to the details screen when a row is tapped.
   */
  private HomeTabData tabData;

  public Object getItem(int i) {
    return getEvent(i);
  }

  /**
   * A null list leaves the adapter empty; otherwise the elements are copied, so later changes to
   * the caller's list appear only after setEvents.
   */
  public EventsAdapter(ArrayList<EventDataModel> events, HomeTabData tab) {
    if (events != null) {
      this.events.clear();
      this.events.addAll(events);
    }
    this.tabData = tab;
  }

  /**
   * Unlike the constructor, there is no null check here, so the caller must pass a list;
   * notifyDataSetChanged makes the list redraw rows and headers.
   */
  public void setEvents(ArrayList<EventDataModel> aRecords) {
    events.clear();
    events.addAll(aRecords);
    notifyDataSetChanged();
  }

  public int getCount() {
    return events.size();
  }

  /**
   * Positions outside 0..getCount()-1 throw IndexOutOfBoundsException from ArrayList.get.
   */
  public EventDataModel getEvent(int position) {
    return events.get(position);
  }

  public View getView(final int position, View convertView, ViewGroup parent) {
    View view = convertView;
    // The cast requires that the list lives inside a HolderActivity, which supplies the theme
    // config and accent colors used below.
    final HolderActivity activity = (HolderActivity) parent.getContext();

    if (view == null) {

      view =
          LayoutInflater.from(activity)
              .inflate(com.bigfishventures.bigfish.R.layout.events_list_item, null);

      holder = new ViewHolder();

      holder.monthText = (TextView) view.findViewById(com.bigfishventures.bigfish.R.id.month_txt);
      holder.dateText = (TextView) view.findViewById(com.bigfishventures.bigfish.R.id.date_txt);
      holder.titleText =
          (TextView) view.findViewById(com.bigfishventures.bigfish.R.id.TextView_eventTitle);
      holder.timeText =
          (TextView) view.findViewById(com.bigfishventures.bigfish.R.id.TextView_eventTime);
      holder.locationText =
          (TextView) view.findViewById(com.bigfishventures.bigfish.R.id.TextView_eventLocation);
      holder.iconImage =
          (ImageView) view.findViewById(com.bigfishventures.bigfish.R.id.eventIconImageView);
      holder.addCalendarLayout =
          (LinearLayout) view.findViewById(com.bigfishventures.bigfish.R.id.addCalendar);
      holder.calendarImage =
          (ImageView) view.findViewById(com.bigfishventures.bigfish.R.id.addcal);
      holder.arrowImage =
          (ImageView) view.findViewById(com.bigfishventures.bigfish.R.id.arrow);
      holder.dateLayout = (LinearLayout) view.findViewById(com.bigfishventures.bigfish.R.id.dateLL);
      // Storing the holder as the tag lets a recycled view skip the findViewById lookups.
      view.setTag(holder);

    } else {
      holder = (ViewHolder) view.getTag();
    }

    // Changing the background of the list item
    int bgResIds[] = new int[] {
        com.bigfishventures.bigfish.R.drawable.dark_gray_bg,
        com.bigfishventures.bigfish.R.drawable.light_gray_bg
    };
    // Rows alternate backgrounds: position 0 is dark, 1 is light, 2 is dark again.
    int bgIndex = position % bgResIds.length;

    // Using try, catch to avoid OutofMemoryError
    try {
      view.setBackgroundResource(bgResIds[bgIndex]);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }

    // Color.parseColor needs a leading '#', so it is put in front of the theme's hex strings;
    // these lines are outside any try block.
    int bgColor[] =
        new int[] {Color.parseColor("#" + activity.app.getThemeConfig().getBottomBarTheme().getSelectediconcolor()),
            Color.parseColor("#" + activity.app.getThemeConfig().getBottomBarTheme().getIconcolor())};
    int bgColor1[] =
        new int[] {Color.parseColor("#" + activity.app.getThemeConfig().getBottomBarTheme().getIconcolor()),
            Color.parseColor("#" + activity.app.getThemeConfig().getBottomBarTheme().getSelectediconcolor())};


    bgIndex = position % bgColor.length;
    // Using try, catch to avoid OutofMemoryError
    try {
      holder.dateLayout.setBackgroundColor(activity.getAccentColor2());
      holder.monthText.setTextColor(activity.getAccentTextColor2());
      holder.dateText.setTextColor(activity.getAccentTextColor2());
      holder.arrowImage.setColorFilter(activity.getAccentColor2(), PorterDuff.Mode.SRC_ATOP);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }

    // Loading the event thumbnail with Glide
    String ImageUrl = getEvent(position).getImg();
    // An empty string or the literal text "null" both mean there is no image, and the app icon is
    // shown.
    if (ImageUrl.equalsIgnoreCase("") || ImageUrl.equalsIgnoreCase("null")) {
      holder.iconImage.setImageResource(com.bigfishventures.bigfish.R.drawable.icon);
    } else {

      // Asks for a 150x150 square thumbnail; DiskCacheStrategy.ALL caches both the source and the
      // resized image, and no_image_logo shows while loading and on failure.
      String url = Utility.getSquareImageThumbPhotoURL(ImageUrl, 150, 150);
      Glide.with(holder.iconImage).load(url).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
          .error(R.drawable.no_image_logo).placeholder(R.drawable.no_image_logo))
          .into(holder.iconImage);

    }

    try {
      // With pattern "dd MMM yyyy, hh:mm aa", characters 0-5 hold the day and short month and
      // characters 7-10 hold the year.
      String eventDate =
          Utility.getTimeBasedOnTimeZoneWithGMT(getEvent(position).getStartDate(),
              getEvent(position).getTimezone(), "dd MMM yyyy, hh:mm aa");
      String endDate =
          Utility.getTimeBasedOnTimeZoneWithGMT(getEvent(position).getEndDate(),
              getEvent(position).getTimezone(), "dd MMM yyyy, hh:mm aa");
      if (eventDate != "null" && eventDate != "") {
        // When start and end fall on different day-month values, the badge shows "dd MMM-dd MMM";
        // otherwise only the start.
        if (!eventDate.substring(0, 6).equalsIgnoreCase(endDate.substring(0, 6))) {
          holder.dateText.setText(eventDate.substring(0, 6) + "-" + endDate.substring(0, 6));
        } else {
          holder.dateText.setText(eventDate.substring(0, 6));
        }


        // Characters 7 to 10 are the four-digit year, so this view receives the year.
        holder.monthText.setText(eventDate.substring(7, 11));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    holder.titleText.setText(getEvent(position).getTitle());
    try {
      if (getEvent(position).getTimezone() != 0) {
        holder.timeText.setText(Utility.getTimeBasedOnTimeZoneWithGMT(
            getEvent(position).getStartDate(), getEvent(position).getTimezone(),
            "hh:mm aa"));
      } else {
        holder.timeText.setText(Utility.getTimeBasedOnTimeZoneWithGMT(
            getEvent(position).getStartDate(), getEvent(position).getTimezone(),
            "hh:mm aa"));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    String location = "";
    EventDataModel eventData = getEvent(position);
    // The full "venue, city, country" form is built only when country data exists and latitude is
    // null; in every other case the venue alone is used.
    if (eventData.getCountryData() != null && eventData.getLatitude() == null) {
      location =
          eventData.getVenue() + ", " + eventData.getCity() + ", "
              + eventData.getCountryData().getShort_name();
    } else {
      location = eventData.getVenue();
    }

    // A missing venue, null or the text "null", is shown as "NA".
    if (location == null || location.equalsIgnoreCase("null")) {

      holder.locationText.setText(" " + "NA");
    } else {
      holder.locationText.setText(" " + location);

    }


    // The listener is created again on every bind so it captures this call's position; a recycled
    // row therefore opens its current event.
    view.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        EventDataModel eventData = getEvent(position);

        String sku = "";
        // The event id is preferred; when it is empty, the numeric id is turned into a string by
        // appending it to "".
        if (SnapTextUtil.isEmpty(eventData.getEventId())) {
          sku = sku + eventData.getId();
        } else {
          sku = eventData.getEventId();
        }
        EventDetailsFragment.openEventDetails(activity, tabData, sku);

      }
    });
    holder.calendarImage.setImageDrawable(Utility.reColorIt(
        ContextCompat.getDrawable(activity,
            com.bigfishventures.bigfish.R.drawable.calicon),
        activity.getAccentTextColor2()));
    // All four corners are rounded by 10, and the fill and border both use the second accent
    // color.
    holder.addCalendarLayout.setBackground(Utility
        .getGradientDrawableWithSpecificCornerRoundForSubsectionFragment(10.0F, 10.0F, 10.0F, 10.0F,
            activity.getAccentColor2(), activity.getAccentColor2(), 1));
    holder.addCalendarLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        EventDataModel eventModel = getEvent(position);
        // Reads the event again at click time and hands over title, start, end, description and
        // venue.
        SocialUtils.setCalenderEvent(v.getContext(), eventModel.getTitle(),
            eventModel.getStartDate(), eventModel.getEndDate(),
            eventModel.getDescription(), eventModel.getVenue());
      }
    });

    return view;
  }

  @Override
  public long getItemId(int i) {
    // The position serves as the id, so ids do not follow an event when setEvents reorders the
    // list.
    return i;

  }

  /**
   * Caches a row's child views so rebinding does no view lookups.
   */
  class ViewHolder {
    TextView monthText;
    TextView dateText;
    TextView titleText;
    TextView timeText;
    TextView locationText;
    ImageView iconImage;
    ImageView arrowImage;
    ImageView calendarImage;
    LinearLayout dateLayout;
    LinearLayout addCalendarLayout;

  }

  /**
   * Header view showing the month and year of the events below it.
   */
  @Override
  public View getHeaderView(int position, View convertView, ViewGroup parent) {
    String eventMonth = "";
    // A recycled header is the root of list_header, which is cast to TextView.
    TextView textView = (TextView) convertView;
    if (textView == null) {
      textView =
          (TextView) LayoutInflater.from(parent.getContext()).inflate(
              com.bigfishventures.bigfish.R.layout.list_header, parent, false);
    }

    // header color
    textView.setBackgroundColor(ContextCompat.getColor(parent.getContext(),
        com.bigfishventures.bigfish.R.color.subsection_list_item_unpressed));
    textView.setTextColor(Color.BLACK);

    try {
      // Pattern "MMM yyyy" puts the month in characters 0-2 and the year in 4-7, which are joined
      // into the header text "MMM, yyyy".
      String eventDate =
          Utility.getTimeBasedOnTimeZoneWithGMT(getEvent(position).getStartDate(),
              getEvent(position).getTimezone(), "MMM yyyy");
      if (eventDate != "null" && eventDate != "") {
        eventMonth = eventDate.substring(0, 3);
        eventMonth = eventMonth + ", " + eventDate.substring(4, 8);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // If formatting fails, the header text is empty.
    textView.setText(eventMonth);
    return textView;
  }

  /**
   * Condition for Grouping: events are grouped by the month of their start date.
   */

  @Override
  public long getHeaderId(int position) {
    // The id is the month number 1-12 taken from pattern "MM", so the same month in different
    // years gives the same id, and StickyListHeaders merges such groups when they are adjacent.
    try {
      String eventmonth =
          Utility.getTimeBasedOnTimeZoneWithGMT(getEvent(position).getStartDate(),
              getEvent(position).getTimezone(), "MM");
      if (eventmonth != "null" && eventmonth != "") {
        return Integer.parseInt(eventmonth.substring(0, 2));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Used when the month cannot be read: positions 0-9 give 0 and 10-19 give 1, which is the same
    // id as January.
    return (position / 10);


  }


}
