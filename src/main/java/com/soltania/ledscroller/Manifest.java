/*
 * Holds the flashlight permission name as a constant, nested like the platform's
 * Manifest.permission.
 */
package com.soltania.ledscroller;

public final class Manifest {
    public static final class permission {
        public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
    }
}
