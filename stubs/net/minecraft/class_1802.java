// Stand-in for Minecraft's Items (class_1802): air and the vanilla items the mod and its tests use, registered by id.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8162 = add("air", 64, class_1814.COMMON);

    static {
        for (String name : ("emerald copper_ingot iron_ingot gold_ingot diamond netherite_scrap netherite_ingot lapis_lazuli"
                + " redstone stone cobblestone dirt stick apple bread chest").split(" ")) {
            add(name, 64, class_1814.COMMON);
        }
        add("oak_log", 64, class_1814.COMMON, "logs", "oak_logs");
        add("oak_planks", 64, class_1814.COMMON, "planks");
        add("diamond_sword", 1, class_1814.COMMON, "swords");
        add("iron_sword", 1, class_1814.COMMON, "swords");
        add("diamond_pickaxe", 1, class_1814.COMMON, "pickaxes");
        add("diamond_chestplate", 1, class_1814.COMMON, "chest_armor");
        add("bow", 1, class_1814.COMMON);
        add("potion", 1, class_1814.COMMON);
        add("enchanted_book", 1, class_1814.UNCOMMON);
        add("golden_apple", 64, class_1814.RARE);
        add("ender_pearl", 16, class_1814.COMMON);
    }

    // Called by class_7923 so that using the item registry fills it.
    static void bootstrap() {
    }

    /**
     * Tags are fixed here when each item is made; the game fills item tags from data packs.
     */
    private static class_1792 add(String name, int maxStack, class_1814 rarity, String... tags) {
        class_1792 item = new class_1792(new class_1792.class_1793().stacksTo(maxStack).rarity(rarity));
        for (String tag : tags) item.tags.add(new class_6862<>(class_2960.method_60655("minecraft", tag)));
        return class_7923.field_41178.register(class_2960.method_60655("minecraft", name), item);
    }
}
