// Stand-in for the shared framework's Identifiable: an item with an id.
package com.shared.framework.data.items;

public interface Identifiable {
    String getId();
}
