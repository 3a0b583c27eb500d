package cf;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * The codec of every callback channel. Standard values go to Dart as they are; any other object,
 * such as an SDK result, goes as its reference "class name:identity hash", the form every channel
 * name ends in, so that Dart names Java objects one way.
 */
public class MessageCodec extends StandardMessageCodec {

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        // Only these seven types pass as values: Float, Short, List and arrays are sent as
        // references too. Map entries come back through this method, so SDK objects inside a map
        // also become references.
        if (value == null || value instanceof Boolean || value instanceof Integer || value instanceof Long
                || value instanceof Double || value instanceof String || value instanceof Map) {
            super.writeValue(stream, value);
        } else {
            super.writeValue(stream, value.getClass().getName() + ":" + System.identityHashCode(value));
        }
    }
}
