// Stand-in: this app's video transcoder is missing from its first commit and no served package
// transcodes video here. See MediaTranscoder.
package com.jalrerex.jodistaff.libs.format;

/**
 * The output format a transcode should aim at.
 */
public interface MediaFormatStrategy {
}
