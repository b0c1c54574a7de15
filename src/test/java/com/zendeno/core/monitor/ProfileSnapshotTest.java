/*
 * Tests how a ProfileSnapshot is written to and read from a data stream. A live snapshot fills
 * itself in its observer's onBeforeWrite. It is then written, read back into a snapshot tied to a
 * closed connection and written again, and the second write must give the same bytes. Two
 * hand-built streams check that a version-2 stream is read to its end without any later sections,
 * and that a version-5 stream yields the header fields with the text before the XML declaration
 * dropped.
 */
package com.zendeno.core.monitor;

import com.zendeno.core.data.Record;
import com.zendeno.core.data.RecordKind;
import com.zendeno.core.data.ThreadInfo;
import com.zendeno.core.io.read.ReadContext;
import com.zendeno.core.monitor.feed.Feed;
import com.zendeno.core.monitor.feed.FeedType;
import com.zendeno.core.monitor.feed.StatFeed;
import com.zendeno.core.monitor.feed.StatKind;

import org.junit.Test;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ProfileSnapshotTest {

  /**
   * A connection that always reports itself closed; series read against it get dimmed colours, as
   * the round-trip test checks.
   */
  private final Connection closed = new Connection() {
    public boolean isClosed() {
      return true;
    }
  };

  /**
   * Serializes a snapshot to a byte array; it is used for the first write and again for the
   * round-trip comparison.
   */
  private static byte[] write(ProfileSnapshot snapshot) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    snapshot.writeTo(new DataOutputStream(bytes));
    return bytes.toByteArray();
  }

  @Test
  public void writeAndReadBack() throws IOException {
    // All content is set in onBeforeWrite, so the data asserted after reading can only come from
    // writeTo calling the observer first.
    ProfileSnapshot live = new ProfileSnapshot(new SnapshotObserver() {
      public void onBeforeWrite(ProfileSnapshot snapshot) {
        snapshot.setXml("<session/>");
        snapshot.setVersion(3);
        snapshot.setRecording(true);
        snapshot.setStartTime(10);
        snapshot.setEndTime(90);
        snapshot.getThreads().add(new ThreadSeries(new ThreadInfo(5L, "main", 0, new int[] { 10, 20 }, new int[] { 1, 2 })));
        for (Feed feed : snapshot.getFeeds()) {
          StatFeed statFeed = (StatFeed) feed;
          StatSeries used = new StatSeries(statFeed, new StatKind(feed.getType() + " used", Color.BLUE));
          // Each feed's used series gets the states 3 and ordinal + 8 at times 10 and 20, so the
          // peak read back is ordinal + 8, e.g. 8 for the first feed type.
          used.addData(new int[] { 3, feed.getType().ordinal() + 8 }, new int[] { 10, 20 });
          statFeed.getSeries().add(used);
        }
        // The extra feed is bound to the closed connection and must come back as exactly one
        // extra.
        snapshot.setExtras(new ArrayList<StatFeed>(Collections.singletonList(new StatFeed(closed))));
        snapshot.getEntries().add(new Record(RecordKind.SNAPSHOT_SAVED, 2));
      }

      public void onAfterRead(ProfileSnapshot snapshot) {
      }
    }, null);
    byte[] saved = write(live);

    ProfileSnapshot loaded = new ProfileSnapshot(null, closed);
    // The bytes are read back as format version 16 into a snapshot without an observer.
    loaded.readFrom(new DataInputStream(new ByteArrayInputStream(saved)), 16, new ReadContext());
    assertFalse(loaded.isFull());
    assertEquals("<session/>", loaded.getXml());
    assertEquals(3, loaded.getVersion());
    assertTrue(loaded.isRecording());
    assertEquals(90, loaded.getEndTime());

    ThreadSeries thread = loaded.findThread(5L);
    assertArrayEquals(new int[] { 10, 20 }, thread.finished().getTimes());
    assertArrayEquals(new int[] { 1, 2 }, thread.finished().getStates());

    Feed[] feeds = loaded.getFeeds();
    // Seven feeds come back, one for each FeedType value, in declaration order.
    assertEquals(7, feeds.length);
    for (int i = 0; i < feeds.length; i++) {
      assertSame(FeedType.values()[i], feeds[i].getType());
      StatSeries used = ((StatFeed) feeds[i]).getSeries().get(0);
      assertEquals(FeedType.values()[i] + " used", used.getLabel());
      assertEquals(i + 8, used.getPeak());
      assertArrayEquals(new int[] { 3, i + 8 }, used.finished().getStates());
      // the series of a closed connection are drawn dimmed
      assertTrue(used.getColor().getBlue() < Color.BLUE.getBlue());
    }
    assertEquals(1, loaded.getExtras().size());
    assertEquals(1, loaded.getEntries().size());
    // A second write must reproduce the saved bytes, which means every section that is written is
    // also read.
    assertArrayEquals(saved, write(loaded));
  }

  @Test
  public void oldFormatsSkipLaterSections() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // Version-2 layout by hand: the XML string, an int, a boolean, two longs and an int, then one
    // zero int for each feed type that version 2 supports.
    out.writeUTF("<old/>");
    out.writeInt(1);
    out.writeBoolean(true);
    out.writeLong(0);
    out.writeLong(0);
    out.writeInt(0);
    for (FeedType type : FeedType.values()) {
      if (type.isSupported(2)) {
        out.writeInt(0);
      }
    }
    ProfileSnapshot snapshot = new ProfileSnapshot(null, null);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    snapshot.readFrom(in, 2, new ReadContext());
    assertTrue(snapshot.isPaused());
    assertFalse(snapshot.isRecording());
    // The reader must consume exactly these bytes, because the sections of later versions are
    // absent.
    assertEquals(-1, in.read());
  }

  @Test
  public void recordingHeader() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // Junk comes before the XML declaration; reading must drop everything in front of <?xml, as
    // the getXml assertion shows.
    byte[] xml = "junk<?xml version=\"1.0\"?><a/>".getBytes("UTF-8");
    // Version-5 header: a flag, a time, the XML as a length-prefixed byte block, then a version
    // int.
    out.writeBoolean(true);
    out.writeInt(1234);
    out.writeInt(xml.length);
    out.write(xml);
    out.writeInt(7);
    ProfileSnapshot snapshot = new ProfileSnapshot(null, null);
    snapshot.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 5, new ReadContext());
    assertTrue(snapshot.isFull());
    assertEquals(1234, snapshot.getTime());
    assertEquals("<?xml version=\"1.0\"?><a/>", snapshot.getXml());
    assertEquals(7, snapshot.getVersion());
  }
}
