/*
 * Wraps JsonTransform.readNumber as a stateless JsonReaderFunction, kept as one shared INSTANCE.
 */
package json.adapters;

import android.util.JsonReader;

import java.io.IOException;

public final class JsonNumberReader implements JsonTransform.JsonReaderFunction {
    public static final JsonNumberReader INSTANCE = new JsonNumberReader();

    public static JsonTransform.JsonReaderFunction getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(final JsonReader reader) throws IOException {
        // Whatever readNumber returns is passed back unchanged, as Object to match the interface
        // signature.
        return JsonTransform.readNumber(reader);
    }
}
