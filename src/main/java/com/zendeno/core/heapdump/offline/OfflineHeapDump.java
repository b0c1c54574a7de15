/*
 * Reads HPROF heap dumps straight from the file. Before the snapshot exists, registerClasses makes
 * one pass over all records, collecting UTF-8 strings, loaded class names and class dump layouts,
 * and registers one InstanceDataItem per class in the context's registry under its mapped id.
 * initIndex then reads the header again, hands the id size to the snapshot and to each class item,
 * and scans the dump. traverse and HprofReader then decode records from the snapshot's DataIndex,
 * whose position is the state passed between them: readRoot decodes GC roots, and HprofReader.read
 * decodes object records and reports each object and its references to a ReferenceSink.
 */
package com.zendeno.core.heapdump.offline;

import com.zendeno.core.comm.StorageMode;
import com.zendeno.core.comm.internal.Connection;
import com.zendeno.core.comm.internal.HeapDumpException;
import com.zendeno.core.comm.internal.ProfilerContext;
import com.zendeno.core.heap.Session;
import com.zendeno.core.heapdump.AbstractHeapSnapshot;
import com.zendeno.core.heapdump.DeferredItem;
import com.zendeno.core.heapdump.IdMapper;
import com.zendeno.core.heapdump.ItemReader;
import com.zendeno.core.heapdump.ReferenceSink;
import com.zendeno.core.heapdump.analysis.AnalysisSupport;
import com.zendeno.core.heapdump.index.DataIndex;
import com.zendeno.core.heapdump.items.ArrayItem;
import com.zendeno.core.heapdump.items.InstanceItem;
import com.zendeno.core.model.ConstantEntry;
import com.zendeno.core.model.FieldEntity;
import com.zendeno.core.model.FieldFlag;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.model.InterfaceRef;
import com.zendeno.core.model.RecordType;
import com.zendeno.core.model.ReferenceKind;
import com.zendeno.core.util.collections.maps.LongMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A heap dump in the HPROF format (JAVA PROFILE 1.0.1 or 1.0.2), read without any agent. Its
 * classes are registered with the connection before the analysis is built or loaded.
 */
public class OfflineHeapDump extends AbstractHeapSnapshot {
    /**
     * HPROF dumps count as a current heap format.
     */
    public static final int HEAP_VERSION = Integer.MAX_VALUE;

    /**
     * Top-level record tags. Each top-level record is a tag byte, a 4-byte time offset and a
     * 4-byte body length. Only strings, loaded classes and heap dump segments are read; every
     * other record is skipped by its length.
     */
    static final int TAG_UTF8 = 0x01;
    static final int TAG_LOAD_CLASS = 0x02;
    static final int TAG_HEAP_DUMP = 0x0C;
    static final int TAG_HEAP_DUMP_SEGMENT = 0x1C;
    /**
     * Sub-record tags inside a heap dump segment. The four object records form the range 0x20 to
     * 0x23 that traverse tests against, and every other sub-tag is read as a GC root.
     */
    static final int CLASS_DUMP = 0x20;
    static final int INSTANCE_DUMP = 0x21;
    static final int OBJ_ARRAY_DUMP = 0x22;
    static final int PRIM_ARRAY_DUMP = 0x23;

    /**
     * Leaves ids unchanged, so class items are registered and looked up under the raw ids of the
     * dump.
     */
    private static final IdMapper IDENTITY = new IdMapper() {
        @Override
        public long map(long objectId) {
            return objectId;
        }

        @Override
        public long unmap(long mappedId) {
            return mappedId;
        }
    };

    /**
     * Opens a dump with no id mapping and the HPROF heap version; the connection is the context
     * the classes are registered with.
     */
    public OfflineHeapDump(File file, Connection connection, StorageMode commHandler, int usedSections, File dumpFile)
        throws IOException {
        this(file, connection, IDENTITY, HEAP_VERSION, commHandler, usedSections, dumpFile);
    }

