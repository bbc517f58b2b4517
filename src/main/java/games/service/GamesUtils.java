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
  public static String format(String str, Object... args) {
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
          String fallbackString = "<" + errorMessage + " threw " + exceptionClassName + ">";
          objectToString = fallbackString;
        }
      }
      args[i] = objectToString;
    }

    int i2 = 0;
    int numPlaceholders = 0;
    StringBuilder builder = new StringBuilder(str.length() + (args.length * 16));
    while (numPlaceholders < args.length) {
      int placeholderIndex = str.indexOf("%s", i2);
      if (placeholderIndex == -1) {
        break;
      }
      builder.append(str, i2, placeholderIndex);
      builder.append(args[numPlaceholders]);
      i2 = placeholderIndex + 2;
      numPlaceholders++;
    }
    builder.append(str, i2, str.length());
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
   * Passes only when 0 <= i < i2. A negative i is reported first, even when i2 is negative. For i
   * = 3 and i2 = 3, the message is "index (3) must be less than size (3)".
   */
  public static void checkElementIndex(int i, int i2) {
    if (i < 0 || i >= i2) {
      String message;
      if (i < 0) {
        message = format("%s (%s) must not be negative", "index", i);
      } else if (i2 < 0) {
        throw new IllegalArgumentException("negative size: " + i2);
      } else {
        message = format("%s (%s) must be less than size (%s)", "index", i, i2);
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
    // Level 3 is Android's DEBUG level.
    if (Log.isLoggable((String) logConfig.tag, 3)) {
      Log.d(tag_, message);
    }
  }

  /**
   * Returns true once the value is swapped from enum_ to enum2, and false as soon as it holds any
   * other object, compared by reference. A failed swap is retried only while the value still reads
   * as enum_.
   */
  public static boolean casState(
    AtomicReference atomicRef,
    Enum<?> enum_,
    Enum<?> enum2
  ) {
    while (!atomicRef.compareAndSet(enum_, enum2)) {
      if (atomicRef.get() != enum_) {
        return false;
      }
    }
    return true;
  }

  /**
   * Passes only when 0 <= i <= i2 <= i3. A start outside 0..i3 is reported first. Otherwise, for i
   * = 2, i2 = 1, i3 = 5, the message is "end index (1) must not be less than start index (2)".
   */
  public static void checkPositionIndexes(
    int i,
    int i2,
    int i3
  ) {
    if (i < 0 || i2 < i || i2 > i3) {
      String str;
      if (i < 0 || i > i3) {
        str = badPositionMessage(i, i3, "start index");
      } else {
        if (i2 >= 0 && i2 <= i3) {
          str = format("end index (%s) must not be less than start index (%s)", i2, i);
        } else {
          str = badPositionMessage(i2, i3, "end index");
        }
      }
      throw new IndexOutOfBoundsException(str);
    }
  }

  public static String badPositionMessage(int i, int i2, String str) {
    if (i < 0) {
      return format("%s (%s) must not be negative", str, i);
    } else if (i2 < 0) {
      throw new IllegalArgumentException("negative size: " + i2);
    }
    return format("%s (%s) must not be greater than size (%s)", str, i, i2);
  }

  public static void logWarning(
    String str,
    String str2
  ) {
    String logMessage = logTag(str);
    // Level 5 is Android's WARN level.
    if (Log.isLoggable((String) logConfig.tag, 5)) {
      Log.w(logMessage, str2);
    }
  }

  public static String logTag(String str) {
    return "PlayGamesServices[" + str + "]";
  }
}
