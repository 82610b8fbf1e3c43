/*
 * Gives millisecond time from System.nanoTime; integer division truncates, so 2,500,000 ns gives
 * 2.
 */
package de.lessvoid.nifty.tools;

public class TimeProvider implements de.lessvoid.nifty.spi.time.TimeProvider {
  private static final int NANO_TO_MS_CONVERSION = 1000000;

  public long getMsTime() {
    return System.nanoTime() / NANO_TO_MS_CONVERSION;
  }
}
