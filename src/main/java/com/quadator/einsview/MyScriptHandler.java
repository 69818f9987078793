/*
 * Declares an empty public class with no fields or methods.
 */
package com.quadator.einsview;

public class MyScriptHandler {
}
