package com.galreria.storage.platform;

/**
 * Holds the loader's PlatformHelper; the loader entrypoint sets it before the common code runs.
 */
public class Platform {
    private static PlatformHelper helper;

    public static void set(PlatformHelper platformHelper) {
        helper = platformHelper;
    }

    public static PlatformHelper get() {
        if (helper == null) {
            throw new IllegalStateException("[RPG Warehouse Storage] Platform helper used before it was set");
        }
        return helper;
    }
}
