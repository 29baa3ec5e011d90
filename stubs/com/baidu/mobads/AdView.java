package com.baidu.mobads;

/**
 * Plain stand-in for the Baidu ad SDK (an ad service, not rebuilt): its banner view type. The app only declares a
 * field of it and never makes one.
 */
public class AdView {
}
