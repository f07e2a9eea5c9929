/*
 * Holds the app's C2D_MESSAGE permission name as a referenceable string constant.
 */
package com.valvavik.photoframe.editorhd;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.valvavik.photoframe.editorhd.permission.C2D_MESSAGE";
    }
}
