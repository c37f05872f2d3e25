/*
 * Turns a streaming JsonReader into a tree of plain values by recursion. readValue peeks at the
 * next token and dispatches on it, and readArray and readObject call readValue for each element,
 * so nested structures are read depth first in one pass. Each read consumes exactly one value and
 * leaves the reader on the next token. JsonReaderFunction lets a caller pass any of these readers
 * as a value.
 */
package json.adapters;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON values from an android.util.JsonReader into plain Java values: arrays become Lists,
 * objects LinkedHashMaps in key order, JSON null becomes null. A token of the wrong kind raises the
 * reader's own IllegalStateException.
 */
public final class JsonTransform {

    public interface JsonReaderFunction {
        Object read(JsonReader reader) throws IOException;
    }

    public static List<Object> readArray(JsonReader reader) throws IOException {
        List<Object> list = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            list.add(readValue(reader));
        }
        reader.endArray();
        return list;
    }

    public static Map<String, Object> readObject(JsonReader reader) throws IOException {
        Map<String, Object> map = new LinkedHashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A repeated key keeps the later value: put replaces it, while the LinkedHashMap keeps
            // the position where the key first appeared.
            map.put(name, readValue(reader));
        }
        reader.endObject();
        return map;
    }

    public static String readString(JsonReader reader) throws IOException {
        return reader.nextString();
    }

    /**
     * An integral literal that fits a long gives a Long, any other number a Double: 3 gives 3L,
     * 3.0 and 1e3 give doubles.
     */
    public static Number readNumber(JsonReader reader) throws IOException {
        // nextString also accepts a NUMBER token and returns its literal text, so the parse below
        // sees the number as it was written.
        String text = reader.nextString();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            // An integer too large for a long, such as 9223372036854775808, also falls through to
            // a Double.
            return Double.parseDouble(text);
        }
    }

    public static long readLong(JsonReader reader) throws IOException {
        return reader.nextLong();
    }

    public static double readDouble(JsonReader reader) throws IOException {
        return reader.nextDouble();
    }

    public static boolean readBoolean(JsonReader reader) throws IOException {
        return reader.nextBoolean();
    }

    public static Object readValue(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_ARRAY:
                return readArray(reader);
            case BEGIN_OBJECT:
                return readObject(reader);
            case NUMBER:
                return readNumber(reader);
            case BOOLEAN:
                return readBoolean(reader);
            case NULL:
                reader.nextNull();
                return null;
            // STRING and every other remaining token kind end up here. STRING is read as its
            // value; a name, an end token or the end of the document makes nextString throw.
            default:
                return readString(reader);
        }
    }
}
