/*
 * Media kinds that KTopicContent.getMediaType picks from a media code.
 */
package com.velvivex.base.bean.enums;

public enum MediaType {
    Audio, Video, Both, VideoHeMissVideo
}
