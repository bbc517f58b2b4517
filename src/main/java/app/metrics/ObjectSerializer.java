/*
 * Contract for reading an object from a stream and writing one back; either side may throw
 * IOException.
 */
package app.metrics;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ObjectSerializer {

    Object read(InputStream inputStream) throws IOException;

    void write(OutputStream outputStream, Object data) throws IOException;
}
