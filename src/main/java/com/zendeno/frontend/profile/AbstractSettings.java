/*
 * Gives subclasses matching read and write helpers per value type, so each writeTo and readFrom
 * can keep its fields as string attributes on a single element. Every reader takes the current or
 * default value and returns it whenever the attribute can't be used, which lets readFrom leave
 * absent fields unchanged.
 */
package com.zendeno.frontend.profile;

import com.common.base.util.CodedOption;

import org.jdom.Element;

/**
 * Base of the settings that persist as attributes of a JDOM element. Enums with a code are stored
 * by their code, others by their name; a missing or unknown value keeps the given default.
 */
public abstract class AbstractSettings {

    public abstract void writeTo(Element element);

    public abstract void readFrom(Element element);

    protected static String readString(Element element, String name, String defaultValue) {
        String value = element.getAttributeValue(name);
        // An attribute that is present but empty counts as a value and comes back as the empty
        // string.
        return value == null ? defaultValue : value;
    }

    protected static boolean readBoolean(Element element, String name, boolean defaultValue) {
        String value = element.getAttributeValue(name);
        // Boolean.valueOf gives true only for "true" in any letter case; any other text that is
        // present reads as false, not as the default.
        return value == null ? defaultValue : Boolean.valueOf(value).booleanValue();
    }

    protected static int readInt(Element element, String name, int defaultValue) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well, so a missing
            // attribute and text like "12x" both return the default.
            return Integer.parseInt(element.getAttributeValue(name));
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    protected static <E extends Enum<E>> E readEnum(Element element, String name, E defaultValue) {
        String value = element.getAttributeValue(name);
        if (value != null) {
            // Matches against the same code that writeEnum stores; defaultValue must not be null,
            // since its class supplies the constants, and a coded enum stored by name won't match
            // unless the name equals the code.
            for (E e : defaultValue.getDeclaringClass().getEnumConstants()) {
                if (value.equals(enumCode(e)))
                    return e;
            }
        }
        return defaultValue;
    }

    protected static void writeString(Element element, String name, String value) {
        // null is written as an empty string, so readString later returns empty text instead of
        // null.
        element.setAttribute(name, value == null ? "" : value);
    }

    protected static void writeBoolean(Element element, String name, boolean value) {
        element.setAttribute(name, String.valueOf(value));
    }

    protected static void writeInt(Element element, String name, int value) {
        element.setAttribute(name, String.valueOf(value));
    }

    protected static void writeEnum(Element element, String name, Enum<?> value) {
        element.setAttribute(name, enumCode(value));
    }

    private static String enumCode(Enum<?> value) {
        // A CodedOption enum is stored by getCode, any other enum by name().
        return value instanceof CodedOption ? ((CodedOption<?>) value).getCode() : value.name();
    }
}
