/*
 * Holds one loyalty points record as plain strings (record, fan, order, redeem, point and reward
 * ids, points, creation time and a bar code), plus an optional location and the redeem model it
 * relates to. Nothing parses or validates these values; setters store what they are given, and
 * unset fields stay null. Location is a non-static inner class, so each instance is tied to an
 * outer model. createNewLocation builds one, which the caller then attaches with setLocationModel.
 */
package com.galnevel.spendloyalty.model;

import com.galnevel.datamodel.entities.ITypeData;

public class SpendLoyaltyGetPointsModel implements ITypeData {

    /**
     * Returns a fresh Location bound to this model but does not store it, so getLocationModel
     * stays unchanged until setLocationModel is called.
     */
    public Location createNewLocation() {
        return new Location();
    }

    public Location getLocationModel() {
        return locationModel;
    }

    public void setLocationModel(Location locationModel) {
        this.locationModel = locationModel;
    }

    public SpendLoyaltyGetRedeemsModel getRewadsModel() {
        return rewadsModel;
    }

    public void setRewadsModel(SpendLoyaltyGetRedeemsModel rewadsModel) {
        this.rewadsModel = rewadsModel;
    }

    /**
     * Being an inner class, code outside this model cannot write new Location() on its own; it
     * needs an enclosing instance, as in model.new Location() or createNewLocation.
     */
    public class Location {
        private String id;
        private String name;
        private String branch;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBranch() {
            return branch;
        }

        public void setBranch(String branch) {
            this.branch = branch;
        }
    }

    private String id;
    private String fan_id;
    private String points;
    private String order_id;
    private String redeem_id;
    private String created;
    private String point_id;
    private String reward_id;
    private Location locationModel;
    private SpendLoyaltyGetRedeemsModel rewadsModel;
    private String barCode;

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFan_id() {
        return fan_id;
    }

    public void setFan_id(String fan_id) {
        this.fan_id = fan_id;
    }

    public String getPoint_id() {
        return point_id;
    }

    public void setPoint_id(String point_id) {
        this.point_id = point_id;
    }

    public String getReward_id() {
        return reward_id;
    }

    public void setReward_id(String reward_id) {
        this.reward_id = reward_id;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getRedeem_id() {
        return redeem_id;
    }

    public void setRedeem_id(String redeem_id) {
        this.redeem_id = redeem_id;
    }

    /**
     * Always 0, the same type value that SpendLoyaltyGetRedeemsModel reports.
     */
    @Override
    public int getType() {
        return 0;
    }
}
