/*
 * Models one catalog item, combining JSON-mapped details such as price, service flags, tags,
 * options and addons with state held on the object such as discount, section ids, parent
 * restrictions and special instructions. Both setSlot_info and setSpecialinstructionLocal rebuild
 * the combined special_instructions string, so whichever runs last leaves it as the local text
 * followed by the slot text. The discount is stored once each time isFirstTime is armed, and
 * getDiscountedPrice derives the sale price from it. The tag filters split each tag's name on
 * commas and test the resulting set.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class to define item object
 */

public class Item {
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String description;
    @Expose
    @SerializedName(value = "extra_info")
    private String extraInfo;
    @Expose
    private float price;
    @Expose
    @SerializedName(value = "is_delivery")
    private String isDelivery;
    @Expose
    @SerializedName(value = "is_pickup")
    private String isPickup;
    @Expose
    @SerializedName(value = "is_dine_in")
    private String isDineIn;
    @Expose
    @SerializedName(value = "is_veg")
    private String isVeg;
    @Expose
    @SerializedName(value = "is_recommended")
    private String isRecommendedItem;
    @Expose
    @SerializedName(value = "is_subscribable")
    private String isSubscribable;
    @Expose
    private CatalogsItem CatalogsItem;
    @Expose
    private List<Extra> Extra = new ArrayList<>();
    @Expose
    private List<Photo> Photo = new ArrayList<>();
    @Expose
    private List<Addon> Addon = new ArrayList<>();
    @Expose
    private List<Option> Option = new ArrayList<>();
    @Expose
    private List<Tag> Tag = new ArrayList<>();
    @Expose
    @SerializedName(value = "bmi_range")
    private int bmiRange;
    @Expose
    @SerializedName(value = "bmi_enabled")
    private int bmiEnabled;
    private boolean hasParentAnyRestrictions;
    private int parentBmiRange=0;
    private float discount = 0f;
    private int sectionId = -1;
    private int subsectionId = -1;
    private boolean isParentSubsection = false;
    private String special_instructions = "";
    private String slot_info = "";
    /**
     * Defaults to 1, so isAvailable reports true when the JSON omits is_available; any other
     * value, including 0, makes it false.
     */
    @Expose
    @SerializedName(value = "is_available")
    private int available = 1;
    @Expose
    @SerializedName(value = "UnavailableTiming")
    private CatalogUnavailableTiming unavailableTimeData;
    private ItemOrderingDateTimeModel itemOrderingDateTimeModel;

    public String getSlot_info() {
        return slot_info;
    }

    /**
     * Rebuilds special_instructions as spl_instruction_local followed directly by the slot text,
     * with no separator: local "No onions" and slot "Lunch" give "No onionsLunch".
     */
    public void setSlot_info(String slot_info) {
        this.slot_info = slot_info;
        special_instructions =spl_instruction_local +slot_info;
    }
    /**
     * Declared after setSlot_info, but field initializers run at construction, so this is ""
     * rather than null by the time either setter first runs.
     */
    private String spl_instruction_local ="";
    public String getSpecialinstructionLocal() {
        return spl_instruction_local;
    }

