// Stand-in for Fabric's FabricLoader: reports the physical side (host-settable, a client by default).
package net.fabricmc.loader.api;

import net.fabricmc.api.EnvType;

public final class FabricLoader {
    public static EnvType environmentType = EnvType.CLIENT;
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public EnvType getEnvironmentType() {
        return environmentType;
    }
}
