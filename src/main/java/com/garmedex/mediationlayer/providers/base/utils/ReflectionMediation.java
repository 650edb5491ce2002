package com.garmedex.mediationlayer.providers.base.utils;

/**
 * Looks classes up by name, so that a network whose module is absent is simply skipped.
 */
public final class ReflectionMediation {

    /**
     * A new instance of the named class; throws when the class is absent.
     */
    public static Object getClass(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /**
     * The shared instance a network manager hands out from its static getInstance, or null when
     * the class or the method is absent.
     */
    public static Object getInstance(String className) {
        try {
            return Class.forName(className).getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
