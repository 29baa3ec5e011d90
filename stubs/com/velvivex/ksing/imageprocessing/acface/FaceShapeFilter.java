package com.velvivex.ksing.imageprocessing.acface;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Plain stand-in for the GL face-shaping filter (a renderer, not rebuilt).
 */
public class FaceShapeFilter extends BasicFilter {
}
