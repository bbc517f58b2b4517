package okhttp3.logging

import java.io.EOFException

import buffer.DataBuffer

/**
 * Returns true if the body in question probably contains human readable text. Uses a small sample
 * of code points to detect unicode control characters.
 */
fun DataBuffer.isProbablyUtf8(): Boolean {
  try {
    val prefix = DataBuffer()
    // Samples at most the first 64 bytes. copyTo leaves this buffer unread.
    val byteCount = if (size < 64) size else 64L
    copyTo(0, prefix, byteCount)
    // Checks at most 16 code points. An empty body counts as text.
    repeat(16) {
      if (prefix.exhausted()) {
        return true
      }
      val codePoint = prefix.readUtf8CodePoint()
      // Tab, newline and carriage return are control characters but also whitespace, so they pass.
      if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
        return false
      }
    }
    return true
  } catch (ignored: EOFException) {
    return false // Truncated UTF-8 sequence.
  }
}
