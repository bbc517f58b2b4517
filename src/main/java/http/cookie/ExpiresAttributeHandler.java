/*
 * Parses a cookie's expires value by trying each date pattern in order and stores the first date
 * that parses as the cookie's expiry. It uses the configured patterns, or the defaults when none
 * were given. Formatters are kept per thread in a soft-referenced map keyed by pattern, so a
 * thread builds each formatter once until memory pressure clears the map. A value that no pattern
 * accepts raises MalformedCookieException carrying the original, still-quoted text.
 */
package http.cookie;

import dates.DateDefaults;
import dates.DateFormatCache;
import app.events.EventStrings;
import org.apache.http.cookie.CommonCookieAttributeHandler;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.cookie.SetCookie;
import org.apache.http.impl.cookie.AbstractCookieAttributeHandler;

import java.lang.ref.SoftReference;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class ExpiresAttributeHandler extends AbstractCookieAttributeHandler implements CommonCookieAttributeHandler {
  public final String[] datePatterns;

  public ExpiresAttributeHandler(String[] datePatterns) {
    this.datePatterns = datePatterns;
  }

  @Override
  public final String getAttributeName() {
    return "expires";
  }

  @Override
  public final void parse(SetCookie cookie, String value) throws MalformedCookieException {
    if (value == null) {
      throw new MalformedCookieException("Missing value for 'expires' attribute");
    }
    String[] defaultPatterns = DateDefaults.PATTERNS;
    String[] configuredPatterns = this.datePatterns;
    String[] patterns = configuredPatterns != null ? configuredPatterns : DateDefaults.PATTERNS;
    // A value wrapped in single quotes is parsed without them
    String unquoted = value;
    // The length check keeps a lone "'" from counting as both the opening and the closing quote.
    if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
      unquoted = EventStrings.trimSuffix(1, 1, value);
    }
    int length = patterns.length;
    Date date = null;
    int i = 0;
    while (true) {
      if (i < length) {
        String pattern = patterns[i];
        // Formats are cached per thread, keyed by pattern
        ThreadLocal formats = DateFormatCache.FORMATS;
        Map map = (Map) ((SoftReference) formats.get()).get();
        // A cleared soft reference yields null. A fresh map is then built and stored for this
        // thread.
        if (map == null) {
          map = new HashMap<>();
          formats.set(new SoftReference<>(map));
        }
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) map.get(pattern);
        if (simpleDateFormat == null) {
          // The US locale and GMT fix how month names, day names and the zone are read, whatever
          // the device settings.
          simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
          simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
          map.put(pattern, simpleDateFormat);
        }
        simpleDateFormat.set2DigitYearStart(DateDefaults.TWO_DIGIT_YEAR_START);
        ParsePosition parsePosition = new ParsePosition(0);
        Date parse = simpleDateFormat.parse(unquoted, parsePosition);
        // A pattern counts as matching when it consumed any input. Text after the matched prefix
        // is ignored.
        if (parsePosition.getIndex() != 0) {
          date = parse;
          break;
        }
        i++;
      } else {
        break;
      }
    }
    if (date != null) {
      cookie.setExpiryDate(date);
    } else {
      StringBuilder sb = new StringBuilder();
      sb.append("Invalid 'expires' attribute: ");
      sb.append(value);
      throw new MalformedCookieException(sb.toString());
    }
  }
}
