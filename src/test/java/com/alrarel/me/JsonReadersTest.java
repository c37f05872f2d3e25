/*
 * Checks the json.adapters readers, each a singleton JsonReaderFunction that reads one kind of
 * value from an android.util.JsonReader. The read helper wraps the text in an array and steps
 * inside it so any scalar can be read, then hands the reader to the function. One test compares
 * results for every value kind, including nesting, key order and number types; the other feeds
 * each reader the wrong token and expects its error.
 */
package com.alrarel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.util.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import json.adapters.JsonArrayReader;
import json.adapters.JsonBooleanReader;
import json.adapters.JsonDoubleReader;
import json.adapters.JsonLongReader;
import json.adapters.JsonNumberReader;
import json.adapters.JsonObjectReader;
import json.adapters.JsonStringReader;
import json.adapters.JsonTransform.JsonReaderFunction;

public class JsonReadersTest extends AppHarness {

    /** Reads json as the one element of an array (a JSON document holds an array or object). */
    private static Object read(JsonReaderFunction reader, String json) throws IOException {
        // After beginArray the cursor sits on the wrapped value; the closing bracket is never
        // read, which is fine since only one value is wanted.
        JsonReader in = new JsonReader(new StringReader("[" + json + "]"));
        in.beginArray();
        return reader.read(in);
    }

    @Test
    public void eachReaderReadsItsKindOfValue() throws IOException {
        // Expected maps are LinkedHashMaps so insertion order matches, but Map.equals ignores
        // order, hence the separate key-list check below.
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("b", Arrays.asList(3L, "x"));
        // JSON null is kept as a key mapped to null rather than dropped.
        inner.put("n", null);
        Map<String, Object> expected = new LinkedHashMap<>();
        // Whole numbers come back as Long and fractional ones as Double, so 1 must be expected as
        // 1L and 2.5 as a double.
        expected.put("z", 1L);
        expected.put("a", inner);
        expected.put("d", 2.5);
        expected.put("t", true);
        Map<?, ?> object = (Map<?, ?>) read(JsonObjectReader.getInstance(),
                "{\"z\": 1, \"a\": {\"b\": [3, \"x\"], \"n\": null}, \"d\": 2.5, \"t\": true}");
        assertEquals(expected, object);
        assertEquals(Arrays.asList("z", "a", "d", "t"), Arrays.asList(object.keySet().toArray()));

        // 1e3 comes back as the Double 1000.0, so exponent notation counts as fractional; the
        // empty array becomes an empty list.
        assertEquals(Arrays.asList(Collections.singletonMap("k", Arrays.asList()), false, 1e3),
                read(JsonArrayReader.getInstance(), "[{\"k\": []}, false, 1e3]"));
        assertEquals("héllo", read(JsonStringReader.getInstance(), "\"h\\u00e9llo\""));
        assertEquals(3L, read(JsonNumberReader.getInstance(), "3"));
        // 3.0 stays a Double although its value is whole, so the number reader goes by the text's
        // form.
        assertEquals(3.0, read(JsonNumberReader.getInstance(), "3.0"));
        // 9007199254740993 is 2^53 + 1, which a double cannot hold exactly; the long reader must
        // return it intact.
        assertEquals(9007199254740993L, read(JsonLongReader.getInstance(), "9007199254740993"));
        assertEquals(-0.125, read(JsonDoubleReader.getInstance(), "-0.125"));
        assertEquals(true, read(JsonBooleanReader.getInstance(), "true"));
    }

    @Test
    public void wrongTokenRaisesTheReadersError() {
        // Cases pair by index with the readers below: each entry names the expected type for the
        // failure message and gives a token that reader must reject.
        String[][] cases = {
                {"array", "{}"}, {"object", "[]"}, {"string", "[1]"}, {"number", "true"},
                {"long", "{}"}, {"double", "[]"}, {"boolean", "1"},
        };
        JsonReaderFunction[] readers = {
                JsonArrayReader.getInstance(), JsonObjectReader.getInstance(), JsonStringReader.getInstance(),
                JsonNumberReader.getInstance(), JsonLongReader.getInstance(), JsonDoubleReader.getInstance(),
                JsonBooleanReader.getInstance(),
        };
        for (int i = 0; i < readers.length; i++) {
            JsonReaderFunction reader = readers[i];
            String json = cases[i][1];
            // The platform JsonReader throws IllegalStateException when the next token is not the
            // kind asked for.
            assertThrows(cases[i][0], IllegalStateException.class, () -> read(reader, json));
        }
        // A broken nested value raises the reader's own error as well.
        assertThrows(android.util.MalformedJsonException.class, () -> read(JsonArrayReader.getInstance(), "[{\"a\": 1}, {\"b\"}]"));
    }
}
