/*
 * Declares a utility class with no members.
 */
package com.velvivex.foge.utils;

public class ObjectUtil {
}
