/*
 * Wraps one int set at construction and exposes it through a getter only.
 */
package com.galnera.battery.entity.holder;

public class IntHolder {

  private int value;

  public IntHolder(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
