package com.velvivex.ksing.filter;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Plain stand-in for one of the GL colour filters (a renderer, not rebuilt).
 */
public class TianMeiFilter extends BasicFilter {
}
