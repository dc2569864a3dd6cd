package com.dradatro.gameplus.core.logger;

/**
 * Used to print log
 */
public interface LogAdapter {

  /**
   * Says whether this adapter wants messages with this priority and tag.
   */
  boolean isLoggable(int priority, String tag);

  void log(int priority, String tag, String message);

}
