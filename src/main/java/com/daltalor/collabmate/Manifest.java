/*
 * Holds one permission name as a string constant that other code can reference.
 */
package com.daltalor.collabmate;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.daltalor.collabmate.prod.permission.C2D_MESSAGE";
    }
}
