/* Stand-in for Material Components' BottomSheetBehavior under its R8 member names (e = peek height auto, d = peek height, i = setPeekHeight; not the real library). */
package com.google.android.material.bottomsheet;

public class BottomSheetBehavior {
    public boolean e;
    public int d;

    public void i(int peekHeight) {
        this.e = false;
        this.d = Math.max(0, peekHeight);
    }
}
