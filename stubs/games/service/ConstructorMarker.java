/* Stand-in for a renamed Google Play services base class (games.service.ConstructorMarker, the Games API options; not the real SDK). */
package games.service;

public class ConstructorMarker {
}
