/*
 * Wraps one string set at construction; a null argument is stored as given.
 */
package com.galnera.battery.entity.holder.text;

public class StringHolder {

  private String text;

  public StringHolder(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
