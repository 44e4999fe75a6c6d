/*
 * Represents one subscription order parsed by Gson, combining the placed order, the scheduled
 * future order, the item and the subscription. Most status logic reads the future order's status
 * string. getStatus maps it to an OrderStatus that carries a colour resource. getStatusLabel maps
 * it to display text and can fall back to the placed order's numeric code through a static
 * code-to-label map. isUpcoming compares the scheduled date with the current time.
 */
package com.galnevel.sections.catalog.entity.mysubscription.orders;

import com.bigfishventures.bigfish.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.core.util.CoreUtils;
import com.galnevel.sections.catalog.entity.mysubscription.Subscription;
import com.galnevel.sections.catalog.entity.subscriptionmodel.Item;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class SingleSubscriptionOrder implements Serializable, Cloneable {

    /**
     * Shared by all instances. It expects a date, a space and a 24-hour time down to seconds, read
     * in the device's default time zone.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @SerializedName("Order")
    @Expose
    private MainOrder mainOrder;

    @SerializedName("FutureOrder")
    @Expose
    private OrderDetail orderDetail;

    @SerializedName("Item")
    @Expose
    private Item item;

    @SerializedName("Subscription")
    @Expose
    private Subscription subscription;

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    /**
     * Returns true only when the scheduled date parses and lies strictly after the current time.
     * An unparseable date prints the stack trace and gives false.
     */
    public boolean isUpcoming() {
        String orderDate = orderDetail.getOrderDate();

        try {
            long time = sdf.parse(orderDate).getTime();

            return time > System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    // Deep copy through the core utility instead of a shallow field copy
    @Override
    public SingleSubscriptionOrder clone() throws CloneNotSupportedException {
        return (SingleSubscriptionOrder) CoreUtils.deepCopy(this);
    }

    /**
     * Matches the four known values ignoring case. Any other status string gives null, so callers
     * must handle a null result.
     */
    public OrderStatus getStatus() {
        String status = orderDetail.getOrderStatus();

        if (status.equalsIgnoreCase("active")) {
            return OrderStatus.ACTIVE;
        } else if (status.equalsIgnoreCase("pushed")) {
            return OrderStatus.PUSHED;
        } else if (status.equalsIgnoreCase("paused")) {
            return OrderStatus.PAUSE;
        } else if (status.equalsIgnoreCase("cancelled")) {
            return OrderStatus.CANCELLED;
        }

        return null;
    }

    // Maps numeric order status codes to their display labels
    private static HashMap<Integer, String> lableMap = new HashMap<Integer, String>();

    /**
     * Each construction puts the same seven entries into the static map again, so labels exist
     * once any instance has been built. Gson's use of this no-arg constructor fills the map during
     * parsing. Codes -3 and -2 both map to cancelled.
     */
    public SingleSubscriptionOrder() {
        lableMap.put(-3, "cancelled");
        lableMap.put(-2, "cancelled");
        lableMap.put(-1, "rejected");
        lableMap.put(0, "pending");
        lableMap.put(1, "accepted");
        lableMap.put(2, "dispatched");
        lableMap.put(3, "delivered");
    }

    /**
     * For pushed, and for cancelled when both id and status exist, the placed order's status is
     * parsed as an integer and looked up. For example, "2" gives "dispatched", a code outside -3
     * to 3 gives null, and a non-numeric status throws NumberFormatException.
     */
    public String getStatusLabel() {
        String status = orderDetail.getOrderStatus();
        String orderStatus = mainOrder != null ? mainOrder.getStatus() : null;
        String orderId = mainOrder != null ? mainOrder.getId() : null;

        if (status.equalsIgnoreCase("active")) {
            return "Upcoming";
        } else if (status.equalsIgnoreCase("pushed")) {
            if (orderStatus != null) {
                return lableMap.get(Integer.parseInt(orderStatus));
            } else {
                return "invalid";
            }
        } else if (status.equalsIgnoreCase("paused")) {
            return "Paused";
        } else if (status.equalsIgnoreCase("cancelled")) {
            // Without an id or a status, the plain cancelled label is used.
            return orderId == null || orderStatus == null ? "Cancelled" : lableMap.get(Integer.parseInt(orderStatus));
        }

        return "invalid";
    }

    /**
     * Each constant carries a colour resource: ACTIVE and PUSHED use green, and PAUSE and
     * CANCELLED use red.
     */
    public enum OrderStatus {
        ACTIVE(R.color.green_500),
        PAUSE(R.color.red_500),
        PUSHED(R.color.green_500),
        CANCELLED(R.color.red_500);

        int color;

        OrderStatus(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

}
