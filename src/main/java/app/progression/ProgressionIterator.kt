/*
 * Iterates an arithmetic progression of chars or ints, with kind choosing how next boxes each
 * value. Iteration stops only when next lands exactly on last, so last must be reachable from the
 * start in whole steps.
 */
package app.progression

import java.util.NoSuchElementException

class ProgressionIterator : 
    Iterator<Any>
{
    /**
     * This is cleared while the final element is returned, not after it.
     */
    var hasNext: Boolean
    // 0: iterates chars, 1: iterates ints
    val kind: Int
    val last: Int
    var next: Int
    val step: Int

    constructor(start: Char, endInclusive: Char, step: Int) {
        this.kind = 0
        this.step = step
        this.last = endInclusive.code
        // An empty direction, such as start 5, end 1, step 1, makes hasNext false.
        this.hasNext = if (step > 0) {
            start <= endInclusive
        } else {
            start >= endInclusive
        }

        // For an empty progression next is set to last, so the first call to next or nextInt sees
        // value == last with hasNext false and throws.
        val first: Char
        if (this.hasNext) {
            first = start
        } else {
            first = endInclusive
        }

        this.next = first.code
    }

    constructor(start: Int, endInclusive: Int, step: Int) {
        this.kind = 1
        this.step = step
        this.last = endInclusive
        this.hasNext = if (step > 0) {
            start <= endInclusive
        } else {
            start >= endInclusive
        }

        val first: Int
        if (this.hasNext) {
            first = start
        } else {
            first = endInclusive
        }

        this.next = first
    }

    override fun hasNext(): Boolean {
        return this.hasNext
    }

    /**
     * Char progressions return a boxed Char; int progressions delegate to nextInt, which has the
     * same stepping logic.
     */
    override fun next(): Any {
        if (this.kind == 0) {
            val value: Int = this.next
            if (value == this.last) {
                if (!this.hasNext) {
                    throw NoSuchElementException()
                }

                this.hasNext = false
            } else {
                this.next += this.step
            }

            return value.toChar()
        } else {
            return this.nextInt()
        }
    }

    /**
     * For start 1, end 5, step 2 this returns 1, 3 and 5, then throws.
     */
    fun nextInt(): Int {
        val value: Int = this.next
        if (value == this.last) {
            if (!this.hasNext) {
                throw NoSuchElementException()
            }

            this.hasNext = false
        } else {
            this.next += this.step
        }

        return value
    }
}
