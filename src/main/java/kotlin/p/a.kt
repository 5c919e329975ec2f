package kotlin.p

/**
 * An abstract read-only collection, the base of b_2: subclasses give size and iterator.
 */
abstract class a<E> protected constructor() : AbstractCollection<E>()
