// Stand-in for an R8-renamed Facebook SDK base class that carries a Bundle of parameters under a
// name (not the real SDK).
package params;

import android.os.Bundle;

public class ParamsBundleBase {
    public final Bundle bundle;
    public final String name;

    public ParamsBundleBase(Bundle bundle, String name) {
        this.bundle = bundle;
        this.name = name;
    }
}