    /**
     * registerClasses runs while the super call's arguments are evaluated, so the class registry
     * is filled from the file before the superclass constructor receives the context. Each item is
     * decoded by a new HprofReader.
     */
    protected OfflineHeapDump(File file, ProfilerContext config, IdMapper idMapper, int heapVersion, StorageMode storageMode,
        int flags, File sourceFile) throws IOException {
        super(file, registerClasses(file, config, idMapper), idMapper, heapVersion, new HprofReader(), storageMode, flags, sourceFile);
    }

    /**
     * The size of the dump file in bytes, asked of the file system on each call.
     */
    public long getLength() {
        return getFile().length();
    }

    @Override
    protected void initIndex() throws IOException {
        // The id size read from the header reaches the snapshot and every registered class item
        // before the class map is built and the dump is scanned.
        int idSize = readHeader(getIndex());
        setVersion(idSize);
        for (InstanceDataItem item : getInstanceItems().values()) {
            item.setVersion(idSize);
        }
        createClassMap();
        scanHeapDump(true);
        // every object has its index now; references to objects missing from the dump stay null
        getObjectStore().setWriteMode(false);
        initializeHeapDump(false, false);
    }

    /**
     * Reads the file header and returns the id size; the index is left at the first record.
     */
    static int readHeader(DataIndex in) throws IOException {
        // The header is a null-terminated format string. Reading stops after 33 characters, so a
        // file with no zero byte near its start fails the check below instead of being read
        // further.
        in.seek(0);
        StringBuilder format = new StringBuilder();
        for (int c = in.readUnsignedByte(); c != 0; c = in.readUnsignedByte()) {
            format.append((char)c);
            if (format.length() > 32) {
                break;
            }
        }
        if (!format.toString().startsWith("JAVA PROFILE 1.0")) {
            throw new HeapDumpException("not an HPROF heap dump: " + format);
        }
        // The 4-byte id size comes next, then an 8-byte timestamp that is skipped. From here on
        // the index reads ids at this size.
        int idSize = in.readInt();
        if (idSize != 4 && idSize != 8) {
            throw new HeapDumpException("unsupported id size " + idSize);
        }
        in.setVersion(idSize);
        in.readLong();
        return idSize;
    }

    /**
     * Roots become deferred items; every object is read at its offset and reported as a
     * non-start item.
     */
    @Override
    public void traverse(HeapVisitor visitor, ReferenceSink context) throws IOException {
        // Each pass of the outer loop handles one top-level record. The header is read again, so
        // the index starts at the first record wherever it stood before.
        DataIndex in = getIndex();
        readHeader(in);
        while (!in.isEnded()) {
            int tag = in.readUnsignedByte();
            in.readInt();
            // Lengths are unsigned 32-bit values. Masking keeps a body over 2 GB from turning
            // negative and moving end backwards.
            long length = in.readInt() & 0xffffffffL;
            long end = in.getPosition() + length;
            if (tag == TAG_HEAP_DUMP || tag == TAG_HEAP_DUMP_SEGMENT) {
                while (in.getPosition() < end) {
                    long position = in.getPosition();
                    // The tag is only peeked. For an object record the index goes back to its
                    // start, so the reader sees the tag itself, and the record's offset is
                    // reported first.
                    int subTag = in.readUnsignedByte();
                    if (subTag >= CLASS_DUMP && subTag <= PRIM_ARRAY_DUMP) {
                        in.seek(position);
                        visitor.visitOffset(position);
                        visitor.visitItem(readNextItem(context), false);
                    } else {
                        // Any other sub-tag is a root, and readRoot consumes its body; an unknown
                        // tag throws.
                        visitor.visitDeferred(readRoot(in, subTag));
                    }
                }
            }
            // Seeking to the recorded end skips records of other tags and lands on the next record
            // however far the body was read.
            in.seek(end);
        }
    }

