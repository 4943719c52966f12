// Stand-in for Minecraft's BlockItem (class_1747): an item for a block, named after the block.
package net.minecraft;

public class class_1747 extends class_1792 {
    public final class_2248 block;

    public class_1747(class_2248 block, class_1793 properties) {
        super(properties);
        this.block = block;
    }

    @Override
    public String getDescriptionId() {
        class_2960 id = class_7923.field_41175.method_10221(block);
        return id == null ? super.getDescriptionId() : "block." + id.namespace + "." + id.path.replace('/', '.');
    }
}
