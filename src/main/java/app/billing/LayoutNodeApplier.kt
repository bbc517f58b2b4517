/*
 * Applies tree edits to FeatureRegistry nodes: root is the top of the tree and current is the node
 * whose children are being edited. An insert links a detached child under current, updates the
 * virtual-child count and locals roots, and attaches the child to the parent's owner. Moves and
 * removes reorder or drop children of current and notify it. Clearing calls onChildRemoved for
 * each child of root and then empties the list. onCleared tells the root's owner that changes were
 * applied.
 */
package app.billing

class LayoutNodeApplier(root: Any?) : Applier<Any?>(root) {
    override fun onCleared() {
        (super.root as FeatureRegistry).owner?.onChangesApplied()
    }

    override fun checkInstance(index: Int, instance: Any?) {
        instance as FeatureRegistry
    }

    override fun insertAt(index: Int, instance: Any?) {
        val child = instance as FeatureRegistry
        val lifecycle = super.current as FeatureRegistry
        // A node may belong to only one tree. A child that already has a parent or an owner fails
        // here before anything changes, and the message dumps both trees.
        check(child.parent == null) { "Cannot insert $child because it already has a parent. This tree: " + lifecycle.dump(0) + " Other tree: " + child.parent?.dump(0) }
        check(child.owner == null) { "Cannot insert $child because it already has an owner. This tree: " + lifecycle.dump(0) + " Other tree: " + child.dump(0) }
        child.parent = lifecycle
        lifecycle.children.add(index, child)
        lifecycle.onChildrenChanged()
        val isVirtual = lifecycle.isVirtual
        val isChildVirtual = child.isVirtual
        if (isChildVirtual) {
            if (isVirtual) {
                throw IllegalArgumentException("Virtual LayoutNode can't be added into a virtual parent")
            }
            // A virtual child is counted on its parent, and a virtual parent rejects a virtual
            // child by throwing.
            lifecycle.virtualChildrenCount += 1
        }
        lifecycle.invalidateMeasure()
        val coordinates = child.delegate.holder
        val localsRoot = lifecycle.localsRoot
        // A virtual parent passes on its own parent's locals root, so locals come from the nearest
        // non-virtual ancestor. A virtual parent with no parent gives null.
        val rootForChild = if (isVirtual) {
            lifecycle.parent?.localsRoot
        } else {
            localsRoot
        }
        coordinates.parentLocals = rootForChild

        // The children of a virtual child take this node's locals directly.
        if (isChildVirtual) {
            val vc = child.children
            val vcCount = vc.size
            if (vcCount > 0) {
                val vcArr = vc.content
                var j = 0
                do {
                    (vcArr[j] as FeatureRegistry).delegate.holder
                        .parentLocals = localsRoot
                    j++
                } while (j < vcCount)
            }
        }
        // Attaching runs last, after links and locals are set, and only when the parent already
        // has an owner.
        lifecycle.owner?.let { child.attach(it) }
    }

    override fun move(from: Int, to: Int, count: Int) {
        val parent = super.current as FeatureRegistry
        if (from == to) return
        var k = 0
        while (k < count) {
            // Backward moves shift both indices by k. Forward moves always take the element at
            // from and insert it at to + count - 2, which accounts for the shift caused by
            // removal. Example: from 0, to 2, count 1 on [A, B, C] removes A and reinserts it at
            // 1, giving [B, A, C].
            val srcIndex = if (from > to) from + k else from
            val dstIndex = if (from > to) to + k else to + count - 2
            val nodes = parent.children
            nodes.add(dstIndex, nodes.removeAt(srcIndex) as FeatureRegistry)
            k++
        }
        parent.onChildrenChanged()
        parent.invalidateMeasure()
        parent.requestRemeasure(false)
    }

    override fun remove(index: Int, count: Int) {
        val parent = super.current as FeatureRegistry
        if (count < 0) {
            throw IllegalArgumentException("count ($count) must be greater than 0")
        }
        // Children are removed from the highest index down to index, so lower indices stay valid
        // during removal. For example, index 2 with count 3 removes 4, then 3, then 2. A count of
        // 0 makes last smaller than index, so nothing is removed.
        var last = count + index - 1
        if (index <= last) {
            while (true) {
                parent.onChildRemoved(parent.children.removeAt(last) as FeatureRegistry)
                if (last == index) return
                last--
            }
        }
    }

    override fun clearChildren() {
        val parent = super.root as FeatureRegistry
        val children = parent.children
        var i = children.size - 1
        if (i >= 0) {
            do {
                // Each child receives onChildRemoved while it is still in the list, going from the
                // last index down to 0. The list is emptied in one step afterwards.
                parent.onChildRemoved(children.content[i] as FeatureRegistry)
            } while ((i != 0).also { i-- })
        }
        children.clear()
    }
}
