/*
 * Holds one class object of a heap snapshot: a value per field flag of its class, its
 * constant-pool entries, its interfaces and its class loader. It is built during parsing or read
 * from an analysis stream, and save writes the same layout back. After that, bind replaces the
 * stored ids in place with snapshot object indices. collectFields then reports which of this
 * object's slots hold a given index, and clone gives a copy with its own id holders.
 */
package com.zendeno.core.model;

import com.zendeno.core.comm.internal.AnalysisInputStream;
import com.zendeno.core.comm.internal.AnalysisOutputStream;
import com.zendeno.core.heap.ReferenceInfo;
import com.zendeno.core.heap.Session;
import com.zendeno.core.heapdump.AbstractHeapSnapshot;
import com.zendeno.core.util.collections.maps.LongMap;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The object of a class: its static field values (in the order of the class's flags), the
 * objects of its constant pool, its interfaces and its class loader. References are raw ids
 * while parsing; bind turns them into object indices, -1 for none.
 */
public class FieldEntity extends Session {
    private List<Object> fieldValues;
    private List<ConstantEntry> constants;
    private List<InterfaceRef> interfaces;
    private InterfaceRef classLoader;

    public FieldEntity(InstanceDataItem described, long rawId, int size, List<Object> fieldValues,
        List<ConstantEntry> constants, InterfaceRef classLoader) {
        super(RecordType.CONCRETE_CLASS, described, rawId, rawId, size);
        this.fieldValues = fieldValues;
        this.constants = constants;
        this.interfaces = new ArrayList<InterfaceRef>();
        this.classLoader = classLoader;
    }

    public FieldEntity(LongMap<InstanceDataItem> classes, AbstractHeapSnapshot snapshot, AnalysisInputStream in) throws IOException {
        // Java evaluates arguments left to right, so the stream is read as class id, object id,
        // raw id, size, the order save writes them. The class id goes through mapObjectId,
        // mirroring unmapObjectId in save.
        super(RecordType.CONCRETE_CLASS, classes.get(snapshot.mapObjectId(in.readLong())), in.readLong(), in.readLong(), in.readInt());
        fieldValues = new ArrayList<Object>();
        // One value is read per flag of the class, so the flags must match those used when the
        // stream was written.
        for (FieldFlag flag : dataItem.getFlags()) {
            fieldValues.add(readValue(in, flag.getType()));
        }
        constants = new ArrayList<ConstantEntry>();
        for (int i = in.readInt(); i > 0; i--) {
            constants.add(new ConstantEntry(in.readInt(), in.readLong()));
        }
        interfaces = new ArrayList<InterfaceRef>();
        for (int i = in.readInt(); i > 0; i--) {
            interfaces.add(new InterfaceRef(in.readLong()));
        }
        classLoader = new InterfaceRef(in.readLong());
    }

    public void save(AbstractHeapSnapshot snapshot, AnalysisOutputStream out) throws IOException {
        out.writeLong(snapshot.unmapObjectId(dataItem.getId()));
        out.writeLong(objectId);
        out.writeLong(rawId);
        out.writeInt(size);
        // Values are written by position against the flags, so fieldValues must hold one value per
        // flag, each boxed as readValue returns it.
        List<FieldFlag> flags = dataItem.getFlags();
        for (int i = 0; i < flags.size(); i++) {
            writeValue(out, flags.get(i).getType(), fieldValues.get(i));
        }
        out.writeInt(constants.size());
        for (ConstantEntry constant : constants) {
            out.writeInt(constant.getPoolIndex());
            out.writeLong(constant.getId());
        }
        out.writeInt(interfaces.size());
        for (InterfaceRef ref : interfaces) {
            out.writeLong(ref.getId());
        }
        out.writeLong(classLoader.getId());
    }

    /**
     * The width follows the FieldFlag basic type: object references (2) and longs (11) are both
     * 8-byte longs, and any type without its own case, int included, is a 4-byte int. Example:
     * type 9 reads 2 bytes and returns a Short.
     */
    public static Object readValue(DataInput in, int type) throws IOException {
        switch (type) {
            case FieldFlag.OBJECT:
            case 11:
                return in.readLong();
            case 4:
                return in.readBoolean();
            case 5:
                return in.readChar();
            case 6:
                return in.readFloat();
            case 7:
                return in.readDouble();
            case 8:
                return in.readByte();
            case 9:
                return in.readShort();
            default:
                return in.readInt();
        }
    }

    /**
     * The cast for each type expects the box that readValue made, so an Integer passed for type 8
     * throws ClassCastException instead of writing a byte.
     */
    public static void writeValue(DataOutput out, int type, Object value) throws IOException {
        switch (type) {
            case FieldFlag.OBJECT:
            case 11:
                out.writeLong((Long)value);
                break;
            case 4:
                out.writeBoolean((Boolean)value);
                break;
            case 5:
                out.writeChar((Character)value);
                break;
            case 6:
                out.writeFloat((Float)value);
                break;
            case 7:
                out.writeDouble((Double)value);
                break;
            case 8:
                out.writeByte((Byte)value);
                break;
            case 9:
                out.writeShort((Short)value);
                break;
            default:
                out.writeInt((Integer)value);
        }
    }

    /**
     * Turns the raw ids of this class object and of everything it references into object
     * indices of the snapshot.
     */
    public void bind(AbstractHeapSnapshot snapshot) {
        objectId = index(snapshot, rawId);
        List<FieldFlag> flags = dataItem.getFlags();
        // Only values whose flag reports isStatic, which FieldFlag makes true just for
        // OBJECT-typed fields, hold ids. Values are replaced in place, so bind expects raw ids,
        // and a second call would look up indices as if they were raw ids.
        for (int i = 0; i < fieldValues.size(); i++) {
            if (flags.get(i).isStatic()) {
                fieldValues.set(i, index(snapshot, (Long)fieldValues.get(i)));
            }
        }
        for (ConstantEntry constant : constants) {
            constant.setId(index(snapshot, constant.getId()));
        }
        for (InterfaceRef ref : interfaces) {
            ref.setId(index(snapshot, ref.getId()));
        }
        classLoader.setId(index(snapshot, classLoader.getId()));
    }

    /**
     * Boxes the lookup result so it can replace the Long kept in a list or an id holder.
     */
    private static Long index(AbstractHeapSnapshot snapshot, long rawId) {
        return Long.valueOf(snapshot.getObjectStore().lookupIndex(rawId));
    }

    /**
     * Adds this class's references to the object with the given index.
     */
    public void collectFields(int targetIndex, Collection<ReferenceInfo> refs) {
        // This compares the int values of bound indices, so it only gives matches after bind has
        // run.
        List<FieldFlag> flags = dataItem.getFlags();
        for (int i = 0; i < fieldValues.size(); i++) {
            if (flags.get(i).isStatic() && ((Long)fieldValues.get(i)).intValue() == targetIndex) {
                // The slot reported is the position in the flag list, which counts non-reference
                // fields too.
                refs.add(new ReferenceInfo(ReferenceKind.STATIC_FIELD, Long.valueOf(getId()), i, this));
            }
        }
        for (int i = 0; i < constants.size(); i++) {
            if (constants.get(i).getId().intValue() == targetIndex) {
                // For a constant, the slot is its position in the list, not its pool index.
                refs.add(new ReferenceInfo(ReferenceKind.CONSTANT, Long.valueOf(getId()), i, this));
            }
        }
        if (classLoader.getId().intValue() == targetIndex) {
            // The class loader is reported as slot 0; interfaces are never reported here.
            refs.add(new ReferenceInfo(ReferenceKind.CLASS_LOADER, Long.valueOf(getId()), 0, this));
        }
    }

    public List getFieldValues() {
        return fieldValues;
    }

    public List getConstants() {
        return constants;
    }

    public List getInterfaces() {
        return interfaces;
    }

    public InterfaceRef getClassLoader() {
        return classLoader;
    }

    @Override
    public Object clone() {
        // Constant and interface holders are rebuilt so that a later bind on either object changes
        // only its own ids. fieldValues only needs a new list because boxed values cannot change.
        FieldEntity copy = (FieldEntity)super.clone();
        copy.fieldValues = new ArrayList<Object>(fieldValues);
        copy.constants = new ArrayList<ConstantEntry>();
        for (ConstantEntry constant : constants) {
            copy.constants.add(new ConstantEntry(constant.getPoolIndex(), constant.getId()));
        }
        copy.interfaces = new ArrayList<InterfaceRef>();
        for (InterfaceRef ref : interfaces) {
            copy.interfaces.add(new InterfaceRef(ref.getId()));
        }
        copy.classLoader = new InterfaceRef(classLoader.getId());
        return copy;
    }
}
