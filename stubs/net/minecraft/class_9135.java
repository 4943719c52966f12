// Stand-in for Minecraft's ByteBufCodecs (class_9135): the int, boolean and bounded string codecs.
package net.minecraft;

public interface class_9135 {
    class_9139<class_2540, Integer> field_49675 = new class_9139<>() {
        @Override
        public Integer decode(class_2540 buf) {
            return buf.readInt();
        }

        @Override
        public void encode(class_2540 buf, Integer value) {
            buf.method_53002(value);
        }
    };

    class_9139<class_2540, Boolean> field_48547 = new class_9139<>() {
        @Override
        public Boolean decode(class_2540 buf) {
            return buf.readBoolean();
        }

        @Override
        public void encode(class_2540 buf, Boolean value) {
            buf.method_52964(value);
        }
    };

    static class_9139<class_2540, String> method_56364(int maxLength) {
        return new class_9139<>() {
            @Override
            public String decode(class_2540 buf) {
                return buf.readUtf(maxLength);
            }

            @Override
            public void encode(class_2540 buf, String value) {
                buf.writeUtf(value, maxLength);
            }
        };
    }
}
