/*
 * Gives a list its size from f() and has removeAt(i) return h(i).
 */
package kotlin.p

abstract class AbstractMutableList<E> protected constructor() : java.util.AbstractList<E>(), List<E> {
    final override val size: Int
        get() = f()

    abstract fun f(): Int

    abstract fun h(i: Int): E

    final override fun removeAt(i: Int): E {
        return h(i)
    }
}
