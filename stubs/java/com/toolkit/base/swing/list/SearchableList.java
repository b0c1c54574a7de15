// Stand-in for the toolkit's SearchableList: a list that selects the next item starting with the typed keys (JList's own prefix search).
package com.toolkit.base.swing.list;

import javax.swing.JList;

public class SearchableList extends JList {
    public SearchableList(Object[] items) {
        super(items);
    }
}
