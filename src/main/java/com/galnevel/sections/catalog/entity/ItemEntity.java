package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

import java.util.ArrayList;

/**
 * One line of a past order: the ordered item row, its name and the attribute options chosen for
 * it. The capitalised field names are the JSON keys.
 */
public class ItemEntity extends BaseDataModel {
    private OrdersItemEntity OrdersItem;
    private String name;
    /**
     * Starts as an empty list, but setAttributes or a JSON null can leave it null.
     */
    private ArrayList<AttributeListEntity> Attributes = new ArrayList<>();

    public OrdersItemEntity getOrdersItem() {
        return OrdersItem;
    }

    public void setOrdersItem(OrdersItemEntity ordersItem) {
        OrdersItem = ordersItem;
    }

    /**
     * The item name, falling back to the name stored on the order row.
     */
    public String getName() {
        // A set name wins, even an empty one; the row name is used only when name is null.
        if (name == null && OrdersItem != null) {
            return OrdersItem.getName();
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<AttributeListEntity> getAttributes() {
        return Attributes;
    }

    public void setAttributes(ArrayList<AttributeListEntity> attributes) {
        Attributes = attributes;
    }
}
