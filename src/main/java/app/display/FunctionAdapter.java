/*
 * A Function whose behavior is fixed by type: 0 lists a directory's files, 1 wraps a File array as
 * a list, 2 and 3 lower- or upper-case a string in the default locale, and other values hand the
 * string to library helpers.
 */
package app.display;

import com.mbridge.msdk.config.component.time.TimeCpt;

import java.io.File;
import java.util.Arrays;
import java.util.function.Function;

public final class FunctionAdapter implements Function {
    public final int type;

    public FunctionAdapter(int type) {
        this.type = type;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.type) {
            case 0:
                return ((File) obj).listFiles();
            case 1:
                return Arrays.asList((File[]) obj);
            case 2:
                return ((String) obj).toLowerCase();
            case 3:
                return ((String) obj).toUpperCase();
            case 4:
                return TimeCpt.h((String) obj);
            // Every type other than 0 to 4 ends up here.
            default:
                return com.mbridge.msdk.config.dynamic.binddata.wrapper.a_2.b((String) obj);
        }
    }
}
