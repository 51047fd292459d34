/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.renbeza.employe.widget;

public class CustomTimePicker {
}
