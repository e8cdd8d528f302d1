/*
 * Stand-in for the application server's config service helper: reads and sets one named value in
 * an AttributeList.
 */
package com.ibm.websphere.management.configservice;

import javax.management.Attribute;
import javax.management.AttributeList;

public class ConfigServiceHelper {

    /** The value of the named attribute, or null when the list has none. */
    public static Object getAttributeValue(AttributeList attributes, String name) {
        for (Attribute attribute : attributes.asList()) {
            if (attribute.getName().equals(name)) return attribute.getValue();
        }
        return null;
    }

    /** Replaces the named attribute's value, or adds the attribute when the list has none. */
    public static void setAttributeValue(AttributeList attributes, String name, Object value) {
        for (int i = 0; i < attributes.size(); i++) {
            if (((Attribute) attributes.get(i)).getName().equals(name)) {
                attributes.set(i, new Attribute(name, value));
                return;
            }
        }
        attributes.add(new Attribute(name, value));
    }
}
