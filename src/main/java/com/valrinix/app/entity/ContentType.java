package com.valrinix.app.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Kind of content an item is sold with; the tables store a set of them as a comma list.
 */
public enum ContentType {
    CONTENT_2D("2D"),
    CONTENT_3D("3D");

    private final String value;

    ContentType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Finds the type for one item of the comma list; surrounding spaces are ignored.
     */
    public static ContentType getEnum(String value) {
        for (ContentType type : values()) {
            if (type.value.equals(value.trim())) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown content type: " + value);
    }

    /**
     * Writes the values in enum order, whatever order they were added in, joined with no spaces:
     * {3D, 2D} gives "2D,3D", and an empty set gives an empty string.
     */
    public static String serialize(EnumSet<ContentType> types) {
        List<String> list = new ArrayList<>();
        for (ContentType type : types) {
            list.add(type.value);
        }
        return TextUtils.join(",", list);
    }

    /**
     * Reverses serialize. Null or empty text gives an empty set, and an unknown item throws
     * IllegalArgumentException from getEnum.
     */
    public static EnumSet<ContentType> deserialize(String text) {
        EnumSet<ContentType> types = EnumSet.noneOf(ContentType.class);
        if (!TextUtils.isEmpty(text)) {
            for (String value : text.split(",")) {
                types.add(getEnum(value));
            }
        }
        return types;
    }
}