    /**
     * Reads the body of a root sub-record whose tag was already consumed and wraps the object id
     * with its kind. The third value is the root's extra field, such as the JNI global reference
     * id or a thread serial number, or 0 when the root has none. Trailing fields such as a frame
     * number are read and dropped, so the index ends after the record.
     */
    private static DeferredItem readRoot(DataIndex in, int tag) throws IOException {
        long id = in.readId();
        switch (tag) {
            case 0xFF:
                return new DeferredItem(ReferenceKind.ROOT_UNKNOWN, id, 0);
            case 0x01:
                return new DeferredItem(ReferenceKind.ROOT_JNI_GLOBAL, id, in.readId());
            case 0x02:
                DeferredItem local = new DeferredItem(ReferenceKind.ROOT_JNI_LOCAL, id, in.readInt());
                in.readInt();
                return local;
            case 0x03:
                DeferredItem frame = new DeferredItem(ReferenceKind.ROOT_JAVA_FRAME, id, in.readInt());
                in.readInt();
                return frame;
            case 0x04:
                return new DeferredItem(ReferenceKind.ROOT_NATIVE_STACK, id, in.readInt());
            case 0x05:
                return new DeferredItem(ReferenceKind.ROOT_STICKY_CLASS, id, 0);
            case 0x06:
                return new DeferredItem(ReferenceKind.ROOT_THREAD_BLOCK, id, in.readInt());
            case 0x07:
                return new DeferredItem(ReferenceKind.ROOT_MONITOR_USED, id, 0);
            case 0x08:
                DeferredItem thread = new DeferredItem(ReferenceKind.ROOT_THREAD_OBJECT, id, in.readInt());
                in.readInt();
                return thread;
            default:
                // The reported offset is that of the root's tag byte. The tag and one id have been
                // read, so 1 plus the pointer size is taken off: position 109 with 8-byte ids
                // gives 100.
                throw new HeapDumpException("unknown heap dump record 0x" + Integer.toHexString(tag) + " at "
                    + (in.getPosition() - 1 - in.getPointerSize()));
        }
    }

    /**
     * Reads the names and layouts of all classes of the dump and registers them with the
     * context under their mapped ids; the context is returned.
     */
    static ProfilerContext registerClasses(File file, ProfilerContext context, IdMapper idMapper) throws IOException {
        // Opened without a snapshot, the index is never temporary, so close only releases the
        // file. The large sequential buffer suits this single pass.
        DataIndex in = DataIndex.open(file, false, null);
        try {
            int idSize = readHeader(in);
            // Maps keyed by raw dump ids: string ids to text, class ids to internal names, and
            // class ids to the layouts from class dump records.
            Map<Long, String> strings = new HashMap<Long, String>();
            Map<Long, String> classNames = new HashMap<Long, String>();
            Map<Long, ClassLayout> layouts = new HashMap<Long, ClassLayout>();
            while (!in.isEnded()) {
                int tag = in.readUnsignedByte();
                in.readInt();
                long length = in.readInt() & 0xffffffffL;
                long end = in.getPosition() + length;
                if (tag == TAG_UTF8) {
                    long id = in.readId();
                    // The string body is the record length less the leading id: a 24-byte record
                    // with 8-byte ids holds 16 bytes of UTF-8.
                    byte[] bytes = new byte[(int)(length - idSize)];
                    in.readFully(bytes);
                    strings.put(id, new String(bytes, "UTF-8"));
                } else if (tag == TAG_LOAD_CLASS) {
                    // A load-class record holds a serial number, the class id, a stack trace
                    // serial and the id of the name string. A name not seen in an earlier string
                    // record maps to null, which toJavaName turns into unknown.
                    in.readInt();
                    long classId = in.readId();
                    in.readInt();
                    classNames.put(classId, strings.get(in.readId()));
                } else if (tag == TAG_HEAP_DUMP || tag == TAG_HEAP_DUMP_SEGMENT) {
                    while (in.getPosition() < end) {
                        // Only class dumps are decoded here. Every other sub-record is skipped by
                        // its own size so that the next sub-tag is found.
                        int subTag = in.readUnsignedByte();
                        if (subTag == CLASS_DUMP) {
                            ClassLayout layout = readClassLayout(in, strings);
                            layouts.put(layout.id, layout);
                        } else {
                            skipRecord(in, subTag, idSize);
                        }
                    }
                }
                in.seek(end);
            }
            // A class that was loaded but has no class dump still gets an empty layout, with
            // superclass id 0 and no fields, so it is registered too.
            for (Map.Entry<Long, String> loaded : classNames.entrySet()) {
                if (!layouts.containsKey(loaded.getKey())) {
                    ClassLayout layout = new ClassLayout();
                    layout.id = loaded.getKey();
                    layouts.put(layout.id, layout);
                }
            }
            LongMap<InstanceDataItem> registry = context.getRegistry().getInstanceMap();
            Map<Long, InstanceDataItem> items = new HashMap<Long, InstanceDataItem>();
            for (ClassLayout layout : layouts.values()) {
                ArrayList<FieldFlag> flagList = new ArrayList<FieldFlag>();
                // The class's own fields come first, then each superclass's in turn, until a super
                // id has no layout, such as 0. This matches the order of field values in an
                // instance record.
                for (ClassLayout c = layout; c != null; c = layouts.get(c.superId)) {
                    flagList.addAll(c.fields);
                }
                // The item is kept under its raw id for linking superclasses below, and goes into
                // the registry under its mapped id.
                long id = idMapper.map(layout.id);
                InstanceDataItem item = new InstanceDataItem(id, toJavaName(classNames.get(layout.id)), flagList, layout.statics);
                items.put(layout.id, item);
                registry.put(id, item);
            }
            // Superclasses are linked in a second loop because every item must exist first. A
            // class whose super id has no item, such as 0, gets null.
            for (ClassLayout layout : layouts.values()) {
                items.get(layout.id).setSuperClass(items.get(layout.superId));
            }
            return context;
        } finally {
            in.close();
        }
    }

