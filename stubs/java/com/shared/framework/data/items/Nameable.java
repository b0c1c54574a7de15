// Stand-in for the shared framework's Nameable: an item with a name.
package com.shared.framework.data.items;

public interface Nameable {
    String getName();

    void setName(String name);
}
