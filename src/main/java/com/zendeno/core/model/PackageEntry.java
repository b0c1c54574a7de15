/*
 * Builds the rows of a class histogram, either one row per class or, in package mode, one
 * PackageEntry per package. A PackageEntry sums the instance counts and sizes of its classes and
 * asks its Listener for a table model of them. Rows are sorted biggest first. When grouping by
 * package, the classes inside each package are ordered by display name. Package equality and
 * hashing use only the name.
 */
package com.zendeno.core.model;

import com.zendeno.core.comm.commands.ProfilingMode;
import com.zendeno.core.heap.model.naming.ClassNameResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * A package of a class histogram: the sum of its classes, which its listener puts in a model of
 * their own.
 */
public class PackageEntry extends ProfilingEntry {
    private final String name;
    private final ArrayList<ProfilingEntry> children;
    private final TableModel childModel;

    /**
     * Builds the models of the classes of a package.
     */
    public interface Listener {
        TableModel createTableModel(ArrayList<ProfilingEntry> entries);
    }

    public PackageEntry(String name, ArrayList<ProfilingEntry> children, Listener listener) {
        super(RecordType.INSTANCE_OF_CLASS, null);
        this.name = name;
        this.children = children;
        // Each child's count and size go through add, so the package row shows their totals.
        for (ProfilingEntry child : children)
            add(child.getInstanceCount(), child.getSize());
        childModel = listener.createTableModel(children);
    }

    public ArrayList<ProfilingEntry> getChildren() {
        return children;
    }

    public TableModel getChildModel() {
        return childModel;
    }

    public String getDisplayName(ClassNameResolver<InstanceDataItem> resolver) {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PackageEntry && ((PackageEntry)o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * The rows for a list of InstanceDataItem.Stats: a class each, or in package mode a package
     * each. Rows come biggest first; grouped by package, classes come by name.
     */
    public static ArrayList<ProfilingEntry> buildEntries(List<?> stats, ProfilingMode mode, final ClassNameResolver<InstanceDataItem> resolver,
                                                         Listener listener, boolean groupByPackage) {
        ArrayList<ProfilingEntry> classes = new ArrayList<ProfilingEntry>();
        for (Object o : stats)
            classes.add(new ProfilingEntry((InstanceDataItem.Stats)o));
        // Sorting by name before grouping fixes the order of the classes inside each package.
        // Otherwise they keep size order.
        Collections.sort(classes, groupByPackage ? new Comparator<ProfilingEntry>() {
            public int compare(ProfilingEntry a, ProfilingEntry b) {
                return a.getDisplayName(resolver).compareTo(b.getDisplayName(resolver));
            }
        } : BY_SIZE);
        if (mode != ProfilingMode.PACKAGE)
            return classes;
        // The map keeps each package's list in the order its classes were met, so the sort above
        // carries through.
        Map<String, ArrayList<ProfilingEntry>> byPackage = new LinkedHashMap<String, ArrayList<ProfilingEntry>>();
        for (ProfilingEntry entry : classes) {
            // Array markers are stripped before taking the part before the last dot. For example,
            // "java.lang.String[]" becomes "java.lang.String" and then "java.lang". "int[][]"
            // becomes "int", which has no dot, so it goes to "<default package>".
            String className = entry.getDisplayName(resolver).replace("[]", "");
            int dot = className.lastIndexOf('.');
            String packageName = dot < 0 ? "<default package>" : className.substring(0, dot);
            if (!byPackage.containsKey(packageName))
                byPackage.put(packageName, new ArrayList<ProfilingEntry>());
            byPackage.get(packageName).add(entry);
        }
        ArrayList<ProfilingEntry> packages = new ArrayList<ProfilingEntry>();
        for (Map.Entry<String, ArrayList<ProfilingEntry>> e : byPackage.entrySet())
            packages.add(new PackageEntry(e.getKey(), e.getValue(), listener));
        Collections.sort(packages, BY_SIZE);
        return packages;
    }

    private static final Comparator<ProfilingEntry> BY_SIZE = new Comparator<ProfilingEntry>() {
        public int compare(ProfilingEntry a, ProfilingEntry b) {
            // Descending by size, returning 0 on ties. Collections.sort is stable, so equal-sized
            // rows keep their earlier order.
            return a.getSize() < b.getSize() ? 1 : a.getSize() > b.getSize() ? -1 : 0;
        }
    };
}
