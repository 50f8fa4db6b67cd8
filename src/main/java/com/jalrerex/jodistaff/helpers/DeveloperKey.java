/*
 * Exposes one static constant string, DEVELOPER_KEY, for other code to read.
 */
package com.jalrerex.jodistaff.helpers;

public class DeveloperKey {
    public static final String DEVELOPER_KEY = "YOUR_API_KEY";
}
