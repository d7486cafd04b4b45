/*
 * An immutable carrier of the screen step to show after scanning. It is set once in the
 * constructor and read through getStep.
 */
package com.galnera.battery.entity.event.junk;

/**
 * Posted by JunkManager when every scanner has finished; the step is the screen step to show.
 */
public class JunkScanFinishEvent {
  private int step;

  public JunkScanFinishEvent(int step) {
    this.step = step;
  }

  public int getStep() {
    return step;
  }
}
