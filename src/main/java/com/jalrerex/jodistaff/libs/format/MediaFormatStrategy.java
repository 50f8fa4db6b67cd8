// Part of the stand-in video transcoder. See MediaTranscoder.
package com.jalrerex.jodistaff.libs.format;

/**
 * The output format a transcode should aim at.
 */
public interface MediaFormatStrategy {
}
