package com.jalrerex.jodistaff.start;

import com.facebook.soloader.SoLoader;
import com.jalrerex.jodistaff.AppClass;

/**
 * The app's AppClass as the test host runs it: Fresco's native loader has no library folder under
 * Robolectric, so it is put in test mode before AppClass starts Fresco. Named in
 * robolectric.properties, it is every test's application.
 */
public class StartTestApp extends AppClass {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
