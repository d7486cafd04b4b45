/*
 * Declares a six-value column type enum and a constant array holding one package name.
 */
package com.galnera.battery.entity;

public class BusinessPackages {

  /**
   * 字段类型
   */
  public enum ColumnType {
    TYPE_INTEGER, TYPE_LONG, TYPE_DOUBLE, TYPE_STRING, TYPE_DATETIME, TYPE_BOOLEAN
  }

  public static final String[] businessPackages = new String[] {
      "com.tool.business",
  };
}