    /**
     * "java/lang/String" becomes "java.lang.String", "[I" "int[]" and "[Ljava/lang/Object;"
     * "java.lang.Object[]".
     */
    static String toJavaName(String name) {
        if (name == null) {
            return "unknown";
        }
        // Leading brackets count the dimensions: "[[J" has 2, and its base "J" becomes long,
        // giving "long[][]". A class base such as "Lpkg/A;" loses its L and semicolon. Names with
        // no brackets only have their slashes replaced.
        int dimensions = 0;
        while (dimensions < name.length() && name.charAt(dimensions) == '[') {
            dimensions++;
        }
        String base = name.substring(dimensions);
        if (dimensions > 0) {
            switch (base.charAt(0)) {
                case 'Z': base = "boolean"; break;
                case 'C': base = "char"; break;
                case 'F': base = "float"; break;
                case 'D': base = "double"; break;
                case 'B': base = "byte"; break;
                case 'S': base = "short"; break;
                case 'I': base = "int"; break;
                case 'J': base = "long"; break;
                default: base = base.substring(1, base.length() - 1);
            }
        }
        StringBuilder result = new StringBuilder(base.replace('/', '.'));
        for (int i = 0; i < dimensions; i++) {
            result.append("[]");
        }
        return result.toString();
    }

    /**
     * Class data collected during registration: the instance fields declared by this class alone,
     * and its static fields with their types.
     */
    private static class ClassLayout {
        long id;
        long superId;
        List<FieldFlag> fields = new ArrayList<FieldFlag>();
        List<FieldFlag> statics = new ArrayList<FieldFlag>();
    }

