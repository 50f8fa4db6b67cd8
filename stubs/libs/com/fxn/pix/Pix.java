// Stand-in for the Pix image picker library (com.fxn.pix), which no registry here serves. This app
// only reads the picked paths from a result intent under IMAGE_RESULTS; nothing in it starts the
// picker.
package com.fxn.pix;

/**
 * The result-intent key of the picked images' file paths (a String ArrayList).
 */
public class Pix {

    public static final String IMAGE_RESULTS = "image_results";
}
