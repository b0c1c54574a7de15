// Stand-in for the common UI library's DataModel: the list of entries a data view shows.
package com.common.ui.swing.model;

import javax.swing.ListModel;

public interface DataModel extends ListModel {
}
