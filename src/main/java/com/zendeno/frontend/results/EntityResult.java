/*
 * Base for results made of selected classes or packages. The public constructor turns the entries
 * into display names once, using the view's current type-name setting. It passes those names to
 * LabelListResult and keeps them to write one element per name. A classObjects attribute records
 * whether the java.lang.Class objects were selected rather than the instances.
 */
package com.zendeno.frontend.results;

import com.zendeno.core.model.ProfilingEntry;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;

import org.jdom.Element;

/**
 * The instances of selected classes or packages, or their java.lang.Class objects.
 */
public abstract class EntityResult extends LabelListResult {
    private final String[] names;
    private final boolean classObjects;

    public EntityResult(ProfilingEntry[] entries, boolean classObjects, HeapWalkerView view) {
        // The names are computed in a static helper because nothing may run before the this()
        // call. That lets the same array reach both the superclass and the names field.
        this(names(entries, view), classObjects, view);
    }

    private EntityResult(String[] names, boolean classObjects, HeapWalkerView view) {
        super(names, view);
        this.names = names;
        this.classObjects = classObjects;
    }

    private static String[] names(ProfilingEntry[] entries, HeapWalkerView view) {
        String[] names = new String[entries.length];
        for (int i = 0; i < entries.length; i++)
            names[i] = entries[i].getDisplayName(view.getViewSettings().getTypeNames());
        return names;
    }

    protected boolean isClassObjects() {
        return classObjects;
    }

    /**
     * The element name of one entry.
     */
    protected abstract String getTypeName();

    protected void writeAttributes(Element element) {
        super.writeAttributes(element);
        element.setAttribute("classObjects", Boolean.toString(classObjects));
    }

    protected void writePeriods(Element element) {
        super.writePeriods(element);
        // One element per name, named by the subclass's getTypeName and written after what the
        // superclass writes.
        for (String name : names)
            element.addContent(new Element(getTypeName()).setAttribute("name", name));
    }
}
