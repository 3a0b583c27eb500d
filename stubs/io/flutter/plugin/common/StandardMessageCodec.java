/*
 * Stand-in for Flutter's StandardMessageCodec, with a format of its own: a type byte, then the
 * value. It writes null, Boolean, Integer, Long, Double, String and Map, and refuses any other.
 */
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes a type byte and then the value, and readValue reverses this, recursing into map entries;
 * its bytes are not Flutter's, and unlike this stub Flutter's codec also accepts lists, arrays and
 * floats.
 */
public class StandardMessageCodec {

    private static final byte NULL = 0, BOOLEAN = 1, INTEGER = 2, LONG = 3, DOUBLE = 4, STRING = 5, MAP = 6;

    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        DataOutputStream out = new DataOutputStream(stream);
        try {
            if (value == null) {
                out.writeByte(NULL);
            } else if (value instanceof Boolean) {
                out.writeByte(BOOLEAN);
                out.writeBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                out.writeByte(INTEGER);
                out.writeInt((Integer) value);
            } else if (value instanceof Long) {
                out.writeByte(LONG);
                out.writeLong((Long) value);
            } else if (value instanceof Double) {
                out.writeByte(DOUBLE);
                out.writeDouble((Double) value);
            } else if (value instanceof String) {
                byte[] utf8 = ((String) value).getBytes(StandardCharsets.UTF_8);
                out.writeByte(STRING);
                // A fixed four-byte length, where Flutter writes a compact size of one, three or
                // five bytes.
                out.writeInt(utf8.length);
                out.write(utf8);
            } else if (value instanceof Map) {
                out.writeByte(MAP);
                out.writeInt(((Map<?, ?>) value).size());
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    writeValue(stream, entry.getKey());
                    writeValue(stream, entry.getValue());
                }
            } else {
                throw new IllegalArgumentException("Unsupported value: " + value.getClass().getName());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected final Object readValue(ByteBuffer buffer) {
        byte type = buffer.get();
        switch (type) {
            case NULL:
                return null;
            case BOOLEAN:
                return buffer.get() != 0;
            case INTEGER:
                return buffer.getInt();
            case LONG:
                return buffer.getLong();
            case DOUBLE:
                return buffer.getDouble();
            case STRING:
                byte[] utf8 = new byte[buffer.getInt()];
                buffer.get(utf8);
                return new String(utf8, StandardCharsets.UTF_8);
            case MAP:
                int size = buffer.getInt();
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    map.put(readValue(buffer), readValue(buffer));
                }
                return map;
            default:
                throw new IllegalArgumentException("Unknown type: " + type);
        }
    }
}
