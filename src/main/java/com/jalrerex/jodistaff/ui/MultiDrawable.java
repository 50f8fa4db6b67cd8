/*
 * Wraps a list of icon strings, kept by reference, not copied.
 */
package com.jalrerex.jodistaff.ui;

import java.util.List;

public class MultiDrawable {
    private final List<String> mDrawables;

    public MultiDrawable(final List<String> icons) {
        mDrawables = icons;
    }


}
