/*
 * Generic contract for copying state into, or out of, another instance.
 */
package com.velvivex.base.interfaces;

public interface Copiable<T> {
    void copyTo(T dst);
    void copyFrom(T src);
}
