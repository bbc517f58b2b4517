/*
 * Supplies Retrofit with Gson-backed converters. Request bodies go to GsonRequestBodyConverter,
 * and response bodies are parsed by a lambda that reads one JSON value with the adapter for the
 * declared type. Each factory method looks up the TypeAdapter once, when the converter is created,
 * so every conversion made by that converter reuses it.
 */
package gson.converters;

import retrofit2.Converter;
import retrofit2.Retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class GsonConverterFactory extends Converter.Factory {
    public final Gson gson;

    public GsonConverterFactory(final Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create(final Gson gson) {
        // Checking here makes a null Gson fail at setup, not later when a converter first uses it.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new GsonConverterFactory(gson);
    }

    @Override
    public final Converter requestBodyConverter(final Type type, final Annotation[] parameterAnnotations, final Annotation[] methodAnnotations, final Retrofit retrofit) {
        final TypeToken<?> typeToken = TypeToken.get(type);
        final Gson gson = this.gson;
        return new GsonRequestBodyConverter<>(gson, gson.getAdapter(typeToken));
    }

    @Override
    public final Converter responseBodyConverter(final Type type, final Annotation[] annotations, final Retrofit retrofit) {
        final TypeToken<?> typeToken = TypeToken.get(type);
        final Gson gson = this.gson;
        final TypeAdapter<?> adapter = gson.getAdapter(typeToken);
        return (Converter<okhttp3.ResponseBody, Object>) value -> {
            final JsonReader jsonReader = gson.newJsonReader(value.charStream());
            try {
                final Object result = adapter.read(jsonReader);
                // After the value is read, any token other than end of document makes the call
                // fail instead of ignoring trailing data, such as a second object in the body.
                if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonIOException("JSON document was not fully consumed.");
                }
                return result;
            } finally {
                // The response body is closed whether reading succeeds or throws.
                value.close();
            }
        };
    }
}
