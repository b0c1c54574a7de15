package com.zendeno.core.heapdump.objects;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Gives every object id of a dump an index in the order of registration, and keeps per index the
 * raw id, a size and an offset. With a map file, a saved store of the same dump is loaded and
 * save writes it back.
 */
public class ObjectStore {
    private static final long FREE = 0;

    private final int levels;
    private final long key;
    private final File mapFile;
    private long[] slotIds;
    private int[] slotIndices;
    private long[] ids;
    private long[] sizes;
    private long[] offsets;
    private int count;
    private boolean writeMode = true;

    public ObjectStore(int levels, int idSize, int chunkSize, long key, File mapFile) throws IOException {
        this.levels = levels;
        this.key = key;
        this.mapFile = mapFile;
        int capacity = Math.max(levels, 1024);
        allocate(capacity);
        if (mapFile != null && mapFile.isFile()) {
            load();
        }
    }

    private void allocate(int capacity) {
        ids = new long[capacity];
        sizes = new long[capacity];
        offsets = new long[capacity];
        int slots = Integer.highestOneBit(capacity * 2 - 1) * 2;
        slotIds = new long[slots];
        slotIndices = new int[slots];
    }

    private int slot(long id) {
        int mask = slotIds.length - 1;
        int i = (int)((id ^ (id >>> 29)) * 0x9E3779B9L) & mask;
        while (slotIds[i] != FREE && slotIds[i] != id) {
            i = (i + 1) & mask;
        }
        return i;
    }

    public void setWriteMode(boolean writeMode) {
        this.writeMode = writeMode;
    }

    /**
     * The index of the id, registering it when add is set and the store is writable; otherwise
     * -1 for an unknown id. Id 0 is null and has no index.
     */
    public int lookupOrAdd(long id, boolean add) {
        if (id == FREE) {
            return -1;
        }
        int s = slot(id);
        if (slotIds[s] == id) {
            return slotIndices[s];
        }
        if (!add || !writeMode) {
            return -1;
        }
        if (count == ids.length) {
            grow();
            s = slot(id);
        }
        slotIds[s] = id;
        slotIndices[s] = count;
        ids[count] = id;
        return count++;
    }

    private void grow() {
        int n = count;
        long[] oldIds = ids;
        long[] oldSizes = sizes;
        long[] oldOffsets = offsets;
        allocate(n * 2);
        System.arraycopy(oldSizes, 0, sizes, 0, n);
        System.arraycopy(oldOffsets, 0, offsets, 0, n);
        count = 0;
        for (int i = 0; i < n; i++) {
            lookupOrAdd(oldIds[i], true);
        }
    }

    public int lookupIndex(long id) {
        return lookupOrAdd(id, false);
    }

    /**
     * The number of objects: the count the store was made for, or more once more were added.
     */
    public int size() {
        return Math.max(count, levels);
    }

    public ObjectCounter getCounter(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("no object " + index);
        }
        return new ObjectCounter(index);
    }

    /**
     * The counter of the id, which is registered first when it is new.
     */
    public ObjectCounter counterFor(long id) {
        return new ObjectCounter(lookupOrAdd(id, true));
    }

    /**
     * Whether the store's arrays, at about 40 bytes an object, fit easily in the heap.
     */
    public boolean hasMemory() {
        return (long)ids.length * 40 * 4 < Runtime.getRuntime().maxMemory();
    }

    public void save() throws IOException {
        if (mapFile == null) {
            return;
        }
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(mapFile)));
        try {
            out.writeLong(key);
            out.writeInt(count);
            for (int i = 0; i < count; i++) {
                out.writeLong(ids[i]);
                out.writeLong(sizes[i]);
                out.writeLong(offsets[i]);
            }
        } finally {
            out.close();
        }
    }

    private void load() throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(mapFile)));
        try {
            if (in.readLong() != key) {
                return;
            }
            int n = in.readInt();
            allocate(Math.max(n, Math.max(levels, 1024)));
            for (int i = 0; i < n; i++) {
                int index = lookupOrAdd(in.readLong(), true);
                sizes[index] = in.readLong();
                offsets[index] = in.readLong();
            }
        } finally {
            in.close();
        }
    }

    public void close() {
        allocate(1);
        count = 0;
    }

    /**
     * View of one index of the store.
     */
    public class ObjectCounter {
        private final int index;

        ObjectCounter(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public long getSize() {
            return sizes[index];
        }

        public void setSize(long size) {
            sizes[index] = size;
        }

        public long getOffset() {
            return offsets[index];
        }

        public void setOffset(long offset) {
            offsets[index] = offset;
        }
    }
}
