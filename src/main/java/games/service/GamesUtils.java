/*
 * Collects games-service helpers: a lenient string formatter, index and null precondition checks,
 * a compare-and-set loop for enum state, and logging gated on the shared "Games" tag. The checks
 * build their messages through format. The log helpers write under a tag wrapped by logTag, but
 * the loggable test always uses logConfig.tag.
 */
package games.service;

import common.LogConfig;
import errors.PreconditionException;

import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class GamesUtils {
  public static final LogConfig logConfig;

  static {
    LogConfig config = new LogConfig();
    config.tag = "Games";
    logConfig = config;
  }

  // Replaces each "%s" in order with the next argument; arguments left over are appended in brackets.
  public static String format(String template, Object... args) {
    int i = 0;
    for (int length = args.length; i < length; i++) {
      Object obj = args[i];
      String objectToString;

      if (obj == null) {
        objectToString = "null";
      } else {
        try {
          objectToString = obj.toString();
        } catch (Exception toStringException) {
          String failedClassName = obj.getClass().getName();
          String identityHashString = Integer.toHexString(System.identityHashCode(obj));
          String errorMessage =
            failedClassName + "@" + identityHashString;
          Logger.getLogger("com.google.common.base.Strings")
            .logp(
              Level.WARNING,
              "com.google.common.base.Strings",
              "lenientToString",
              "Exception during lenientFormat for " + errorMessage,
              toStringException
            );
          String exceptionClassName = toStringException.getClass().getName();
          objectToString = "<" + errorMessage + " threw " + exceptionClassName + ">";
        }
      }
      args[i] = objectToString;
    }

    int templateStart = 0;
    int numPlaceholders = 0;
    StringBuilder builder = new StringBuilder(template.length() + (args.length * 16));
    while (numPlaceholders < args.length) {
      int placeholderIndex = template.indexOf("%s", templateStart);
      if (placeholderIndex == -1) {
        break;
      }
      builder.append(template, templateStart, placeholderIndex);
      builder.append(args[numPlaceholders]);
      templateStart = placeholderIndex + 2;
      numPlaceholders++;
    }
    builder.append(template, templateStart, template.length());
    if (numPlaceholders < args.length) {
      builder.append(" [");
      builder.append(args[numPlaceholders]);
      for (int j = numPlaceholders + 1; j < args.length; j++) {
        builder.append(", ");
        builder.append(args[j]);
      }
      builder.append(']');
    }
    return builder.toString();
  }

  /**
   * Passes only when 0 <= index < size. A negative index is reported first, even when size is
   * negative. For index = 3 and size = 3, the message is "index (3) must be less than size (3)".
   */
  public static void checkElementIndex(int index, int size) {
    if (index < 0 || index >= size) {
      String message;
      if (index < 0) {
        message = format("%s (%s) must not be negative", "index", index);
      } else if (size < 0) {
        throw new IllegalArgumentException("negative size: " + size);
      } else {
        message = format("%s (%s) must be less than size (%s)", "index", index, size);
      }
      throw new IndexOutOfBoundsException(message);
    }
  }

  /**
   * Throws only when exc is null, yet the message is built on every call.
   */
  public static void checkNotNull(Exception exc) {
    String message = format("expected a non-null reference", new Object[0]);
    if (exc == null) {
      throw new PreconditionException(message, 0);
    }
  }

  public static void logDebug(String tag, String message) {
    String tag_ = logTag(tag);
    if (Log.isLoggable(logConfig.tag, Log.DEBUG)) {
      Log.d(tag_, message);
    }
  }

  /**
   * Returns true once the value is swapped from expected to newValue, and false as soon as it holds
   * any other object, compared by reference. A failed swap is retried only while the value still
   * reads as expected.
   */
  public static boolean casState(
    AtomicReference atomicRef,
    Enum<?> expected,
    Enum<?> newValue
  ) {
    while (!atomicRef.compareAndSet(expected, newValue)) {
      if (atomicRef.get() != expected) {
        return false;
      }
    }
    return true;
  }

  /**
   * Passes only when 0 <= start <= end <= size. A start outside 0..size is reported first.
   * Otherwise, for start = 2, end = 1, size = 5, the message is "end index (1) must not be less
   * than start index (2)".
   */
  public static void checkPositionIndexes(
    int start,
    int end,
    int size
  ) {
    if (start < 0 || end < start || end > size) {
      String message;
      if (start < 0 || start > size) {
        message = badPositionMessage(start, size, "start index");
      } else {
        if (end >= 0 && end <= size) {
          message = format("end index (%s) must not be less than start index (%s)", end, start);
        } else {
          message = badPositionMessage(end, size, "end index");
        }
      }
      throw new IndexOutOfBoundsException(message);
    }
  }

  public static String badPositionMessage(int index, int size, String desc) {
    if (index < 0) {
      return format("%s (%s) must not be negative", desc, index);
    } else if (size < 0) {
      throw new IllegalArgumentException("negative size: " + size);
    }
    return format("%s (%s) must not be greater than size (%s)", desc, index, size);
  }

  public static void logWarning(
    String tag,
    String message
  ) {
    String tag_ = logTag(tag);
    if (Log.isLoggable(logConfig.tag, Log.WARN)) {
      Log.w(tag_, message);
    }
  }

  public static String logTag(String tag) {
    return "PlayGamesServices[" + tag + "]";
  }
}
