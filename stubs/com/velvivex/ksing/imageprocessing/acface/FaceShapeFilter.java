package com.velvivex.ksing.imageprocessing.acface;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Plain stand-in for the face-shaping filter of the GL pipeline (a renderer, not rebuilt): a node that would reshape
 * the tracked face; it renders nothing.
 */
public class FaceShapeFilter extends BasicFilter {
}
