/*
 * Replaces a mutable list's contents with another list's elements, and leaves it untouched when
 * the two lists are already equal.
 */
package ie.evbelor.scorekeeperforzombiedice.storage

fun <E> MutableList<E>.replaceWith(inputList: List<E>) {
    replaceAllInternal(this, inputList)
}

private fun <E> replaceAllInternal(list: MutableList<E>, inputList: List<E>) {
    // We want to avoid mutating list
    if (list == inputList) {
        return
    }
    list.clear()
    list.addAll(inputList)
}
