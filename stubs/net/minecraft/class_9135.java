// Stand-in for Minecraft's ByteBufCodecs (class_9135): the int, boolean and bounded string codecs.
package net.minecraft;

public interface class_9135 {
    class_9139<class_2540, Integer> field_49675 = class_9139.of(class_2540::readInt, class_2540::method_53002);
    class_9139<class_2540, Boolean> field_48547 = class_9139.of(class_2540::readBoolean, class_2540::method_52964);

    static class_9139<class_2540, String> method_56364(int maxLength) {
        return class_9139.of(buf -> buf.readUtf(maxLength), (buf, value) -> buf.writeUtf(value, maxLength));
    }
}
