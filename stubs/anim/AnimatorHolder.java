/* Stand-in for a renamed AndroidX/Material internal (anim.AnimatorHolder, the slot of a running animator; not the real library). */
package anim;

public class AnimatorHolder {
    public Object current;
}
