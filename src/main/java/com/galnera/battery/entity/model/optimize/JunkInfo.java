/*
 * A mutable row model filled through setters. Every field starts at null, 0 or false except depth,
 * which defaults to 2, so a row built without setDepth counts as an entry and a category must set
 * depth 1 itself.
 */
package com.galnera.battery.entity.model.optimize;

import android.graphics.drawable.Drawable;

/**
 * One row of the junk list: a category (depth 1) or an entry found by a scanner (depth 2). The
 * junk id names the scanner (1 system cache, 3 running apps' memory); selected is 0 unchecked,
 * 1 partly checked (categories only) or 2 checked.
 */
public class JunkInfo {
  private String name;
  private String pkgName;
  private long size;
  private int junkId;
  /**
   * Uses the states 0, 1 and 2 as described above. Only a category row takes 1, which stands
   * between its entries being all unchecked (0) and all checked (2).
   */
  private int selected;
  /**
   * Defaults to 2 so that scanner results need no extra setter call.
   */
  private int depth = 2;
  /**
   * Marks a row whose scanner is still running.
   */
  private boolean scanning;
  private Drawable icon;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPkgName() {
    return pkgName;
  }

  public void setPkgName(String pkgName) {
    this.pkgName = pkgName;
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public int getJunkId() {
    return junkId;
  }

  public void setJunkId(int junkId) {
    this.junkId = junkId;
  }

  public int getSelected() {
    return selected;
  }

  public void setSelected(int selected) {
    this.selected = selected;
  }

  public int getDepth() {
    return depth;
  }

  public void setDepth(int depth) {
    this.depth = depth;
  }

  public boolean isScanning() {
    return scanning;
  }

  public void setScanning(boolean scanning) {
    this.scanning = scanning;
  }

  /**
   * No setter is declared here, so the value comes back null unless something outside this class
   * sets the field.
   */
  public Drawable getIcon() {
    return icon;
  }
}
