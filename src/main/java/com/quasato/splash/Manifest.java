/*
 * Declares the custom JPush message permission name as a constant.
 */
package com.quasato.splash;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.quasato.splash.permission.JPUSH_MESSAGE";
    }
}
