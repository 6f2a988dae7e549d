/*
 * Builds the app's folder paths under the external storage root. The paths are fixed strings
 * computed once, when the class loads.
 */
package com.evnonex.beautyselfiecamera.beautylib;

import android.os.Environment;

public class AppUtils {
    /**
     * Read once at class load, so every path below follows the storage directory current at that
     * moment.
     */
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

    // Left by the image chooser; LaunchActivity removes it on back when it is empty.
    public static final String BICHOOSER_FOLDER = ROOT + "/bichooser";

    // The gallery picker copies picked images into a folder named after the app's label
    // (app_name); CategoryActivity deletes it on back.
    public static final String TEMP_FOLDER_NAME = ROOT + "/Beauty Camera";

    // Pictures saved from the editor; no cleanup removes it.
    public static final String MY_WORK_FOLDER = ROOT + "/Beauty Camera Work";
}
