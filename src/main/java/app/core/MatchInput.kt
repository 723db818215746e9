package app.core

/** Input to split and the function finding the next separator match (index, length) from an index. */
internal class MatchInput(
    val input: CharSequence,
    val getNextMatch: (CharSequence, Int) -> Pair<Int, Int>?,
)
