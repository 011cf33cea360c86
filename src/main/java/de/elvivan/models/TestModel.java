package de.elvivan.models;

import de.elvivan.mvc.MvcModel;

/**
 * The model of the test window: counts the clicks.
 */
public class TestModel extends MvcModel {

    public static final String PROPERTY_VALUE_CHANGED = "value_changed";

    private int value = 0;

    /**
     * Adds one click and notifies the listeners with the new count.
     */
    public void AddValue() {
        int old = value;
        value++;
        firePropertyChange(PROPERTY_VALUE_CHANGED, old, value, "TestModel");
    }
}
