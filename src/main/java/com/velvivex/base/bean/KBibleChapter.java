package com.velvivex.base.bean;

/**
 * A chapter in KBibleVolume.contents. No caller reads its members yet.
 */
public class KBibleChapter {
}