    /**
     * Mirrors setSlot_info: it stores the local text and recomputes special_instructions, so that
     * string stays equal to the local text plus the slot text.
     */
    public void setSpecialinstructionLocal(String spl_instruction_local) {
        this.spl_instruction_local = spl_instruction_local;
        special_instructions =this.spl_instruction_local +slot_info;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public int getSubsectionId() {
        return subsectionId;
    }

    public void setSubsectionId(int subsectionId) {
        this.subsectionId = subsectionId;
    }

    public boolean isParentSubsection() {
        return isParentSubsection;
    }

    public String isSubscribable() {
        return isSubscribable;
    }

    public String isRecommendedItem() {
        return isRecommendedItem;
    }

    public void setHasParentSubsection(boolean hasParentSubsection) {
        isParentSubsection = hasParentSubsection;
    }

    public boolean isAvailable() {
        return available == 1;
    }
    public CatalogUnavailableTiming getUnavailableTimeData() {
        return unavailableTimeData;
    }

    public void setUnavailableTimeData(CatalogUnavailableTiming unavailableTimeData) {
        this.unavailableTimeData = unavailableTimeData;
    }
    public ItemOrderingDateTimeModel getItemOrderingDateTimeModel() {
        return itemOrderingDateTimeModel;
    }

    public void setItemOrderingDateTimeModel(ItemOrderingDateTimeModel itemOrderingDateTimeModel) {
        this.itemOrderingDateTimeModel = itemOrderingDateTimeModel;
    }

    public int getBmiRange() {
        return bmiRange;
    }

    public void setBmiRange(int bmiRange) {
        this.bmiRange = bmiRange;
    }

    public int getBmiEnabled() {
        return bmiEnabled;
    }

    public void setBmiEnabled(int bmiEnabled) {
        this.bmiEnabled = bmiEnabled;
    }

    public boolean hasParentAnyRestrictions() {
        return hasParentAnyRestrictions;
    }

    public void setHasParentAnyRestrictions(boolean hasParentAnyRestrictions) {
        this.hasParentAnyRestrictions = hasParentAnyRestrictions;
    }

    public int getParentBmiRange() {
        return parentBmiRange;
    }

    public void setParentBmiRange(int parentBmiRange) {
        this.parentBmiRange = parentBmiRange;
    }

    /**
     * Being transient keeps this flag out of Java serialization and out of Gson's default field
     * mapping; it starts true, so the first setDiscount call takes effect.
     */
    private transient boolean isFirstTime=true;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public float getPrice() {
        return price;
    }

    public String getIsDineIn() {
        return isDineIn;
    }
    public void setIsDineIn(String dineIn) {
        this.isDineIn = dineIn;
    }

    public String getIsDelivery() {
        return isDelivery;
    }

    public String getIsPickup() {
        return isPickup;
    }

    public String getIsVeg() {
        return isVeg;
    }

    public CatalogsItem getCatalogsItem() {
        return CatalogsItem;
    }

    public List<Extra> getExtra() {
        return Extra;
    }

    public List<Photo> getPhoto() {
        return Photo;
    }

    public List<Addon> getAddon() {
        return Addon;
    }

    public List<Option> getOption() {
        return Option;
    }

    public List<Tag> getTag() {
        return Tag;
    }

    /**
     * Applies the discount as a percentage: price 200 with discount 10 gives 200 * (1 - 0.1) =
     * 180, and a discount of 0 returns the price unchanged.
     */
    public float getDiscountedPrice() {
        return price * (1 - getDiscount() / 100);
    }

    public float getDiscount() {
        return discount;
    }

    /**
     * Stores the value only while isFirstTime is true, and later calls are ignored until
     * setFirstTime(true) arms it again: setDiscount(10) followed by setDiscount(20) leaves 10.
     */
    public void setDiscount(float discount) {
        if (isFirstTime) {
            this.discount = discount;
            isFirstTime = false;
        }
    }

    public boolean isFirstTime() {
        return isFirstTime;
    }

    public void setFirstTime(boolean firstTime) {
        isFirstTime = firstTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setIsDelivery(String isDelivery) {
        this.isDelivery = isDelivery;
    }

    public void setIsPickup(String isPickup) {
        this.isPickup = isPickup;
    }

    public void setIsVeg(String isVeg) {
        this.isVeg = isVeg;
    }

    public void setCatalogsItem(CatalogsItem catalogsItem) {
        CatalogsItem = catalogsItem;
    }

    public void setExtra(List<Extra> extra) {
        Extra = extra;
    }

    public void setPhoto(List<Photo> photo) {
        Photo = photo;
    }

    public void setAddon(List<Addon> addon) {
        Addon = addon;
    }

    public void setOption(List<Option> option) {
        Option = option;
    }

    public void setTag(List<Tag> tag) {
        Tag = tag;
    }

    /**
     * Splits each tag name on commas without trimming, so "Veg,Spicy" adds "Veg" and "Spicy",
     * while "Veg, Spicy" adds " Spicy" with its leading space. Duplicates across tags collapse in
     * the set, and a tag with a null name throws NullPointerException.
     */
    public Set<String> getTagStringSet() {
        Set<String> tagStringSet = new HashSet<>();
        for (Tag tag : Tag) {
            Collections.addAll(tagStringSet, tag.getName().split(","));
        }
        return tagStringSet;
    }

    /**
     * Returns true if at least one filter tag appears in the item's tag set: filter
     * {"Veg","Vegan"} against tags "Veg,Spicy" passes. Matching is exact and case-sensitive.
     */
    public boolean containAnyOfTag(Set<String> filterTagSet) {
        // filterSet is empty --> Alright - it passed
        if(filterTagSet == null || filterTagSet.isEmpty()) {
            return true;
        }

        // The set is built fresh on each call, so any change to the Tag list is seen.
        Set<String> tagSet = getTagStringSet();

        // The filter is non-null and non-empty here.
        for (String tag : filterTagSet) {
            if (tagSet.contains(tag)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Passes only when every filter tag is present: filter {"Veg","Spicy"} against tags
     * "Veg,Spicy" passes, but {"Veg","Vegan"} fails at "Vegan". A null or empty filter passes, as
     * in containAnyOfTag.
     */
    public boolean containAllOfTag(Set<String> filterTagSet) {
        // filterSet is empty --> Alright - it passed
        if(filterTagSet == null || filterTagSet.isEmpty()) {
            return true;
        }

        Set<String> tagSet = getTagStringSet();

        for (String tag : filterTagSet) {
            if (!tagSet.contains(tag)) {
                return false;
            }
        }

        return true;
    }

    /**
     * An item counts as customizable when it has any option or any addon; extras and photos are
     * not considered, and a list set to null throws here.
     */
    public boolean isCustomizable() {
        return getOption().size() > 0 || getAddon().size() > 0;
    }
}
