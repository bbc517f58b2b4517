/*
 * A FrameLayout that holds at most one child, exposed as adContainerView, and carries a random
 * UUID that is fixed when the view is constructed. Every addView overload calls checkCanAddChild
 * before it hands off to FrameLayout, so adding a second child throws TooManyChildrenException.
 */
package com.brirarix.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import java.util.UUID

class NativeAdView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * Read again on each access, so it returns null while the view has no child.
     */
    val adContainerView get() = children.firstOrNull()
    val uuid: UUID = UUID.randomUUID()

    override fun addView(child: View?) {
        checkCanAddChild()
        super.addView(child)
    }

    override fun addView(child: View?, index: Int) {
        checkCanAddChild()
        super.addView(child, index)
    }

    override fun addView(child: View?, width: Int, height: Int) {
        checkCanAddChild()
        super.addView(child, width, height)
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        checkCanAddChild()
        super.addView(child, params)
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        checkCanAddChild()
        super.addView(child, index, params)
    }

    // Only a single ad container child is allowed
    private fun checkCanAddChild() {
        // The check runs before the add, so any overload throws once a child is present; after
        // that child is removed, a new one can be added.
        if (childCount > 0) {
            throw TooManyChildrenException()
        }
    }
}
