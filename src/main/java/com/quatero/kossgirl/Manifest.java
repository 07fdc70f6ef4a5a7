/*
 * Holds the app's custom permission name as a constant for code references.
 */
package com.quatero.kossgirl;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.quatero.kossgirl.permission.C2D_MESSAGE";
    }
}
