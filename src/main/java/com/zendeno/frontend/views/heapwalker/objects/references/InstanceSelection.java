package com.zendeno.frontend.views.heapwalker.objects.references;

import com.zendeno.core.model.InstanceDataItem;

/**
 * A view in which a class is selected, such as the class of a selected object.
 */
public interface InstanceSelection {
    InstanceDataItem getSelectedInstance();
}
