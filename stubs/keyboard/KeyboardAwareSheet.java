/* Stand-in for a renamed bottom sheet that follows the keyboard (keyboard.KeyboardAwareSheet; not the real library). */
package keyboard;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class KeyboardAwareSheet {
    public BottomSheetBehavior behavior;
    public View contentView;
    public KeyboardObserver keyboardLayout;
}