    private static ClassLayout readClassLayout(DataIndex in, Map<Long, String> strings) throws IOException {
        ClassLayout layout = new ClassLayout();
        layout.id = in.readId();
        in.readInt();
        layout.superId = in.readId();
        // Skips the loader, signers, protection domain and two reserved ids, plus the 4-byte
        // instance size. That is 5 ids and 4 bytes, or 44 bytes with 8-byte ids.
        in.skip(5L * in.getPointerSize() + 4);
        // Counts are unsigned 16-bit values; the mask undoes the sign extension of readShort.
        int constants = in.readShort() & 0xffff;
        // Each constant pool entry is a pool index, a type and a value; only their sizes matter
        // here.
        for (int i = 0; i < constants; i++) {
            in.readShort();
            skipValue(in, in.readUnsignedByte());
        }
        int statics = in.readShort() & 0xffff;
        for (int i = 0; i < statics; i++) {
            String name = strings.get(in.readId());
            int type = in.readUnsignedByte();
            skipValue(in, type);
            layout.statics.add(new FieldFlag(name, type));
        }
        int fields = in.readShort() & 0xffff;
        // Instance field descriptors carry no value, only a name id and a type byte.
        for (int i = 0; i < fields; i++) {
            String name = strings.get(in.readId());
            layout.fields.add(new FieldFlag(name, in.readUnsignedByte()));
        }
        return layout;
    }

    private static void skipValue(DataIndex in, int type) throws IOException {
        in.skip(InstanceDataItem.valueSize(type, in.getPointerSize()));
    }

    /**
     * Skips one sub-record whose tag was already read, taking its length from its own count
     * fields. A root tag goes through readRoot, which also throws on an unknown tag.
     */
    private static void skipRecord(DataIndex in, int tag, int idSize) throws IOException {
        switch (tag) {
            case INSTANCE_DUMP:
                // The object id, stack trace serial and class id, then a 4-byte byte count of the
                // field values that follow.
                in.skip(idSize + 4 + idSize);
                in.skip(in.readInt() & 0xffffffffL);
                break;
            case OBJ_ARRAY_DUMP:
                in.skip(idSize + 4);
                int count = in.readInt();
                // The element class id, then count ids: 10 elements with 4-byte ids skip 44 bytes.
                in.skip(idSize + (long)count * idSize);
                break;
            case PRIM_ARRAY_DUMP:
                in.skip(idSize + 4);
                int length = in.readInt();
                // The element type byte is read inside the expression, before the skip, so the
                // skip covers only the values.
                in.skip((long)length * InstanceDataItem.valueSize(in.readUnsignedByte(), idSize));
                break;
            default:
                readRoot(in, tag);
        }
    }

    /**
     * Rounds up to a multiple of 8: 20 becomes 24, and 24 stays 24.
     */
    static int align(long size) {
        return (int)((size + 7) & ~7L);
    }

    /**
     * Reads one object record of a heap dump segment. Values of primitive arrays are read only
     * when the object is read on its own (returnPosition false), not while the dump is scanned.
     */
    static class HprofReader implements ItemReader {
        /**
         * Built on the first primitive array from the class items and reused after. It maps each
         * primitive array record type to its class item.
         */
        private Map<RecordType, InstanceDataItem> arrayClasses;

