package com.velvivex.ksing.bean;

import java.io.Serializable;

/**
 * The square (广场): the head of a feed list and the item that a feed list belongs to.
 */
public class GuangChang implements Serializable {

    public static class Item implements Serializable {
    }
}
