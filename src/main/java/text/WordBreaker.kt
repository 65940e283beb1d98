package text

import androidx.compose.ui.text.android.CharSequenceCharacterIterator
import java.text.BreakIterator
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * This class finds the word boundaries in the input text.
 *
 * @param charSequence The text to be searched in.
 * @param start The offset where the boundaries search is started from.
 * Note: the start value must be within the indices of the text.
 * @param end the offset where the boundaries search is ended.
 * Note: the end value must be within the indices of the text.
 * @param locale The locale used to find the word boundaries.
 */
class WordBreaker(charSequence: CharSequence, start: Int, end: Int, locale: Locale) {

    /**
     * Assigned in the init block below, after both indices are checked.
     */
    private val text: CharSequence

    init {
        // An index equal to the length is accepted, so the range may be empty at the very end of
        // the text.
        require(start >= 0 && start <= charSequence.length) { "input start index is outside the CharSequence" }
        require(end >= 0 && end <= charSequence.length) { "input end index is outside the CharSequence" }
        text = charSequence
    }

    private val breakIterator: BreakIterator =
        BreakIterator.getWordInstance(locale)

    /*
      Bounds of the text reaching RANGE_SIZE characters before start and after end,
      clamped to the text.
     */
    private val prefixStart = max(0, start - RANGE_SIZE)
    /**
     * Reads text, which the earlier init block has already set because initializers run in
     * declaration order. Example: length 120, start 30, end 100 gives prefixStart 0 and suffixEnd
     * 120.
     */
    private val suffixEnd = min(text.length, end + RANGE_SIZE)

    init {
        // The iterator is given the range from start to end of the text.
        breakIterator.setText(
            CharSequenceCharacterIterator(
                text,
                start,
                end
            )
        )
    }

    companion object {
        const val RANGE_SIZE = 50
    }
}
