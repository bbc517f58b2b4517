/*
 * Turns a value into a JSON request body. The adapter writes through Gson's JsonWriter into an
 * in-memory buffer as UTF-8. The buffered bytes then become an okhttp RequestBody tagged with the
 * JSON media type.
 */
package gson.converters;

import retrofit2.Converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

public final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    public static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    public final TypeAdapter adapter;
    public final Gson gson;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter typeAdapter) {
        this.gson = gson;
        this.adapter = typeAdapter;
    }

    @Override
    public RequestBody convert(T obj) {
        try {
            Buffer buffer = new Buffer();
            Writer outputStreamWriter = new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8);
            JsonWriter newJsonWriter = this.gson.newJsonWriter(outputStreamWriter);
            this.adapter.write(newJsonWriter, obj);
            // Closing the writer flushes any characters the OutputStreamWriter still holds into
            // the buffer, so buffer.size() covers the whole document.
            newJsonWriter.close();
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString(buffer.size()));
        } catch (Throwable throwable) {
            // Any failure, including a checked IOException, leaves convert without being declared.
            // The throw keyword only satisfies the compiler, since sneakyThrow itself throws and
            // never returns.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
