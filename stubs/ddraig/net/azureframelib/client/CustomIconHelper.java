// Stand-in for AzureFrameLib's CustomIconHelper: textures of custom tab icons looked up by name.
package ddraig.net.azureframelib.client;

import net.minecraft.class_2960;

public final class CustomIconHelper {
    // No custom icons are registered here, so every lookup gives the fallback.
    public static class_2960 getIcon(String name, class_2960 fallback) {
        return fallback;
    }
}
