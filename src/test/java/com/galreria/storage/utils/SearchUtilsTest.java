/*
 * Checks SearchUtils.matchesSearch against six stacks, one of them empty, built with enchantments,
 * book enchantments and custom data. A query splits into space-separated terms, and each must
 * match. A prefix picks what a term is matched against: none for the item id, then @, type:,
 * rarity:, ench: or enchant:, nbt: or affix:, and #.
 */
package com.galreria.storage.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9304;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;

// The search syntax the warehouse screen filters slots with.
class SearchUtilsTest {
    static class_1799 item(String name) {
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654("minecraft:" + name)));
    }

    @Test
    void searchSyntax() {
        class_1799 sword = item("diamond_sword");
        sword.method_57379(class_9334.ENCHANTMENTS, new class_9304(Map.of(class_1887.byId("minecraft:sharpness"), 3)));
        class_1799 book = item("enchanted_book");
        book.method_57379(class_9334.field_49643, new class_9304(Map.of(class_1887.byId("minecraft:mending"), 1)));
        class_1799 log = item("oak_log");
        class_1799 apple = item("golden_apple");
        class_1799 relic = item("stone");
        class_2487 tag = new class_2487();
        tag.putString("affix", "Vampiric");
        relic.method_57379(class_9334.field_49628, class_9279.method_57456(tag));

        // A blank query matches even the empty stack, but any real term fails on it.
        assertTrue(SearchUtils.matchesSearch(class_1799.field_8037, "  "));
        assertFalse(SearchUtils.matchesSearch(class_1799.field_8037, "air"));
        // Plain terms match the item id regardless of case.
        assertTrue(SearchUtils.matchesSearch(sword, "DIAMOND_S"));
        assertFalse(SearchUtils.matchesSearch(log, "diamond"));
        assertTrue(SearchUtils.matchesSearch(log, "@mine"));
        assertFalse(SearchUtils.matchesSearch(log, "@galreria"));
        assertTrue(SearchUtils.matchesSearch(log, "type:logs"));
        assertTrue(SearchUtils.matchesSearch(sword, "type:sword"));
        assertFalse(SearchUtils.matchesSearch(apple, "type:logs"));
        assertTrue(SearchUtils.matchesSearch(apple, "rarity:rare"));
        assertTrue(SearchUtils.matchesSearch(sword, "rarity:rare"));
        assertFalse(SearchUtils.matchesSearch(log, "rarity:rare"));
        // An enchantment term matches by prefix unless a _level is given, which must be exact; an
        // empty value matches anything, even the plain log.
        assertTrue(SearchUtils.matchesSearch(sword, "ench:sharp"));
        assertTrue(SearchUtils.matchesSearch(sword, "enchant:sharpness_3"));
        assertFalse(SearchUtils.matchesSearch(sword, "ench:sharpness_4"));
        // Enchantments stored on a book count as well.
        assertTrue(SearchUtils.matchesSearch(book, "ench:mending"));
        assertTrue(SearchUtils.matchesSearch(log, "ench:"));
        assertTrue(SearchUtils.matchesSearch(relic, "nbt:vampiric"));
        // Both nbt: and affix: search custom data values, regardless of case.
        assertTrue(SearchUtils.matchesSearch(relic, "affix:vamp"));
        assertFalse(SearchUtils.matchesSearch(log, "affix:vamp"));
        assertTrue(SearchUtils.matchesSearch(log, "#item.minecraft.oak"));
        assertTrue(SearchUtils.matchesSearch(sword, "#sharp"));
        assertFalse(SearchUtils.matchesSearch(log, "#sharp"));
        assertTrue(SearchUtils.matchesSearch(sword, "@minecraft  sword ench:sharp"));
        // One failing term is enough to reject the stack.
        assertFalse(SearchUtils.matchesSearch(sword, "sword ench:mending"));
    }
}
