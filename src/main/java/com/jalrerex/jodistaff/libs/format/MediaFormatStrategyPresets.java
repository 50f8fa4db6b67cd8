// Part of the stand-in video transcoder. See MediaTranscoder.
package com.jalrerex.jodistaff.libs.format;

/**
 * Ready-made output formats.
 */
public class MediaFormatStrategyPresets {

    /** 720p video at the given bit rate, audio at the given bit rate and channel count. */
    public static MediaFormatStrategy createAndroid720pStrategy(final int videoBitrate, final int audioBitrate, final int audioChannels) {
        return new MediaFormatStrategy() {
        };
    }
}
