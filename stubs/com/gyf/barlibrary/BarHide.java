package com.gyf.barlibrary;

/**
 * Small working replacement for ImmersionBar's BarHide (not served): which system bar ImmersionBar.init() hides.
 */
public enum BarHide {
    FLAG_HIDE_NAVIGATION_BAR
}
