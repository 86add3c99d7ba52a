/*
 * Preference name "install", its "flag" key, and "Y" for yes.
 */
package com.app.constants;

public class PreferenceConstants {

    // preference
    public static final String INSTALL = "install";

    public static final String INSTALL_FLAG = "flag";

    public static final String INSTALL_FLAG_YES = "Y";
}
