/* Stand-in for a renamed Apache HttpClient internal (dates.DateFormatCache: DateUtils' per-thread formatter cache; not the real library). */
package dates;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public final class DateFormatCache {
    public static final ThreadLocal<SoftReference<Map<String, SimpleDateFormat>>> FORMATS =
            ThreadLocal.withInitial(() -> new SoftReference<>(new HashMap<>()));

    private DateFormatCache() {
    }
}
