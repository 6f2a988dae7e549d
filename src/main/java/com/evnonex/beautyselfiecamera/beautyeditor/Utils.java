/*
 * Holds one shared constant and no behaviour.
 */
package com.evnonex.beautyselfiecamera.beautyeditor;

public class Utils {
    // Publisher name for the store searches; the exit dialog's search names the same publisher.
    public static final String DEV_ACC_NAME = "Example Publisher";
}
