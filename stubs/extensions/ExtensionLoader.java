/* Stand-in for ExoPlayer (as bundled in Play services ads)'s DefaultExtractorsFactory.ExtensionLoader (not the real library). */
package extensions;

import java.lang.reflect.Constructor;

public class ExtensionLoader {
    private final String className;
    private final Class<?>[] parameterTypes;

    public ExtensionLoader(String className, Class<?>... parameterTypes) {
        this.className = className;
        this.parameterTypes = parameterTypes;
    }

    public Constructor<?> loadConstructor() throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).getConstructor(parameterTypes);
    }
}
