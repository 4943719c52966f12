// Stand-in for AzureFrameLib's CustomIconHelper: textures of custom tab icons looked up by name.
package ddraig.net.azureframelib.client;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_2960;

public final class CustomIconHelper {
    private static final Map<String, class_2960> ICONS = new HashMap<>();

    private CustomIconHelper() {
    }

    // Host: registers the texture of a custom icon.
    public static void register(String name, class_2960 texture) {
        ICONS.put(name, texture);
    }

    public static class_2960 getIcon(String name, class_2960 fallback) {
        class_2960 icon = ICONS.get(name);
        return icon != null ? icon : fallback;
    }
}
