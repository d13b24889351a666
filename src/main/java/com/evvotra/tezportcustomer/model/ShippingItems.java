/*
 * Carries one booking-screen item as eight strings that are set once in the constructor and read
 * through getters. There are no setters, so changing an item means building a new one. Weight and
 * the three dimensions stay text, and no value is checked, so empty or null input passes through
 * unchanged.
 */
package com.evvotra.tezportcustomer.model;

/**
 * One item added on the booking screen.
 */
public class ShippingItems {

    private String category, name, items, weight, length, breadth, height, measurement;

    public ShippingItems(String category, String name, String items, String weight, String length, String breadth, String height, String measurement) {
        this.category = category;
        this.name = name;
        this.items = items;
        this.weight = weight;
        this.length = length;
        this.breadth = breadth;
        this.height = height;
        this.measurement = measurement;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getItems() {
        return items;
    }

    public String getWeight() {
        return weight;
    }

    public String getLength() {
        return length;
    }

    public String getBreadth() {
        return breadth;
    }

    public String getHeight() {
        return height;
    }

    public String getMeasurement() {
        return measurement;
    }
}
