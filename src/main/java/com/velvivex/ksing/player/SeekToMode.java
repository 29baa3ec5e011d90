package com.velvivex.ksing.player;

/**
 * 快进快退方向
 */
public enum SeekToMode {
	// 快退
	ERewind,

	// 快进
	EForward;
}
