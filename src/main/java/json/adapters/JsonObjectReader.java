/*
 * Exposes JsonTransform.readObject through the JsonReaderFunction interface via a single instance
 * with no fields.
 */
package json.adapters;

import android.util.JsonReader;

import java.io.IOException;

public final class JsonObjectReader implements JsonTransform.JsonReaderFunction {
    public static final JsonObjectReader INSTANCE = new JsonObjectReader();

    public static JsonTransform.JsonReaderFunction getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(final JsonReader reader) throws IOException {
        // All parsing happens in JsonTransform.readObject; this method only forwards the reader
        // and lets its IOException through.
        return JsonTransform.readObject(reader);
    }
}
