/*
 * Exercises ProfilerSettings: its binary round trip through the pointer streams, the defaults of a
 * new instance, and the matches comparison with its report on System.err. It also covers copyFrom
 * and the annotation flags addressed by signed indices. Round trips write into a byte array with
 * PointerDataOutputStream and read it back with SnapshotInputStream.
 */
package com.zendeno.core.comm.commands;

import com.zendeno.core.comm.internal.PointerDataOutputStream;
import com.zendeno.core.comm.internal.SnapshotInputStream;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProfilerSettingsTest {

  @Test
  public void writeAndReadBack() throws IOException {
    ProfilerSettings settings = new ProfilerSettings();
    settings.setId(17);
    // The payload holds a character outside ASCII and quotes, which must survive the round trip
    // unchanged.
    settings.setPayload("<session name=\"é\"/>");
    settings.setName("config.xml");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    PointerDataOutputStream out = new PointerDataOutputStream(bytes);
    settings.write(out);
    // This int is written after the settings; reading it back as 99 proves read consumed exactly
    // the settings' bytes.
    out.writeInt(99);

    ProfilerSettings read = new ProfilerSettings();
    SnapshotInputStream in = new SnapshotInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    read.read(in);
    assertEquals(17, read.getId());
    assertEquals("<session name=\"é\"/>", read.getPayload());
    // The name given to setName comes back through getConfigKey.
    assertEquals("config.xml", read.getConfigKey());
    assertEquals(99, in.readInt());
  }

  @Test
  public void newSettingsCanBeSent() throws IOException {
    // A new instance with no id, payload or name set can still be written without an exception.
    new ProfilerSettings().write(new PointerDataOutputStream(new ByteArrayOutputStream()));
  }

  @Test(expected = IOException.class)
  public void negativePayloadLengthIsRefused() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    PointerDataOutputStream out = new PointerDataOutputStream(bytes);
    // The input is built by hand: an int 1, then -1 in the place of the payload length. Reading it
    // must end in IOException.
    out.writeInt(1);
    out.writeInt(-1);
    new ProfilerSettings().read(new SnapshotInputStream(new ByteArrayInputStream(bytes.toByteArray())));
  }

  @Test
  public void defaults() {
    ProfilerSettings settings = new ProfilerSettings();
    assertEquals(TimeType.ELAPSED, settings.getTimeType());
    assertEquals(InstrumentationType.SAMPLING, settings.getInstrumentationType());
    assertEquals(AllocRecordingType.LIVE_ONLY, settings.getAllocTreeRecordingType());
    assertEquals(ProfilerSettings.DEFAULT_DEPTH, settings.getStackDepth());
    // Default monitor thresholds are 1000 for blocked and 100000 for waiting.
    assertEquals(1000, settings.getMonitorBlockedThreshold());
    assertEquals(100000, settings.getMonitorWaitingThreshold());
    assertTrue(settings.getShowSystemThreads());
    assertFalse(settings.getShowIdleThreads());
    // No packages are filtered by default, given as an empty array rather than null.
    assertEquals(0, settings.getFilteredPackages().length);
  }

  @Test
  public void matchesAndCopyFrom() {
    ProfilerSettings expected = new ProfilerSettings();
    ProfilerSettings actual = new ProfilerSettings();
    assertTrue(actual.matches(expected, false));
    assertFalse(actual.matches("other", false));

    // Duplicates and order in the package filters do not count, so {a, b, a} matches {b, a}.
    actual.setFilteredPackages(new String[] { "a", "b", "a" });
    expected.setFilteredPackages(new String[] { "b", "a" });
    // differences that matches ignores
    actual.setLineNumbers(true);
    actual.setUtilConcurrentHandling(false);
    assertTrue(actual.matches(expected, false));

    actual.setShowIdleThreads(true);
    // The flag set at index 2 is read back later as isAnnotationEnabled(-2).
    actual.setAnnotationEnabled(2, true);
    // matches writes its field comparison to System.err, so the stream is swapped to capture it.
    // It is restored in finally even if the assertion fails.
    PrintStream err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    System.setErr(new PrintStream(log, true));
    try {
      assertFalse(actual.matches(expected, false));
    } finally {
      System.setErr(err);
    }
    // Each line gives the field, this side's value after int: and the other side's after ext:.
    // Fields that agree, such as showSystemThreads, are printed too.
    assertTrue(log.toString().contains("showIdleThreads: int: true ext: false"));
    assertTrue(log.toString().contains("showSystemThreads: int: true ext: true"));

    // copyFrom brings expected in line with actual, including the idle-threads flag and annotation
    // 2.
    expected.copyFrom(actual);
    assertTrue(actual.matches(expected, false));
    assertTrue(expected.isAnnotationEnabled(-2));

    // Once monitor contentions are disabled on both sides, a different blocked threshold no longer
    // breaks the match.
    actual.setDisableMonitorContentions(true);
    expected.setDisableMonitorContentions(true);
    actual.setMonitorBlockedThreshold(5);
    assertTrue(actual.matches(expected, false));
  }

  @Test
  public void annotationMap() {
    ProfilerSettings settings = new ProfilerSettings();
    // With default annotations on, indices -1 to -4 and 6 are enabled, while -5 and -6 are not.
    settings.setDefaultAnnotations(true);
    for (int i = -1; i >= -4; i--) {
      assertTrue(settings.isAnnotationEnabled(i));
    }
    assertFalse(settings.isAnnotationEnabled(-5));
    assertFalse(settings.isAnnotationEnabled(-6));
    assertTrue(settings.isAnnotationEnabled(6));

    // Setting index 3 off is seen through index -3.
    settings.setAnnotationEnabled(3, false);
    assertFalse(settings.isAnnotationEnabled(-3));

    // Turning the defaults off clears -1 again.
    settings.setDefaultAnnotations(false);
    assertFalse(settings.isAnnotationEnabled(-1));
  }
}
