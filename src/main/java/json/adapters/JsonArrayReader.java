/*
 * Wraps JsonTransform.readArray as a stateless JsonReaderFunction, so array reading can be passed
 * around as a value.
 */
package json.adapters;

import android.util.JsonReader;

import java.io.IOException;

public final class JsonArrayReader implements JsonTransform.JsonReaderFunction {
    public static final JsonArrayReader INSTANCE = new JsonArrayReader();

    public static JsonTransform.JsonReaderFunction getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(final JsonReader reader) throws IOException {
        // All reading, and any IOException, comes from JsonTransform.readArray; this method only
        // forwards the reader.
        return JsonTransform.readArray(reader);
    }
}
