/*
 * Entity result for package entries. When the classObjects flag is set, the wording refers to the
 * java.lang.Class objects of packages.
 */
package com.zendeno.frontend.results;

import com.zendeno.core.model.ProfilingEntry;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;

public class PackageResult extends EntityResult {
    public PackageResult(ProfilingEntry[] entries, boolean classObjects, HeapWalkerView view) {
        super(entries, classObjects, view);
    }

    protected String getPluralName() {
        return isClassObjects() ? "java.lang.Class objects of packages" : "packages";
    }

    protected String getSingularName() {
        return isClassObjects() ? "java.lang.Class objects of package" : "Package";
    }

    public String getKind() {
        return "packages";
    }

    protected String getTypeName() {
        return "package";
    }
}
