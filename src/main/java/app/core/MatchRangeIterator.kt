/*
 * Splits an input into the index ranges that lie between successive separator matches, computing
 * one range at a time. State -1 means the next range is not yet computed, so both hasNext and next
 * call computeNext, and next resets the state to -1 after handing out a value.
 */
package app.core

import java.util.NoSuchElementException

/** 依次产出输入中各分隔符匹配之间的下标范围。 */
internal class MatchRangeIterator internal constructor(private val input: MatchInput) : Iterator<IntRange> {
    private var state = -1 // -1=尚未算, 0=无更多, 1=有下一个
    private var nextResult: IntRange? = null
    private var start = 0
    private var nextSearch = 0

    init {
        start = 0.coerceIn(0, input.input.length)
        nextSearch = start
    }

    private fun computeNext() {
        if (nextSearch < 0) {
            state = 0
            nextResult = null
            return
        }
        if (nextSearch > input.input.length) {
            nextResult = IntRange(start, input.input.lastIndex)
            nextSearch = -1
            state = 1
            return
        }

        val match = input.getNextMatch(input.input, nextSearch)
        if (match == null) {
            nextResult = IntRange(start, input.input.lastIndex)
            nextSearch = -1
            state = 1
            return
        }

        val index = match.first
        val length = match.second

        nextResult = start until index
        start = index + length
        // An empty match would be found again at the same index, so the search moves on by one to
        // guarantee progress. A ',' match at 1 in "a,b" yields 0..0, then 2..2.
        nextSearch = start + if (length == 0) 1 else 0

        state = 1
    }

    override fun hasNext(): Boolean {
        if (state == -1) computeNext()
        return state == 1
    }

    override fun next(): IntRange {
        if (state == -1) computeNext()
        if (state == 0) throw NoSuchElementException()
        val result = nextResult as IntRange
        nextResult = null
        state = -1
        return result
    }
}
