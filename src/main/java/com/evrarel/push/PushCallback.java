/*
 * Declares an empty public interface, and PushDialog holds a field of this type.
 */
package com.evrarel.push;

public interface PushCallback {
}
