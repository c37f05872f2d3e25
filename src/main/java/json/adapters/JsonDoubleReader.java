/*
 * Adapts JsonTransform.readDouble to the JsonReaderFunction interface through one stateless,
 * shared instance.
 */
package json.adapters;

import android.util.JsonReader;

import java.io.IOException;

public final class JsonDoubleReader implements JsonTransform.JsonReaderFunction {
    public static final JsonDoubleReader INSTANCE = new JsonDoubleReader();

    public static JsonTransform.JsonReaderFunction getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(final JsonReader reader) throws IOException {
        // Delegates wholly, so the reader's position afterwards and any IOException are those of
        // readDouble.
        return JsonTransform.readDouble(reader);
    }
}
