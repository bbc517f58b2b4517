/* Stand-in for Media3's R8-renamed ExtractorInput (i6.f; not the real library). */
package i6;

public interface f {
    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws java.io.IOException;

    void skipFully(int length) throws java.io.IOException;
}
