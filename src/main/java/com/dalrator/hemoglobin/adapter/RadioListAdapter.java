/*
 * Declares an empty class that has no fields, methods or behaviour.
 */
package com.dalrator.hemoglobin.adapter;

public class RadioListAdapter {

}
