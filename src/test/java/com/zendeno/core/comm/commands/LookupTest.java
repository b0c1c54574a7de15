/*
 * Checks the lookup helpers of ProfilingMode and ThreadStateFilter. Lookups by key, label and code
 * are exact, so case or a trailing space makes them fail with null. A null key or label selects a
 * default entry.
 */
package com.zendeno.core.comm.commands;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LookupTest {

  @Test
  public void profilingMode() {
    assertEquals(ProfilingMode.PACKAGE, ProfilingMode.fromKey("package"));
    assertEquals(ProfilingMode.J2EE_COMPONENTS, ProfilingMode.fromLabel("Java EE Components"));
    // Null input is not an error: it selects METHOD, while a key that differs only in case yields
    // null.
    assertEquals(ProfilingMode.METHOD, ProfilingMode.fromKey(null));
    assertEquals(ProfilingMode.METHOD, ProfilingMode.fromLabel(null));
    assertNull(ProfilingMode.fromKey("Package"));
    assertNull(ProfilingMode.fromLabel("Classes "));
    assertEquals(2, ProfilingMode.PACKAGE.getCode());
    assertEquals("package", ProfilingMode.PACKAGE.getValue());
    // Three modes are selectable, in this order, and METHOD is not among them.
    assertArrayEquals(new ProfilingMode[] { ProfilingMode.CLASS, ProfilingMode.PACKAGE, ProfilingMode.J2EE_COMPONENTS },
        ProfilingMode.getSelectableModes());
  }

  @Test
  public void threadStateFilter() {
    assertEquals(ThreadStateFilter.NET_IO, ThreadStateFilter.fromKey("netio"));
    assertEquals(ThreadStateFilter.BLOCKING, ThreadStateFilter.fromLabel("Blocked"));
    // Codes map to entries: 4 gives ALL, 2 gives SLEEPING, and 0 matches none.
    assertEquals(ThreadStateFilter.ALL, ThreadStateFilter.fromCode(4));
    assertEquals(ThreadStateFilter.SLEEPING, ThreadStateFilter.fromCode(2));
    // A null key defaults to RUNNING, while "all " with a trailing space matches nothing.
    assertEquals(ThreadStateFilter.RUNNING, ThreadStateFilter.fromKey(null));
    assertNull(ThreadStateFilter.fromCode(0));
    assertNull(ThreadStateFilter.fromKey("all "));
    assertEquals(4, ThreadStateFilter.selectableStates.length);
  }
}
