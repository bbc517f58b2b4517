/* Stand-in for a renamed Compose saveable internal (savers.Saver, androidx.compose.runtime.saveable.Saver;
   not the real library): turns a value into its saveable form. */
package savers;

public interface Saver {
    Object save(Object value);
}
