/* Stand-in for an R8-renamed library internal (app.binding.ClassBinding, a class-to-component binding; not the real library). */
package app.binding;

public class ClassBinding {
}
