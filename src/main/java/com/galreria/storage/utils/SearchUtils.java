package com.galreria.storage.utils;

import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public class SearchUtils {

    /**
     * All whitespace-separated tokens must match. A null or blank search matches every stack, even
     * an empty one. Any other search never matches an empty stack.
     */
    public static boolean matchesSearch(class_1799 stack, String search) {
        if (search == null || search.trim().isEmpty()) return true;
        if (stack.method_7960()) return false;

        // Lowercasing once here, together with the lowered fields below, makes every token
        // comparison case-insensitive.
        String searchLower = search.toLowerCase().trim();
        
        // Split by spaces for AND logic: "@iceandfire #light"
        String[] tokens = searchLower.split("\\s+");

        String displayName = stack.method_7964().getString().toLowerCase();
        String regId = class_7923.field_41178.method_10221(stack.method_7909()).toString().toLowerCase();

        for (String token : tokens) {
            if (token.isEmpty()) continue;

            // 1. Mod Filter (@)
            if (token.startsWith("@")) {
                String modId = token.substring(1);
                String namespace = class_7923.field_41178.method_10221(stack.method_7909()).method_12836().toLowerCase();
                // This is a substring match, so "@ice" accepts namespace "iceandfire", and a bare
                // "@" accepts every namespace.
                if (!namespace.contains(modId)) return false;
            } 
            // 2. Type Filter (type:)
            else if (token.startsWith("type:")) {
                String type = token.substring(5);
                // Check registry ID (e.g. minecraft:diamond) or tags
                boolean matchesType = regId.contains(type);
                if (!matchesType) {
                    matchesType = stack.method_40133().anyMatch(tag -> tag.comp_327().toString().toLowerCase().contains(type));
                }
                if (!matchesType) return false;
            }
            // 3. Rarity Filter (rarity:)
            else if (token.startsWith("rarity:")) {
                String rarity = token.substring(7);
                String itemRarity = stack.method_7932().name().toLowerCase();
                // The token is compared against the lowercased enum constant name by substring.
                if (!itemRarity.contains(rarity)) return false;
            }
            // 4. Enchantment/NBT Filter (ench:, enchant:, nbt:, affix:)
            else if (token.startsWith("ench:") || token.startsWith("enchant:") || token.startsWith("nbt:") || token.startsWith("affix:")) {
                // All prefixes end with ':', so the query starts after the first ':'
                String query = token.substring(token.indexOf(':') + 1);
                // A prefix with nothing after it, such as "ench:", is ignored instead of failing
                // the stack.
                if (query.isEmpty()) continue;
                
                if (!matchesEnchantmentOrComponents(stack, query)) return false;
            }
            // 5. Tooltip Filter (#)
            else if (token.startsWith("#")) {
                // Checks the description id, then enchantments and components
                String tooltipText = token.substring(1);
                
                String descId = stack.method_7922().toLowerCase();
                if (!descId.contains(tooltipText) && !matchesEnchantmentOrComponents(stack, tooltipText)) return false;
            }
            // Default (Substring Match)
            else {
                if (!displayName.contains(token) && !regId.contains(token)) return false;
            }
        }

        return true;
    }

    public static boolean matchesEnchantmentOrComponents(class_1799 stack, String query) {
        // The query is lowercased again because this public method can be called without
        // matchesSearch.
        if (stack.method_7960() || query == null || query.isEmpty()) return false;
        String q = query.toLowerCase();

        // 1. Enchantments (Enchantments & Stored Enchantments)
        var enchantments = stack.method_58657();
        if (matchesEnchantmentSet(enchantments, q)) return true;

        class_9304 stored = stack.method_57824(class_9334.field_49643);
        if (stored != null && matchesEnchantmentSet(stored, q)) return true;

        // 2. Components (Fallback for other data components like Affixes, Rpg Stats if they are all in one component)
        String compStr = stack.method_57353().toString().toLowerCase();
        // As a fallback, text anywhere in the stack's component string form counts as a hit.
        return compStr.contains(q);
    }

    private static boolean matchesEnchantmentSet(class_9304 set, String q) {
        if (set == null || set.method_57543()) return false;

        for (class_6880<class_1887> holder : set.method_57534()) {
            String regName = holder.method_55840().toLowerCase();
            if (regName.contains(q)) return true;

            // Description of the enchantment value
            String desc = holder.comp_349().comp_2686().getString().toLowerCase(); 
            if (desc.contains(q)) return true;
            
            // Check formatted strings "name_level" and "description level"
            int lvl = set.method_57536(holder);
            // If regName is "x:sharpness" at level 3, the query "sharpness_3" matches the joined
            // form "x:sharpness_3".
            if ((regName + "_" + lvl).contains(q) || (desc + " " + lvl).contains(q)) return true;
        }
        return false;
    }
}
