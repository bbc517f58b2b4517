/* Stand-in for a renamed kotlinx/stdlib internal (ads.dispatch.SourceSequence, a sequence of values; not the real library). */
package ads.dispatch;

public interface SourceSequence<T> extends Iterable<T> {
}
