/*
 * Exposes JsonTransform.readBoolean as a JsonReaderFunction held in one shared INSTANCE, which has
 * no fields and so carries no state between calls.
 */
package json.adapters;

import android.util.JsonReader;

import java.io.IOException;

public final class JsonBooleanReader implements JsonTransform.JsonReaderFunction {
    public static final JsonBooleanReader INSTANCE = new JsonBooleanReader();

    /**
     * Each call hands back that same INSTANCE object.
     */
    public static JsonTransform.JsonReaderFunction getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(final JsonReader reader) throws IOException {
        return JsonTransform.readBoolean(reader);
    }
}
