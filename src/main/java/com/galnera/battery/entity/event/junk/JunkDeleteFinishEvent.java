/*
 * An immutable carrier for the end of cleaning. The result is fixed in the constructor and can
 * only be read back.
 */
package com.galnera.battery.entity.event.junk;

/**
 * Posted when cleaning has run through every scanner; result 0 means done.
 */
public class JunkDeleteFinishEvent {
  private int result;

  public JunkDeleteFinishEvent(int result) {
    this.result = result;
  }

  public int getResult() {
    return result;
  }
}
