/*
 * Plain enumeration of five constants, one of them ERROR, with no fields or methods.
 */
package com.velvivex.base.bean.enums;

public enum TypeWeibo {
    FIRST, FORWARD, COMMENT, BOTH, ERROR
}
