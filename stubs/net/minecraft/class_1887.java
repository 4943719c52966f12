// Stand-in for Minecraft's Enchantment (class_1887): its description, plus a small set of vanilla enchantment holders.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public record class_1887(class_2561 comp_2686) {
    private static final Map<String, class_6880<class_1887>> BY_ID = new LinkedHashMap<>();

    static {
        for (String name : new String[]{"sharpness", "unbreaking", "mending", "efficiency", "protection"}) {
            BY_ID.put("minecraft:" + name, new class_6880.Reference<>("minecraft:" + name,
                    new class_1887(class_2561.method_43471("enchantment.minecraft." + name))));
        }
    }

    public static class_6880<class_1887> byId(String id) {
        return BY_ID.get(id);
    }
}
