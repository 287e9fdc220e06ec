/*
 * Holds a message with two int fields and two packed float lists, built on LiteMessage. The static
 * helpers set the fields, recording presence bits, and append to the lists, copying a list into a
 * growable one when it is immutable. dispatchMethod serves the message runtime's requests for
 * schema, new instances, builders and the registered default instance.
 */
package unnamed;

import java.util.Arrays;

public final class SampleBatch extends LiteMessage implements MessageView {

    private static final SampleBatch DEFAULT_INSTANCE;

    static {
        SampleBatch instance = new SampleBatch();
        DEFAULT_INSTANCE = instance;
        // Registration happens once, at class load, so the default instance exists before any
        // builder is requested.
        LiteMessage.registerDefault(SampleBatch.class, instance);
    }

    /**
     * Bit 1 marks count as set and bit 2 marks interval as set; the other ints have no bits set
     * here.
     */
    private int bitField0;
    private int count;
    private int interval;
    private int firstExtra;
    private int secondExtra;
    private ProtoList xValues;
    private ProtoList yValues;

    public SampleBatch() {
        // Both lists start as the same shared immutable list, so the first add to either one
        // copies instead of writing into the shared list.
        PackedFloatList emptyList = PackedFloatList.EMPTY;
        xValues = emptyList;
        yValues = emptyList;
    }

    public static SampleBatchBuilder newBuilder() {
        return (SampleBatchBuilder) DEFAULT_INSTANCE.newBuilderInstance();
    }

    public static void setInterval(SampleBatch message, int interval) {
        message.bitField0 |= 2;
        message.interval = interval;
    }

    public static void addXValue(SampleBatch message, float value) {
        ProtoList list = message.xValues;
        // An immutable list is first copied into one with doubled capacity.
        if (!((MutableListBase) list).mutable) {
            int size = ((PackedFloatList) list).size;
            // An empty list gets capacity 10; a list of 10 gets 20, a list of 20 gets 40.
            int newCapacity = size == 0 ? 10 : size + size;
            // Once size passes half of Integer.MAX_VALUE, doubling wraps negative and falls below
            // size; then Checks.fail runs and the value is not added.
            if (newCapacity >= size) {
                // The copy keeps the old size, is marked mutable and is zero-padded past that
                // size, leaving the original list untouched.
                message.xValues = new PackedFloatList(Arrays.copyOf(((PackedFloatList) list).values, newCapacity), ((PackedFloatList) list).size, true);
            } else {
                Checks.fail();
                return;
            }
        }
        ((PackedFloatList) message.xValues).addFloat(value);
    }

    public static void addYValue(SampleBatch message, float value) {
        ProtoList list = message.yValues;
        // An immutable list is first copied into one with doubled capacity.
        if (!((MutableListBase) list).mutable) {
            int size = ((PackedFloatList) list).size;
            int newCapacity = size == 0 ? 10 : size + size;
            if (newCapacity >= size) {
                message.yValues = new PackedFloatList(Arrays.copyOf(((PackedFloatList) list).values, newCapacity), ((PackedFloatList) list).size, true);
            } else {
                Checks.fail();
                return;
            }
        }
        ((PackedFloatList) message.yValues).addFloat(value);
    }

    public static void setCount(SampleBatch message, int count) {
        message.bitField0 |= 1;
        message.count = count;
    }

    // Answers the message runtime's requests, selected by operation index.
    @Override
    public final Object dispatchMethod(int operation, LiteMessage other) {
        // Operations are 1-based: 1 returns byte 1, 3 the schema, 4 a new message, 5 a builder and
        // 6 the default instance; 2 and the rest return null.
        switch (operation - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", "", "", "", "", ""};
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new SampleBatch();
            case 4:
                return new SampleBatchBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
