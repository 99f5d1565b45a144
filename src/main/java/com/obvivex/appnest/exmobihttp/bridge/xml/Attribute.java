/*
 * Holds one name and value pair, which DomElement.AttributeListToHashMap copies into a map.
 */
package com.obvivex.appnest.exmobihttp.bridge.xml;

public class Attribute {
    public String name_;
    public String value_;

    public Attribute(String name, String value) {
        this.name_ = name;
        this.value_ = value;
    }
}
