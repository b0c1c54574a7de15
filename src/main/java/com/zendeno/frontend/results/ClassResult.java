/*
 * Entity result for class entries. When the classObjects flag is set, all wording refers to
 * java.lang.Class objects instead of classes.
 */
package com.zendeno.frontend.results;

import com.zendeno.core.model.ProfilingEntry;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;

public class ClassResult extends EntityResult {
    public ClassResult(ProfilingEntry[] entries, boolean classObjects, HeapWalkerView view) {
        super(entries, classObjects, view);
    }

    protected String getPluralName() {
        return isClassObjects() ? "java.lang.Class objects" : "classes";
    }

    /**
     * The singular form is capitalized because LabelListResult.describe uses it as the whole
     * description.
     */
    protected String getSingularName() {
        return isClassObjects() ? "java.lang.Class object" : "Class";
    }

    public String getKind() {
        return "classes";
    }

    protected String getTypeName() {
        return "class";
    }
}
