/*
 * Models one cart line: an item with its quantity, base price and percent discount, the chosen
 * options and add-ons, special instructions, and section and BMI restriction data. Prices are
 * computed on each call. The per-unit original price adds the item price to every add-on and
 * option price parsed from strings, and the discount then scales that sum. Options and add-ons are
 * grouped by attribute id, and the update methods replace all entries for one attribute at a time.
 * The description builders join names into HTML fragments using <br/> and <b>.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.sections.catalog.entity.cataloghelper.ItemAddonModel;
import com.galnevel.sections.catalog.entity.cataloghelper.ItemOptionModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class SingleCartItemModel implements Serializable {
  private String catalog_id = "";
  /**
   * Never negative, because setQuantity stores 0 in place of any value below zero.
   */
  private int quantity = 0;
  private String item_id = "";
  /**
   * A percentage: 10 means each unit price is multiplied by 0.9.
   */
  private float discountPercent = 0;
  @Expose
  @SerializedName("UnavailableTiming")
  private CatalogUnavailableTiming unavailableTimeData;
  private ItemOrderingDateTimeModel itemOrderingDateTimeModel;
  /**
   * Stays -1 until setSectionId is called; subsectionId follows the same rule.
   */
  private int sectionId = -1;
  private int subsectionId = -1;
  private boolean isParentSubsection = false;
  private int bmiRange;
  private int bmiEnabled;
  private int parentBmiRange = 0;
  private boolean hasParentAnyRestrictions;
  private String slot_info = "";
  private String spl_instruction_local = "";

  // Special instructions are kept as the local instruction followed by the slot info.
  public String getSlot_info() {
    return slot_info;
  }

  public void setSlot_info(String slot_info) {
    this.slot_info = slot_info;
    // Either setter may run first, because each one rebuilds the combined string from both current
    // parts.
    this.special_instructions = this.spl_instruction_local + this.slot_info;
  }
  public String getSpecialinstructionLocal() {
    return spl_instruction_local;
  }

  public void setSpecialinstructionLocal(String spl_Instruction_Selected) {
    this.spl_instruction_local = spl_Instruction_Selected;
    this.special_instructions = this.spl_instruction_local + this.slot_info;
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

  public void setHasParentSubsection(boolean parentSubsection) {
    isParentSubsection = parentSubsection;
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

  public float getItemPrice() {
    return itemPrice;
  }

  public void setItemPrice(float itemPrice) {
    this.itemPrice = itemPrice;
  }

  public float getDiscountPercent() {
    return discountPercent;
  }

  public void setDiscountPercent(float discountPercent) {
    this.discountPercent = discountPercent;
  }

  private float getPerUnitOriginalPrice() {
    // Example: itemPrice 100, one add-on "20" and one option "30" give 150 per unit; a price that
    // cannot be parsed adds nothing.
    return itemPrice + getAllAddonsTotal() + getAllOptionsTotal();
  }

  private float getPerUnitDiscountedPrice () {
    // With discountPercent 10, 150 becomes 150 * 0.9 = 135.
    return  getPerUnitOriginalPrice() * (1.0f - discountPercent / 100.0f);
  }

  private String itemImage;
  private String isVeg;
  private String itemName = "";
  private String itemDescription = "";

  private String special_instructions = "";
  private float itemPrice = 0f;
  private List<ItemAddonModel> addons = new ArrayList<>();
  private List<ItemOptionModel> options = new ArrayList<>();

  public SingleCartItemModel() {
    // A random id, so lines built in the same millisecond still differ.
    sciID = UUID.randomUUID().toString();
  }

  public String getItemImage() {
    return itemImage;
  }

  public void setItemImage(String itemImage) {
    this.itemImage = itemImage;
  }

  public String getIsVeg() {
    return isVeg;
  }

  public void setIsVeg(String isVeg) {
    this.isVeg = isVeg;
  }

  public String getCatalog_id() {
    return catalog_id;
  }

  public void setCatalog_id(String catalog_id) {
    this.catalog_id = catalog_id;
  }

  public int getQuantity() {
    return quantity;
  }

  public void setQuantity(int quantity) {
    if (quantity >= 0) {
      this.quantity = quantity;
    } else {
      this.quantity = 0;
    }
  }

  public String getItem_id() {
    return item_id;
  }

  public void setItem_id(String item_id) {
    this.item_id = item_id;
  }

  public List<ItemAddonModel> getAddons() {
    return addons;
  }

  public void setAddons(List<ItemAddonModel> addons) {
    this.addons = addons;
  }

  public List<ItemOptionModel> getOptions() {
    return options;
  }

  public void setOptions(List<ItemOptionModel> options) {
    this.options = options;
  }

  public String getItemName() {
    return itemName;
  }

  public void setItemName(String item_name) {
    this.itemName = item_name;
  }

  public String getItemDescription() {
    // Rebuilt on every call, overwriting anything setItemDescription stored; each non-blank part
    // gets a label and a trailing <br/>, e.g. "OPTIONS : Large<br/>ADDONS : Cheese,Olives<br/>".
    // Whitespace-only parts are skipped because of trim.
    itemDescription = "";
    if (!getoptionsString().trim().isEmpty()) {
      itemDescription += "OPTIONS : " + getoptionsString() + "<br/>";
    }
    if (!getAddonsString().trim().isEmpty()) {
      itemDescription += "ADDONS : " + getAddonsString() + "<br/>";
    }
    if (!getSpecialinstructionLocal().trim().isEmpty()) {
      itemDescription += "SPECIAL INSTRUCTION : " + getSpecialinstructionLocal() + "<br/>";
    }

    return itemDescription;
  }public String getItemDescriptionWithHeading() {
    itemDescription = "";
    if (!getoptionsString().trim().isEmpty()) {
      itemDescription +=  getoptionsStringWithHeading() + "<br/>";
    }
    if (!getAddonsString().trim().isEmpty()) {
      itemDescription +=  getAddonsStringWithHeading() + "<br/>";
    }
    if (!getSpecialinstructionLocal().trim().isEmpty()) {
      itemDescription += "<b>Special Instruction :</b> " + getSpecialinstructionLocal() + "<br/>";
    }

    return itemDescription;
  }

  public String getAddonsStringWithHeading() {
    // Sorts the shared add-on list in place by ItemAddonModel's natural order, and the list stays
    // sorted after the call; the loop below merges only add-ons that end up adjacent with the same
    // attribute_id.
    Collections.sort(addons);
    String attributeId="";
    StringBuilder addones = new StringBuilder();
    for (ItemAddonModel addon : addons) {
      if (addones.length() > 0) {
        // Adjacent add-ons whose attribute ids match (ignoring case) share one heading, e.g.
        // "<b>Toppings : </b>Cheese,Olives<br/><b>Sauce : </b>Mint".
        if(   attributeId.equalsIgnoreCase(addon.attribute_id)) {
          addones.append(",");
          addones.append(addon.name);
        }else{
          addones.append("<br/><b>");
          addones.append(addon.attribute_name);
          addones.append(" : </b>");
          addones.append(addon.name);
        }

      } else {
        addones.append("<b>");
        addones.append(addon.attribute_name);
        addones.append(" : </b>");
        addones.append(addon.name);
      }
      // Remembers the previous add-on's attribute; the first entry takes the heading branch
      // anyway, because the builder is still empty.
      attributeId=addon.attribute_id;
    }
    return addones.toString();
  }

  public String getoptionsStringWithHeading() {
    StringBuilder optione = new StringBuilder();
    for (ItemOptionModel optionModel : options) {
      {
        // Unlike add-ons, every option gets its own heading line, with no sorting or merging.
        if (optione.length() > 0) {
          optione.append("<br/><b>");
          optione.append(optionModel.getAttribute_name());
          optione.append(" : </b>");
          optione.append(optionModel.getName());
        } else {
          optione.append("<b>");
          optione.append(optionModel.getAttribute_name());
          optione.append(" : </b>");
          optione.append(optionModel.getName());
        }
      }
    }
    return optione.toString();
  }

  public void setItemDescription(String itemDescription) {
    this.itemDescription = itemDescription;
  }

  public void updateAddonsList(String attributeId, List<ItemAddonModel> clickedAddonList) {
    // Removes every existing add-on of this attribute, comparing case-insensitively, and then
    // appends the new selection, so an empty list clears the attribute; "" + attributeId turns a
    // null id into "null" instead of throwing.
    for (Iterator<ItemAddonModel> iterator = addons.iterator(); iterator.hasNext(); ) {
      ItemAddonModel addonModel = iterator.next();
      if (addonModel.attribute_id.equalsIgnoreCase("" + attributeId)) {
        iterator.remove();
      }
    }
    addons.addAll(clickedAddonList);
  }

  public void updateOptionList(String attributeId, ItemOptionModel optionModel) {
    // Follows the same replace pattern but adds exactly one option, so the new option ends up last
    // and option order follows update order.
    for (Iterator<ItemOptionModel> iterator = options.iterator(); iterator.hasNext(); ) {
      ItemOptionModel addonModel = iterator.next();
      if (addonModel.attribute_id.equalsIgnoreCase("" + attributeId)) {
        iterator.remove();
      }
    }
    options.add(optionModel);
  }

  /**
   * Returns the first option whose attribute matches, ignoring case, or null when none does.
   */
  public ItemOptionModel getCurrentOptionforAttributeID(String attributeId) {
    for (ItemOptionModel addonModel : options) {
      if (addonModel.attribute_id.equalsIgnoreCase(attributeId)) {
        return addonModel;
      }
    }
    return null;
  }

  /**
   * Returns a new list, so adding or removing entries in it leaves this line's add-ons unchanged;
   * the list is empty when nothing matches.
   */
  public List<ItemAddonModel> getCurrentAddonListforAttributeID(String attributeId) {
    List<ItemAddonModel> addonModelList = new ArrayList<>();
    for (ItemAddonModel addonModel : addons)
      if (addonModel.attribute_id.equalsIgnoreCase(attributeId)) {
        addonModelList.add(addonModel);
      }
    return addonModelList;
  }

  public String getAddonsString() {

    // Joins names with commas and no spaces, e.g. "Cheese,Olives"; returns an empty string when
    // there are no add-ons.
    StringBuilder addones = new StringBuilder();
    for (ItemAddonModel addon : addons) {
      if (addones.length() > 0) {
        addones.append(",");
        addones.append(addon.name);
      } else {
        addones.append("");
        addones.append(addon.name);
      }
    }

    return addones.toString();
  }

  public String getoptionsString() {
    StringBuilder optione = new StringBuilder();
    for (ItemOptionModel optionModel : options) {
      {
        if (optione.length() > 0) {
          optione.append(",");
          optione.append(optionModel.name);
        } else {
          optione.append("");
          optione.append(optionModel.name);
        }
      }
    }
    return optione.toString();
  }

  private float getAllOptionsTotal() {
    float total = 0f;
    for (ItemOptionModel optionModel : options) {
      try {
        // A price that fails to parse, including null, is logged and counted as 0 instead of
        // stopping the sum.
        total += Float.parseFloat(optionModel.price);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return total;
  }

  private float getAllAddonsTotal() {
    float total = 0f;
    for (ItemAddonModel addonModel : addons) {
      try {
        total += Float.parseFloat(addonModel.price);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return total;
  }


  public float getTotalDiscountedPrice() {
    // Quantity 0 still yields one unit's discounted price, so an unquantified line shows a price;
    // quantity 3 at 135 per unit gives 405.
    return quantity == 0 ? getPerUnitDiscountedPrice() : quantity * getPerUnitDiscountedPrice();
  }


  public float getTotalDiscountedUnitPrice() {
    // Both branches return one unit's discounted price.
    return quantity == 0 ? getPerUnitDiscountedPrice() : 1 * getPerUnitDiscountedPrice();
  }

  public float getTotalOriginalPrice() {
    // Unlike getTotalDiscountedPrice, a quantity of 0 gives 0 here.
    return quantity * getPerUnitOriginalPrice();
  }

  public float getTotalOriginalUnitPrice() {
    return 1 * getPerUnitOriginalPrice();
  }

  public float getOptionTotalDiscountedPriceByAttributID(String attributeId) {
    for (ItemOptionModel optionModel : options) {
      if (optionModel.attribute_id.equalsIgnoreCase(attributeId)) {
        // Only the first option for the attribute counts, and its price is discounted like the
        // line's: "30" at 10% gives 27. An unparseable price throws here instead of being skipped.
        return (Float.parseFloat(optionModel.price)) * (1.0f - discountPercent / 100.0f);
      }
    }
    // Returns 0 when no option has the attribute.
    return 0f;
  }

  public float getAddonsTotalDiscountedPriceByAttributID(String attributeId) {
    float total = 0f;
    for (ItemAddonModel addonModel : addons) {
      if (addonModel.attribute_id.equalsIgnoreCase(attributeId)) {
        // Sums all add-ons of the attribute and then applies the discount once; an unparseable
        // price throws here, unlike in getAllAddonsTotal.
        total+=(Float.parseFloat(addonModel.price));
      }
    }
    return total * (1.0f - discountPercent / 100.0f);
  }

  /**
   * The "0" initializer runs before the constructor body, so new instances always get the UUID
   * instead; Java deserialization skips that constructor and restores the saved id.
   */
  private String sciID ="0";

  public String getSciID() {
    return sciID;
  }
}
