/*
 * Checks how a ThreadSeries stores a thread's state changes. Repeated states are merged, samples
 * from the thread's death onwards are dropped, and input longer than DataSeries.MAX_SIZE is folded
 * pairwise. It also checks findIndex, which locates the stored interval that covers a given time.
 */
package com.zendeno.core.monitor;

import com.zendeno.core.data.ThreadInfo;
import com.zendeno.core.data.ThreadState;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ThreadSeriesTest {

  private static final int RUN = ThreadState.RUNNABLE.getCode();
  private static final int WAIT = ThreadState.WAITING.getCode();
  private static final int DEAD = ThreadState.DEAD.getCode();

  @Test
  public void storesStateChangesUntilDeath() {
    ThreadSeries series = new ThreadSeries(new ThreadInfo(7L, "worker", 50000,
        new int[] { 10, 20, 30, 40 }, new int[] { RUN, RUN, WAIT, RUN }));
    // The update repeats time 40 and reaches DEAD at 50, so only 10 RUN, 30 WAIT and 40 RUN are
    // stored; the repeated RUN at 20 is merged and nothing from DEAD on is kept.
    series.setThreadInfo(new ThreadInfo(7L, "worker", 50000,
        new int[] { 40, 50, 60, 70 }, new int[] { RUN, DEAD, WAIT, RUN }));

    DataSeries.Snapshot stored = series.finished();
    assertArrayEquals(new int[] { 10, 30, 40 }, stored.getTimes());
    assertArrayEquals(new int[] { RUN, WAIT, RUN }, stored.getStates());
    assertEquals(500000, series.getThreadInfo().getThreadEndTime());
    assertEquals("worker", series.getThreadInfo().getThreadName());

    // findIndex gives the last index whose time is at or before the query, and 0 before the first
    // time: 35 gives 1 (time 30), 5 gives 0, and 40 and 99 give 2.
    assertEquals(1, series.findIndex(35, stored.getTimes(), 3));
    assertEquals(0, series.findIndex(5, stored.getTimes(), 3));
    assertEquals(2, series.findIndex(40, stored.getTimes(), 3));
    assertEquals(2, series.findIndex(99, stored.getTimes(), 3));
  }

  @Test
  public void fullBufferKeepsTheStateOfTheLongerInterval() {
    int n = DataSeries.MAX_SIZE;
    int[] times = new int[n + 1];
    int[] states = new int[n + 1];
    for (int i = 0; i <= n; i++) {
      // RUN lasts 1, WAIT lasts 3
      times[i] = 2 * i + (i % 2 == 0 ? 0 : -1) + 1;
      states[i] = i % 2 == 0 ? RUN : WAIT;
    }
    ThreadSeries series = new ThreadSeries(new ThreadInfo(1L, "t", 0, times, states));

    DataSeries.Snapshot stored = series.finished();
    // The n + 1 samples fold in pairs into n / 2 entries plus the final sample; each pair keeps
    // its first time and takes the state of its longer interval, WAIT.
    assertEquals(n / 2 + 1, stored.size());
    assertEquals(times[0], stored.getTimes()[0]);
    assertEquals(WAIT, stored.getStates()[0]);
    assertEquals(times[2], stored.getTimes()[1]);
    // the last pair has no following interval and keeps its first state
    assertEquals(RUN, stored.getStates()[n / 2 - 1]);
    assertEquals(times[n], stored.getTimes()[n / 2]);
  }
}
