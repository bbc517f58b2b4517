package app.ui;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

import popup.DismissListener;
import popup.PopupBar;

import views.ViewRegistry;

/**
 * Drag callback for a swipe-to-dismiss view. It lets one pointer drag at a time, limits the drag
 * to horizontal moves, fades the view and settles it either off to one side or back.
 */
public final class SwipeDismissCallback extends drag.PixelConverter {
    public int activePointerId;
    public int originalX;
    public final SwipeDismissBehavior swipeBehavior;

    public SwipeDismissCallback(SwipeDismissBehavior swipeDismissBehavior) {
        this.swipeBehavior = swipeDismissBehavior;
        // -1 means no pointer owns the drag.
        this.activePointerId = -1;
    }

    @Override // drag.PixelConverter
    public final boolean tryCaptureView(int i10, View view) {
        int i11 = this.activePointerId;
        // While one pointer is dragging, a different pointer cannot capture the view.
        return (i11 == -1 || i11 == i10) && this.swipeBehavior.a(view);
    }

    @Override // drag.PixelConverter
    public final int clampViewPositionVertical(int i10, View view) {
        // Returning the current top means the view never moves vertically.
        return view.getTop();
    }

    @Override // drag.PixelConverter
    public final int getViewHorizontalDragRange(View view) {
        return view.getWidth();
    }

    @Override // drag.PixelConverter
    public final int clampViewPositionHorizontal(int i10, View view) {
        int i11;
        int i12;
        int width;
        WeakHashMap viewMap = ViewRegistry.viewMap;
        boolean z5 = view.getLayoutDirection() == 1;
        SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
        int i13 = swipeDismissBehavior.d;
        // Limit the drag to the side(s) the swipe direction allows, mirrored for RTL
        if (i13 == 0) {
            if (z5) {
                i11 = this.originalX - view.getWidth();
                i12 = this.originalX;
            } else {
                i11 = this.originalX;
                width = view.getWidth();
                i12 = width + i11;
            }
        } else if (i13 != 1) {
            i11 = this.originalX - view.getWidth();
            i12 = view.getWidth() + this.originalX;
        } else if (z5) {
            i11 = this.originalX;
            width = view.getWidth();
            i12 = width + i11;
        } else {
            i11 = this.originalX - view.getWidth();
            i12 = this.originalX;
        }
        // Example: originalX 0, width 300, left-to-right, direction 0. The range is [0, 300], so a
        // drag to -50 returns 0.
        return Math.min(Math.max(i11, i10), i12);
    }

    @Override // drag.PixelConverter
    public final void onViewCaptured(int i10, View view) {
        this.activePointerId = i10;
        // originalX is the left edge at capture time. Clamping, fading and both settle targets are
        // all measured from it.
        this.originalX = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            // Keeps the parent from intercepting the rest of this gesture while the view is being
            // dragged.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override // drag.PixelConverter
    public final void onViewDragStateChanged(int i10) {
        DismissListener listener = this.swipeBehavior.b;
        if (listener == null) {
            return;
        }
        PopupBar popupBar = listener.host;
        // State values other than 0, 1 and 2 leave the callback untouched.
        if (i10 == 0) {
            com.google.android.gms.internal.consent_sdk.g_2.D().M(popupBar.managerCallback);
        } else if (i10 == 1 || i10 == 2) {
            com.google.android.gms.internal.consent_sdk.g_2.D().K(popupBar.managerCallback);
        }
    }

    @Override // drag.PixelConverter
    public final void onViewPositionChanged(View view, int i10, int i11) {
        float width = view.getWidth();
        SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
        // Alpha stays 1 up to fraction e of the width past originalX and reaches 0 at fraction f.
        // Example: width 200, e 0.1, f 0.6, originalX 0. The view is opaque up to 20, transparent
        // from 120, and has alpha 0.5 at 70.
        float f5 = (width * swipeDismissBehavior.e) + this.originalX;
        float width2 = (view.getWidth() * swipeDismissBehavior.f) + this.originalX;
        if (i10 <= f5) {
            view.setAlpha(1.0f);
        } else if (i10 >= width2) {
            view.setAlpha(0.0f);
        } else {
            view.setAlpha(Math.min(Math.max(0.0f, 1.0f - ((i10 - f5) / (width2 - f5))), 1.0f));
        }
    }

    @Override // drag.PixelConverter
    public final void onViewReleased(View view, float f5, float f10) {
        int i10;
        boolean z5;
        this.activePointerId = -1;
        int width = view.getWidth();
        // With a fling, its direction decides the outcome. With no horizontal velocity, the view
        // is dismissed once it has moved at least half its width.
        if (f5 != 0.0f) {
            WeakHashMap viewMap = ViewRegistry.viewMap;
            boolean z6 = view.getLayoutDirection() == 1;
            int i11 = this.swipeBehavior.d;
            // Settle back unless the fling points in a direction the swipe mode allows
            if (i11 != 2 && (i11 == 0 ? (z6 ? !(f5 < 0.0f) : !(f5 > 0.0f))
                    : (i11 != 1 || (z6 ? !(f5 > 0.0f) : !(f5 < 0.0f))))) {
                i10 = this.originalX;
                z5 = false;
            } else {
                // The dismiss target is one full width past originalX, on the side where the view
                // currently sits.
                i10 = view.getLeft() < this.originalX ? this.originalX - width : this.originalX + width;
                z5 = true;
            }
        } else {
            // Example: width 300 gives 150, so moving 150 px in either direction dismisses.
            int round = Math.round(view.getWidth() * 0.5f);
            int left = view.getLeft();
            int i12 = this.originalX;
            if (Math.abs(left - i12) >= round) {
                i10 = view.getLeft() < this.originalX ? i12 - width : i12 + width;
                z5 = true;
            } else {
                i10 = i12;
                z5 = false;
            }
        }
        SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
        // When o returns true, the result is handed to DeferredAction on the next animation frame.
        // Otherwise a dismissal is reported immediately.
        if (swipeDismissBehavior.a.o(i10, view.getTop())) {
            DeferredAction deferredAction = new DeferredAction(swipeDismissBehavior, view, z5);
            WeakHashMap viewMap = ViewRegistry.viewMap;
            view.postOnAnimation(deferredAction);
        } else if (z5) {
            DismissListener listener = swipeDismissBehavior.b;
            if (listener != null) {
                listener.onDismiss(view);
            }
        }
    }
}
