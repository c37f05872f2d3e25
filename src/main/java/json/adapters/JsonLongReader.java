/*
 * Turns JsonTransform.readLong into a JsonReaderFunction value, held as a single stateless
 * INSTANCE.
 */
package json.adapters;

import android.util.JsonReader;

import java.io.IOException;

public final class JsonLongReader implements JsonTransform.JsonReaderFunction {
    public static final JsonLongReader INSTANCE = new JsonLongReader();

    /**
     * The declared return type is the interface, not JsonLongReader.
     */
    public static JsonTransform.JsonReaderFunction getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(final JsonReader reader) throws IOException {
        return JsonTransform.readLong(reader);
    }
}
