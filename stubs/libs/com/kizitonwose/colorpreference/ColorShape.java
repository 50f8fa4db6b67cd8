// Stand-in for the color preference library's ColorShape (com.kizitonwose.colorpreference), which
// no registry here serves. Written from how this app calls it.
package com.kizitonwose.colorpreference;

/**
 * The shape of the swatches in a ColorDialog.
 */
public enum ColorShape {
    CIRCLE
}
