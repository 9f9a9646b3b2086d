/*
 * Kinds of JSON tree node: plain value, object or array.
 */
package com.bradetro.jsontool.data.tree.type;

public enum JsonNodeType {
    VALUE, OBJECT, ARRAY
}
