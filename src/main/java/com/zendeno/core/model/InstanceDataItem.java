package com.zendeno.core.model;

import com.zendeno.core.comm.data.ItemKind;
import com.zendeno.core.comm.internal.AnalysisInputStream;
import com.zendeno.core.comm.internal.AnalysisOutputStream;
import com.zendeno.core.data.NodeOwner;
import com.zendeno.core.heap.model.naming.ClassNameResolver;
import com.zendeno.core.heapdump.AbstractHeapSnapshot;
import com.zendeno.core.util.collections.buffers.IdBuffer;
import com.zendeno.core.util.memory.MemoryManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A class of the heap: its id in the registry, its name, the fields of its instances in dump
 * order (own fields first, then those of the superclasses), its static fields, the instance
 * statistics of the current data set and the object indices of its instances.
 */
public class InstanceDataItem {
    private final long id;
    private final String name;
    private final ArrayList<FieldFlag> flagList;
    private final List<FieldFlag> flags;
    private InstanceDataItem superClass;
    private int version;
    private IdBuffer indexBuffer;
    private final Stats stats = new Stats();
    private NodeOwner owner;

    /**
     * An item that stands for no class: no id, no name, no fields.
     */
    public InstanceDataItem() {
        this(0, "", new ArrayList<FieldFlag>(), new ArrayList<FieldFlag>());
    }

    public InstanceDataItem(long id, String name, ArrayList<FieldFlag> flagList, List<FieldFlag> flags) {
        this.id = id;
        this.name = name;
        this.flagList = flagList;
        this.flags = flags;
    }

    public long getId() {
        return id;
    }

    /**
     * The id of the class object, which is the class id.
     */
    public long getObjectId() {
        return id;
    }

    /**
     * A class of the heap is a plain class, unlike the annotation and cumulation entries of call
     * trees.
     */
    public ItemKind getKind() {
        return ItemKind.CLASS;
    }

    public String getName() {
        return name;
    }

    /**
     * The name of the source a class was generated from, such as a JSP page; heap classes have
     * none.
     */
    public String getOriginalName() {
        return null;
    }

    public String getDisplayName(ClassNameResolver<InstanceDataItem> resolver) {
        return resolver.getName(this);
    }

    public void setSuperClass(InstanceDataItem superClass) {
        this.superClass = superClass;
    }

    public InstanceDataItem getSuperClass() {
        return superClass;
    }

    /**
     * Whether this class is the named class or extends it.
     */
    public boolean isSubclassOf(String className) {
        for (InstanceDataItem item = this; item != null; item = item.superClass) {
            if (item.name.equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The pointer size of the snapshot, which sizes the reference fields.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Shallow size of an instance: object header plus field values, aligned to 8 bytes.
     */
    public int getInstanceSize() {
        int size = version == 8 ? 16 : 8;
        for (FieldFlag flag : flagList) {
            size += valueSize(flag.getType(), version);
        }
        return (size + 7) & ~7;
    }

    public static int valueSize(int type, int pointerSize) {
        switch (type) {
            case FieldFlag.OBJECT:
                return pointerSize;
            case 4:
            case 8:
                return 1;
            case 5:
            case 9:
                return 2;
            case 6:
            case 10:
                return 4;
            default:
                return 8;
        }
    }

    public IdBuffer getIndexBuffer() {
        return indexBuffer;
    }

    /**
     * Records the object index of one more instance.
     */
    public void loadIndex(int index, MemoryManager memoryManager) {
        if (indexBuffer == null) {
            indexBuffer = new IdBuffer(memoryManager.getChunkSize());
        }
        indexBuffer.push(index);
    }

    public void readData(AnalysisInputStream in, AbstractHeapSnapshot snapshot, MemoryManager memoryManager) throws IOException {
        stats.instanceCount = in.readInt();
        stats.totalSize = in.readLong();
        int count = in.readInt();
        indexBuffer = null;
        for (int i = 0; i < count; i++) {
            loadIndex(in.readInt(), memoryManager);
        }
    }

    public static void skip(AnalysisInputStream in) throws IOException {
        in.readInt();
        in.readLong();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            in.readInt();
        }
    }

    public void writeData(AnalysisOutputStream out, AbstractHeapSnapshot snapshot) throws IOException {
        out.writeInt(stats.instanceCount);
        out.writeLong(stats.totalSize);
        if (indexBuffer == null) {
            out.writeInt(0);
        } else {
            out.writeInt(indexBuffer.size());
            for (int i = 0; i < indexBuffer.size(); i++) {
                out.writeInt((int)indexBuffer.get(i));
            }
        }
    }

    public void close() {
        indexBuffer = null;
    }

    public ArrayList<FieldFlag> getFlagList() {
        return flagList;
    }

    public List<FieldFlag> getFlags() {
        return flags;
    }

    /**
     * Classes whose instances are kept out of the statistics. A heap dump has none.
     */
    public boolean isSpecial() {
        return false;
    }

    public NodeOwner getOwner() {
        return owner;
    }

    public Stats getStats() {
        return stats;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Instance count and total shallow size of a class in the current data set.
     */
    public class Stats implements Cloneable {
        private int instanceCount;
        private long totalSize;

        public void addSize(int size) {
            instanceCount++;
            totalSize += size;
        }

        public int getInstanceCount() {
            return instanceCount;
        }

        public void setInstanceCount(int instanceCount) {
            this.instanceCount = instanceCount;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }

        public InstanceDataItem getDataItem() {
            return InstanceDataItem.this;
        }

        @Override
        public Stats clone() {
            try {
                return (Stats)super.clone();
            } catch (CloneNotSupportedException e) {
                throw new InternalError(e.toString());
            }
        }
    }
}
