package com.dradatro.gameplus.core.logger;

/**
 * Used to format log
 */
public interface FormatStrategy {

  /**
   * Receives every message the adapter accepts, and decides its layout and destination.
   */
  void log(int priority, String tag, String message);
}
