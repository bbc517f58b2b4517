/*
 * Implements s_2 around the p_2 passed in as g. Most calls are forwarded to g.b, the two flags and
 * the Long come straight from the constructor, and b and o step g.z down and up. It also keeps its
 * own registry of p_2 objects (m adds, p removes) and of mutable sets (l records). Removing a p_2
 * deletes its c from every recorded set, and r does this for all registered ones at once.
 */
package androidx.compose.runtime

import Z.C0_2
import Z.T_2
import Z.V_2
import Z.W_2
import Z.X
import Z.e0_2
import Z.p_2
import Z.r_2
import Z.s_2
import Z.v_2
import h0.e_2
import h0.j_2
import xc.i_2

class a_2(
    private val g: p_2,
    private val a: Long,
    private val b: Boolean,
    private val c: Boolean,
    policy: T_2
) : s_2() {

    /**
     * Starts out holding j_2.d, and h reads it back as an e0_2.
     */
    private val f: X<Any?> =
        ParcelableSnapshotMutableState(j_2.d, T_2.d)

    private val e = linkedSetOf<p_2>()
    /**
     * Stays null until the first call to l, so p and r skip the set cleanup when no sets were
     * recorded.
     */
    private var d: HashSet<MutableSet<Any?>>? = null

    override fun g(): r_2 = g.g
    override fun h(): e0_2 = (f as C0_2<*>).value as e0_2
    override fun i(): i_2 = g.b.i()

    override fun c(): Boolean = g.b.c()
    override fun d(): Boolean = b
    override fun e(): Boolean = c
    override fun f(): Long = a

    override fun a(composition: v_2, content: e_2) =
        g.b.a(composition, content)

    override fun j(composition: v_2) {
        g.b.j(g.g)
        g.b.j(composition)
    }

    /**
     * Each b undoes one o on the g.z counter.
     */
    override fun b()  { g.z-- }
    override fun o() { g.z++ }
    override fun k(reference: W_2): V_2? = g.b.k(reference)
    override fun n(composition: v_2) = g.b.n(composition)
    override fun q(composition: v_2) = g.b.q(composition)

    /**
     * e is a linked set, so a repeated composer is kept once and r visits them in insertion order.
     */
    override fun m(composer: p_2) { e += composer }

    override fun l(set: MutableSet<Any?>) {
        (d ?: hashSetOf<MutableSet<Any?>>().also { d = it }).add(set)
    }

    override fun p(composer: p_2) {
        d?.forEach { it.remove(composer.c) }
        e.remove(composer)
    }

    // Drops every registered composer from the recorded sets and forgets them.
    fun r() {
        // Returns early when nothing is registered, so the recorded sets are not walked at all.
        if (e.isEmpty()) return
        d?.let { sets -> e.forEach { composer -> sets.forEach { it.remove(composer.c) } } }
        e.clear()
    }
}
