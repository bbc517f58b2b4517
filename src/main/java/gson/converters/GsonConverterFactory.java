package gson.converters;

import retrofit.ConverterFactory;
import retrofit.Converter;
import retrofit.Retrofit;

import common.MultiConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class GsonConverterFactory extends ConverterFactory {
    public final Gson gson;

    public GsonConverterFactory(final Gson gson) {
        this.gson = gson;
    }

    /**
     * The null check lives only here; the public constructor accepts null, which then fails at the
     * first conversion.
     */
    public static GsonConverterFactory create(final Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new GsonConverterFactory(gson);
    }

    @Override
    public final Converter requestBodyConverter(final Type type) {
        // The adapter is resolved on every call; Gson caches adapters per type, so repeated
        // lookups stay cheap.
        final TypeToken<?> typeToken = TypeToken.get(type);
        final Gson gson = this.gson;
        return new GsonRequestBodyConverter<>(gson, gson.getAdapter(typeToken));
    }

    @Override
    public final Converter responseBodyConverter(final Type type, final Annotation[] annotations, final Retrofit retrofit) {
        final TypeToken<?> typeToken = TypeToken.get(type);
        final Gson gson = this.gson;
        return new MultiConverter(8, gson, gson.getAdapter(typeToken));
    }
}
