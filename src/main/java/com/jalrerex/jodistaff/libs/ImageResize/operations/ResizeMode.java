package com.jalrerex.jodistaff.libs.ImageResize.operations;

/**
 * How ImageResizer.resize treats the asked size. FIT_TO_WIDTH: the width is the one asked and the
 * height follows the image's proportions; the asked height is not used.
 */
public enum ResizeMode {
    FIT_TO_WIDTH
}