        @Override
        public Session read(AbstractHeapSnapshot snapshot, LongMap<InstanceDataItem> classes, ReferenceSink sink, boolean returnPosition)
            throws IOException {
            DataIndex in = snapshot.getIndex();
            // The start offset is kept so the index can be put back after reading, and so it can
            // appear in the error message.
            long start = in.getPosition();
            int idSize = in.getPointerSize();
            // Object header bytes counted into each computed size: 16 with 8-byte ids, 8 with
            // 4-byte ids.
            int header = idSize == 8 ? 16 : 8;
            Session item;
            int tag = in.readUnsignedByte();
            long id = in.readId();
            // The stack trace serial number, not used.
            in.readInt();
            if (tag == CLASS_DUMP) {
                item = readClass(snapshot, classes, in, id, header, sink);
            } else if (tag == INSTANCE_DUMP) {
                // Class ids are mapped before lookup because class items are keyed by mapped id.
                // The next int is the byte count of the values, which are read by the class's flag
                // list instead.
                InstanceDataItem cls = classes.get(snapshot.mapObjectId(in.readId()));
                in.readInt();
                List<FieldFlag> flags = cls.getFlagList();
                List<Object> values = new ArrayList<Object>(flags.size());
                item = new InstanceItem(cls, id, cls.getInstanceSize(), values);
                // The sink is told each item's form: -2 for an instance, -1 for a class, the
                // element count for an object array and 0 for a primitive array.
                startItem(sink, item, -2);
                for (int i = 0; i < flags.size(); i++) {
                    Object value = readValue(in, flags.get(i).getType());
                    values.add(value);
                    // Values whose flag reports isStatic go to the sink as references with their
                    // field index, but only when the sink accepts this item's type. The index lets
                    // a consumer find the field in the flag list.
                    if (flags.get(i).isStatic() && sink != null && sink.accepts(item.getType())) {
                        sink.visitReference(item, (Long)value, false, i);
                    }
                }
            } else if (tag == OBJ_ARRAY_DUMP) {
                int length = in.readInt();
                InstanceDataItem cls = classes.get(snapshot.mapObjectId(in.readId()));
                long[] elements = new long[length];
                // The size is the header, a 4-byte length and one id per element, rounded to 8: 3
                // elements with 4-byte ids give 8 + 4 + 12 = 24.
                item = new ArrayItem(cls, RecordType.OBJECT_ARRAY, id, align(header + 4 + (long)length * idSize), length, elements);
                startItem(sink, item, length);
                for (int i = 0; i < length; i++) {
                    elements[i] = in.readId();
                    if (sink != null && sink.accepts(item.getType())) {
                        // Elements pass field -1 because they have no entry in a flag list.
                        sink.visitReference(item, elements[i], false, -1);
                    }
                }
            } else if (tag == PRIM_ARRAY_DUMP) {
                int length = in.readInt();
                int type = in.readUnsignedByte();
                // HPROF basic types 4 to 11, boolean to long, map onto consecutive RecordType
                // constants starting at BOOLEAN_ARRAY; type 10 (int) is the seventh. This holds
                // only while the enum keeps that order.
                RecordType recordType = RecordType.values()[RecordType.BOOLEAN_ARRAY.ordinal() + type - 4];
                if (arrayClasses == null) {
                    arrayClasses = AnalysisSupport.createClassMap(classes);
                }
                int elementSize = InstanceDataItem.valueSize(type, idSize);
                // Values are decoded only when the item is read on its own; during a scan they are
                // skipped below instead.
                Object values = returnPosition ? null : readArray(in, type, length);
                item = new ArrayItem(arrayClasses.get(recordType), recordType, id, align(header + 4 + (long)length * elementSize),
                    length, values);
                startItem(sink, item, 0);
                if (returnPosition) {
                    in.skip((long)length * elementSize);
                }
            } else {
                throw new HeapDumpException("no object record at " + start);
            }
            // Without returnPosition the index goes back to the record's start, so a single read
            // leaves the position unchanged. With it, the index stays after the record, ready for
            // the next one.
            if (!returnPosition) {
                in.seek(start);
            }
            return item;
        }

        private static void startItem(ReferenceSink sink, Session item, int form) throws IOException {
            if (sink != null) {
                sink.startItem(item, form);
            }
        }

