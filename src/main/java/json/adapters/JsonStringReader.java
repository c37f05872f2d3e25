/*
 * Wraps JsonTransform.readString as a JsonReaderFunction, shared through a single stateless
 * INSTANCE.
 */
package json.adapters;

import android.util.JsonReader;

import java.io.IOException;

public final class JsonStringReader implements JsonTransform.JsonReaderFunction {
    public static final JsonStringReader INSTANCE = new JsonStringReader();

    public static JsonTransform.JsonReaderFunction getInstance() {
        // Returns the same object as the public INSTANCE field, typed as the interface.
        return INSTANCE;
    }

    @Override
    public Object read(final JsonReader reader) throws IOException {
        return JsonTransform.readString(reader);
    }
}
