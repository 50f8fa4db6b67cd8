// Stand-in for the material stepper library's AbstractStep (com.github.fcannizzaro.materialstepper),
// which no registry here serves. This app only types a helper with it and sets its arguments.
package com.github.fcannizzaro.materialstepper;

import android.support.v4.app.Fragment;

/**
 * A step fragment.
 */
public abstract class AbstractStep extends Fragment {
}
