package com.velvivex.ksing.filter;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Plain stand-in for the GL pipeline's 月光 colour filter (a renderer, not rebuilt): a node that would tint each
 * frame; it renders nothing.
 */
public class YueGuangFilter extends BasicFilter {
}
