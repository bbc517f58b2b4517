/* Stand-in for a renamed library internal (elements.ElementCollection, an indexed element holder; not the real library). */
package elements;

public interface ElementCollection {
    int size();

    Object get(int index);
}
