/* Stand-in for renamed Apache HttpClient internals (dates.DateDefaults: DateUtils' private default patterns and two-digit-year start; not the real library). */
package dates;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import org.apache.http.client.utils.DateUtils;

public final class DateDefaults {
    public static final String[] PATTERNS = {DateUtils.PATTERN_RFC1123, DateUtils.PATTERN_RFC1036, DateUtils.PATTERN_ASCTIME};
    public static final Date TWO_DIGIT_YEAR_START;

    static {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.clear();
        calendar.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
        TWO_DIGIT_YEAR_START = calendar.getTime();
    }

    private DateDefaults() {
    }
}
