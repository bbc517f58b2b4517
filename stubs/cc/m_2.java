// Stand-in for the HTTP client's request builder (Ktor HttpRequestBuilder), R8-renamed to cc.m_2
// (not the real library): o() appends a header.
package cc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class m_2 {
    public final Map<String, List<String>> headers = new LinkedHashMap<>();

    public void o(String name, String value) {
        List<String> values = headers.get(name);
        if (values == null) {
            values = new ArrayList<>();
            headers.put(name, values);
        }
        values.add(value);
    }
}