        /**
         * Decodes a class dump whose id was already read. Its size is the header plus its static
         * values, rounded to 8. The sink receives the superclass (the only reference flagged
         * true), then the loader, signers, protection domain, object constants and static
         * references.
         */
        private FieldEntity readClass(AbstractHeapSnapshot snapshot, LongMap<InstanceDataItem> classes, DataIndex in, long id,
            int header, ReferenceSink sink) throws IOException {
            InstanceDataItem described = classes.get(snapshot.mapObjectId(id));
            long superId = in.readId();
            long loaderId = in.readId();
            long signersId = in.readId();
            long domainId = in.readId();
            // Two reserved ids and the instance size, not used here.
            in.readId();
            in.readId();
            in.readInt();
            List<ConstantEntry> constants = new ArrayList<ConstantEntry>();
            List<Long> constantIds = new ArrayList<Long>();
            int constantCount = in.readShort() & 0xffff;
            for (int i = 0; i < constantCount; i++) {
                int poolIndex = in.readShort() & 0xffff;
                int type = in.readUnsignedByte();
                Object value = readValue(in, type);
                // Only object constants are kept, as references for the sink.
                if (type == FieldFlag.OBJECT) {
                    constants.add(new ConstantEntry(poolIndex, (Long)value));
                    constantIds.add((Long)value);
                }
            }
            List<Object> staticValues = new ArrayList<Object>();
            // Two int statics with 8-byte ids give 16 + 4 + 4 = 24, already aligned.
            long size = header;
            int staticCount = in.readShort() & 0xffff;
            for (int i = 0; i < staticCount; i++) {
                in.readId();
                int type = in.readUnsignedByte();
                staticValues.add(readValue(in, type));
                size += InstanceDataItem.valueSize(type, in.getPointerSize());
            }
            int fieldCount = in.readShort() & 0xffff;
            // Instance field descriptors are skipped at an id plus a type byte each; registration
            // already took the layout.
            in.skip((long)fieldCount * (in.getPointerSize() + 1));
            FieldEntity item = new FieldEntity(described, id, align(size), staticValues, constants, new InterfaceRef(loaderId));
            startItem(sink, item, -1);
            if (sink != null && sink.accepts(item.getType())) {
                sink.visitReference(item, superId, true, -1);
                sink.visitReference(item, loaderId, false, -1);
                sink.visitReference(item, signersId, false, -1);
                sink.visitReference(item, domainId, false, -1);
                for (Long constantId : constantIds) {
                    sink.visitReference(item, constantId, false, -1);
                }
                List<FieldFlag> flags = described.getFlags();
                for (int i = 0; i < flags.size(); i++) {
                    if (flags.get(i).isStatic()) {
                        sink.visitReference(item, (Long)staticValues.get(i), false, -1);
                    }
                }
            }
            return item;
        }

        /**
         * Decodes one value of an HPROF basic type. Ids come back as Long and primitives are boxed
         * by type; a char is read from 2 big-endian bytes.
         */
        private static Object readValue(DataIndex in, int type) throws IOException {
            switch (type) {
                case FieldFlag.OBJECT:
                    return in.readId();
                case 4:
                    return in.readUnsignedByte() != 0;
                case 5:
                    return (char)in.readShort();
                case 6:
                    return Float.intBitsToFloat(in.readInt());
                case 7:
                    return Double.longBitsToDouble(in.readLong());
                case 8:
                    return (byte)in.readUnsignedByte();
                case 9:
                    return (short)in.readShort();
                case 10:
                    return in.readInt();
                case 11:
                    return in.readLong();
                default:
                    throw new HeapDumpException("unknown value type " + type);
            }
        }

        /**
         * Reads a primitive array of the given type element by element, but bytes go in one
         * readFully call. Type 11, and any type not listed, is read as longs.
         */
        private static Object readArray(DataIndex in, int type, int length) throws IOException {
            switch (type) {
                case 4: {
                    boolean[] a = new boolean[length];
                    for (int i = 0; i < length; i++) a[i] = in.readUnsignedByte() != 0;
                    return a;
                }
                case 5: {
                    char[] a = new char[length];
                    for (int i = 0; i < length; i++) a[i] = (char)in.readShort();
                    return a;
                }
                case 6: {
                    float[] a = new float[length];
                    for (int i = 0; i < length; i++) a[i] = Float.intBitsToFloat(in.readInt());
                    return a;
                }
                case 7: {
                    double[] a = new double[length];
                    for (int i = 0; i < length; i++) a[i] = Double.longBitsToDouble(in.readLong());
                    return a;
                }
                case 8: {
                    byte[] a = new byte[length];
                    in.readFully(a);
                    return a;
                }
                case 9: {
                    short[] a = new short[length];
                    for (int i = 0; i < length; i++) a[i] = (short)in.readShort();
                    return a;
                }
                case 10: {
                    int[] a = new int[length];
                    for (int i = 0; i < length; i++) a[i] = in.readInt();
                    return a;
                }
                default: {
                    long[] a = new long[length];
                    for (int i = 0; i < length; i++) a[i] = in.readLong();
                    return a;
                }
            }
        }
    }
}
