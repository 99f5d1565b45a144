/*
 * Holds a single public, mutable view id.
 */
package com.valvirex.module.call.data;

public class UILayoutResource {

    public int viewId;
}
