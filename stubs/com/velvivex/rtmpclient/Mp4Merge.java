package com.velvivex.rtmpclient;

import com.pocketmusic.songstudio.AudioConvert;

/**
 * Plain stand-in for the karaoke engine's mp4 muxer (a native engine, not rebuilt): the video takes of the
 * stand-in engine hold no frames, so merging leaves the audio work, copied unchanged, at the output path. 0 is
 * success; a missing audio work gives -1.
 */
public class Mp4Merge {

    public int mp4merge(String audioPath, String videoPath, String outPath) {
        return AudioConvert.mp4Optimize(audioPath, outPath);
    }
}
