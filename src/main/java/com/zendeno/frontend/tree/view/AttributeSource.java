package com.zendeno.frontend.tree.view;

import java.util.Map;

/**
 * A tree node that describes itself in an XML export: its kind is the element name, its
 * attributes the element's attributes.
 */
public interface AttributeSource {
    void putAttributes(Map<String,String> map);

    String getKind();

    /**
     * Whether equal nodes at the same level may be merged into one.
     */
    boolean isCumulable();
}
