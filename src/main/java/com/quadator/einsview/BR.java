/*
 * Integer ids for the data-binding variables the layouts use. _all, which is 0, is the id data
 * binding uses to mean that every property changed.
 */
package com.quadator.einsview;

public class BR {
  public static final int _all = 0;
  public static final int HomeMainViewModel = 1;
  public static final int askClass = 2;
  public static final int bulkExportClass = 3;
  public static final int fragment = 4;
  public static final int importClass = 5;
  public static final int joinClass = 6;
  public static final int newClass = 7;
  public static final int remoteClass = 8;
  public static final int searchClass = 9;
  public static final int signupClass = 10;
}
