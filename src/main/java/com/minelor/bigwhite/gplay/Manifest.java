/*
 * Holds the package's custom C2D_MESSAGE permission name as a string constant.
 */
package com.minelor.bigwhite.gplay;

public final class Manifest {

    public static final class permission {
        public final static String C2D_MESSAGE = "com.minelor.bigwhite.gplay.permission.C2D_MESSAGE";
    }
}
