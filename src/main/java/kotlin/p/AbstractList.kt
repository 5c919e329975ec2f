package kotlin.p

abstract class AbstractList<E> : AbstractCollection<E>(), List<E> {
    companion object {
        /** Checks if the given [index] is an element index in a collection of the given [size]. */
        fun checkElementIndex(index: Int, size: Int) {
            // For an element index the valid range is 0 until size, so size itself is rejected.
            if (index < 0 || index >= size) {
                throw IndexOutOfBoundsException("index: " + index + ", size: " + size)
            }
        }
        /** Checks if the given [index] is a position index in a collection of the given [size]. */
        fun checkPositionIndex(index: Int, size: Int) {
            // A position index also allows size, as when inserting at the end, so an empty
            // collection accepts only 0.
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException("index: " + index + ", size: " + size)
            }
        }
    }
}
