/*
 * A Parcelable value for one week of a subscription plan, holding a number, a label, and a start
 * and end day, so that week lists can travel in fragment arguments. writeToParcel and the Parcel
 * constructor must write and read the four fields in the same order, or unparcelled weeks get
 * shifted values. WeekParcelCreator builds instances through that constructor.
 */
package com.galnevel.sections.catalog.subscription;

import android.os.Parcel;
import android.os.Parcelable;

class SubscriptionWeek implements Parcelable {

    public static final Parcelable.Creator<SubscriptionWeek> CREATOR = new WeekParcelCreator();

    public int weekNumber;
    public String label;
    public int startDay;
    public int endDay;

    /**
     * The third argument is endDay and the fourth is startDay, the reverse of the field and parcel
     * order.
     */
    public SubscriptionWeek(int weekNum, String label, int endDay, int startDay) {
        this.weekNumber = weekNum;
        this.label = label;
        this.endDay = endDay;
        this.startDay = startDay;
    }

    protected SubscriptionWeek(Parcel in) {
        this.weekNumber = in.readInt();
        this.label = in.readString();
        this.startDay = in.readInt();
        this.endDay = in.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.weekNumber);
        dest.writeString(this.label);
        dest.writeInt(this.startDay);
        dest.writeInt(this.endDay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class WeekParcelCreator implements Parcelable.Creator<SubscriptionWeek> {


        @Override
        public SubscriptionWeek createFromParcel(Parcel source) {
            return parseWeek(source);
        }

        @Override
        public SubscriptionWeek[] newArray(int size) {
            return newWeekArray(size);
        }

        public SubscriptionWeek parseWeek(Parcel source) {
            return new SubscriptionWeek(source);
        }

        public SubscriptionWeek[] newWeekArray(int size) {
            return new SubscriptionWeek[size];
        }
    }
}
