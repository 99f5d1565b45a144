/*
 * Generic predicate contract whose filter method takes one value and returns a boolean.
 */
package com.donkingliang.imageselector.model;

/**
 * <p>过滤器<p/>
 */
public interface Filter<T> {

    boolean filter(T attributes);
}
