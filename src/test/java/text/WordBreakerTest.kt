/*
 * Checks that WordBreaker accepts a start/end range inside the text, even an empty one at its end,
 * and throws IllegalArgumentException for negative or past-the-end indices.
 */
package text

import org.junit.Assert.assertThrows
import org.junit.Test
import java.util.Locale

class WordBreakerTest {
    @Test
    fun acceptsARangeInsideTheText() {
        WordBreaker("Hello world", 6, 11, Locale.US)
        WordBreaker("Hi", 2, 2, Locale.US)
    }

    @Test
    fun rejectsAnIndexOutsideTheText() {
        for ((start, end) in listOf(-1 to 1, 3 to 3, 0 to 3, 0 to -1))
            assertThrows(IllegalArgumentException::class.java) { WordBreaker("Hi", start, end, Locale.US) }
    }
}
