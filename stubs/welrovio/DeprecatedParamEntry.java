// Stand-in for the Facebook SDK's DeprecatedParamFilter under its renamed name (not the real SDK):
// an event name and its deprecated parameters.
package welrovio;

import java.util.List;

public final class DeprecatedParamEntry {
    public String eventName;
    public List<String> params;
}
