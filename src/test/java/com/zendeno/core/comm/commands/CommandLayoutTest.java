/*
 * Checks the byte layout that command messages write. Each test writes messages through a
 * PointerDataOutputStream into memory, then reads the bytes back with a SnapshotInputStream of the
 * same pointer size. It asserts every field in write order. Most reads end with read() returning
 * -1, which proves no message wrote bytes beyond its asserted fields.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.internal.PointerDataOutputStream;
import com.zendeno.core.comm.internal.SnapshotInputStream;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CommandLayoutTest {

  /**
   * Returns a reader over the bytes the given messages write, in argument order. The pointer size
   * must be set before the first write because pointer fields are sized by it. The reader gets the
   * same size so that readPointer consumes as many bytes as were written.
   */
  private static SnapshotInputStream written(int pointerSize, Message... messages) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    PointerDataOutputStream out = new PointerDataOutputStream(bytes);
    out.setPointerSize(pointerSize);
    for (Message message : messages) {
      message.write(out);
    }
    // Flushing before toByteArray makes the copy hold everything written so far.
    out.flush();
    return new SnapshotInputStream(new ByteArrayInputStream(bytes.toByteArray()), pointerSize);
  }

  @Test
  public void idMessagesWritePointersOfTheStreamSize() throws IOException {
    // Runs the same layout for both pointer widths; only the pointer fields change length.
    for (int size : new int[] { 4, 8 }) {
      SnapshotInputStream in = written(size,
          new IdMessage(3, 0x1234567890L, true, false),
          new LongMessage(77),
          new ItemMessage(9L, 20, false, true),
          new IdSetMessage(true, new LinkedHashSet<Long>(Arrays.asList(5L, 6L))),
          new ClassFilterMessage(2, Arrays.asList(11L), true, false));

      assertEquals(7, in.readByte());
      // With 4-byte pointers only the low 32 bits survive, so 0x1234567890 reads back as
      // 0x34567890; with 8 bytes the whole value comes back.
      assertEquals(size == 8 ? 0x1234567890L : 0x34567890L, in.readPointer());
      assertTrue(in.readBoolean());
      assertFalse(in.readBoolean());

      // LongMessage writes its value as a single pointer field, so it too follows the stream's
      // pointer size.
      assertEquals(77, in.readPointer());

      // ItemMessage writes the id as a pointer, then the int, then its two flags in constructor
      // order.
      assertEquals(9, in.readPointer());
      assertEquals(20, in.readInt());
      assertFalse(in.readBoolean());
      assertTrue(in.readBoolean());

      // IdSetMessage writes its flag, then the set size as a short, then each id as a pointer in
      // the set's iteration order. The LinkedHashSet keeps that order as 5 then 6.
      assertTrue(in.readBoolean());
      assertEquals(2, in.readShort());
      assertEquals(5, in.readPointer());
      assertEquals(6, in.readPointer());

      // ClassFilterMessage writes a leading byte, pinned here at 5 for a first argument of 2. Then
      // come its two flags, the list size as a byte, each id as a pointer and a trailing zero
      // byte.
      assertEquals(5, in.readByte());
      assertTrue(in.readBoolean());
      assertFalse(in.readBoolean());
      assertEquals(1, in.readByte());
      assertEquals(11, in.readPointer());
      assertEquals(0, in.readByte());
      assertEquals(-1, in.read());
    }
  }

  @Test
  public void flagAndSettingsMessagesWriteTheirFields() throws IOException {
    // Recording is switched on after construction. The six booleans read back below show the order
    // in which the flags reach the wire, which is not the constructor's argument order.
    RecordingOptionsMessage heapDump = new RecordingOptionsMessage(true, false, false, true, false);
    heapDump.setRecording(true);
    // Pointer size 8 is given, though none of these messages is read back with readPointer.
    SnapshotInputStream in = written(8,
        new StringArrayMessage(new String[] { "a.b", "c" }),
        new BooleanCommand(true),
        new TriggerGroupsRequest(false, Arrays.asList("g1")),
        new BooleanLimitRequest(true, false, 500),
        new ConditionalRangeCommand(true, 10, 20),
        new ConditionalRangeCommand(false, 10, 20),
        new SessionIdRequest(42),
        heapDump,
        new HprofRequest("/tmp/x.hprof", true),
        new FlagRequest(4, true),
        new TypedMessage(4),
        new CountMessage(new Counter() {
          public int getCount() {
            return 3;
          }
        }));

    // StringArrayMessage writes the count as an int, then each string in DataOutput's modified
    // UTF-8 form.
    assertEquals(2, in.readInt());
    assertEquals("a.b", in.readUTF());
    assertEquals("c", in.readUTF());
    // BooleanCommand writes one boolean; TriggerGroupsRequest follows with its flag, an int count
    // and the group names.
    assertTrue(in.readBoolean());
    assertFalse(in.readBoolean());
    assertEquals(1, in.readInt());
    assertEquals("g1", in.readUTF());
    // BooleanLimitRequest writes both flags and then the int limit 500.
    assertTrue(in.readBoolean());
    assertFalse(in.readBoolean());
    assertEquals(500, in.readInt());
    // A ConditionalRangeCommand whose flag is true writes the flag and both bounds. With false
    // only the flag is written, so 10 and 20 do not appear a second time.
    assertTrue(in.readBoolean());
    assertEquals(10, in.readInt());
    assertEquals(20, in.readInt());
    assertFalse(in.readBoolean());
    assertEquals(42, in.readInt());
    // allocations, threads, monitors, cpu, locks, recording
    for (boolean expected : new boolean[] { true, true, false, false, false, true }) {
      assertEquals(expected, in.readBoolean());
    }
    // HprofRequest writes its path and then its flag. FlagRequest writes only its flag, so the two
    // true booleans belong to different messages. TypedMessage(4) adds no bytes, since the next
    // int is CountMessage's 3.
    assertEquals("/tmp/x.hprof", in.readUTF());
    assertTrue(in.readBoolean());
    assertTrue(in.readBoolean());
    // CountMessage writes the Counter's getCount result as an int.
    assertEquals(3, in.readInt());
    assertEquals(-1, in.read());
  }

  @Test
  public void pointerSizeAndSelfAddress() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    PointerDataOutputStream out = new PointerDataOutputStream(bytes);
    // A new stream starts with pointer size 0 and refuses to write a pointer field, throwing
    // IOException.
    try {
      new LongMessage(1).write(out);
      fail("pointer size 0 accepted");
    } catch (IOException expected) {
    }
    // With the same self address set on writer and reader, the plain pointer value 1 reads back
    // unchanged.
    out.setPointerSize(4);
    out.setSelfAddress(0xCAFE);
    new LongMessage(1).write(out);
    SnapshotInputStream in = new SnapshotInputStream(new ByteArrayInputStream(bytes.toByteArray()), 4);
    in.setSelfAddress(0xCAFE);
    assertEquals(1, in.readPointer());
  }

  @Test(expected = IllegalArgumentException.class)
  public void classFilterRefusesInclusiveAndExclusive() {
    // Setting both flags is refused when the message is built, before anything is written.
    new ClassFilterMessage(1, Collections.<Long>emptyList(), true, true);
  }
}
