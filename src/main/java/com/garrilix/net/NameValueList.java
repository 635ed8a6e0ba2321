package com.garrilix.net;

import java.util.TreeMap;

/**
 * Collects the form fields of one request. add is for the shared fields: a value that could not
 * be read (null) is left out, as a form field cannot carry it. put sets a field as given.
 */
public class NameValueList {
    private final TreeMap<String, String> fields = new TreeMap<>();

    public void add(String name, String value) {
        if (value != null) {
            fields.put(name, value);
        }
    }

    public void put(String name, String value) {
        fields.put(name, value);
    }

    /**
     * A copy sorted by name, the order in which the fields are signed.
     */
    public TreeMap<String, String> toMap() {
        return new TreeMap<>(fields);
    }
}
