/*
 * Reads from a segmented byte buffer. readLine consumes one line up to a known newline offset and
 * drops a carriage return that comes just before it. selectPrefix matches the buffer's leading
 * bytes against a trie packed into an int array, walking the circular segment list without
 * consuming any bytes.
 */
package bufferutil

import bytestream.BufferSegment
import bytestream.SegmentedBuffer
import bytestream.SelectOptions

object CategoryFilter {
    /**
     * Index i holds the byte for the lowercase hex digit of value i.
     */
    val hexDigitBytes: ByteArray = "0123456789abcdef".toByteArray(Charsets.UTF_8)

    /**
     * newline is the offset of the line feed. For "ab\r\n" with newline 3 the byte at 2 is 13, so
     * "ab" is read and two bytes are skipped; for "ab\n" with newline 2 the fallback reads "ab"
     * and skips one. At offset 0 the carriage-return check is skipped and an empty string is
     * returned.
     */
    fun readLine(buffer: SegmentedBuffer, newline: Long): String {
        if (newline > 0) {
            val beforeNewline: Long = newline - 1
            if (buffer.getByte(beforeNewline) == 13.toByte()) {
                val readUtf8: String = buffer.readString(beforeNewline, Charsets.UTF_8)
                buffer.skip(2L)
                return readUtf8
            }
        }
        val line: String = buffer.readString(newline, Charsets.UTF_8)
        buffer.skip(1L)
        return line
    }

    /**
     * Each trie node is a pair (scanOrSelect, prefixIndex) followed by its data, and a prefixIndex
     * other than -1 records the longest option matched so far. A step of zero or more is the
     * result index; a negative step is the next trie position, negated. Example: trie [2, -1, 97,
     * 98, 0, 1] with leading byte 98 misses 97, matches at index 3 and returns trie[3 + 2] = 1.
     */
    fun selectPrefix(buffer: SegmentedBuffer, options: SelectOptions, selectTruncated: Boolean): Int {
        val head: BufferSegment? = buffer.head
        if (head != null) {
            var data: ByteArray = head.data
            var pos: Int = head.pos
            var limit: Int = head.limit
            val trie: IntArray = options.trie
            var segment: BufferSegment? = head
            var prefixIndex: Int = -1
            var trieIndex: Int = 0
            navigate@ while (true) {
                val scanOrSelect: Int = trie[trieIndex++]
                val possiblePrefixIndex: Int = trie[trieIndex++]
                if (possiblePrefixIndex != -1) {
                    prefixIndex = possiblePrefixIndex
                }
                // segment becomes null once the walk wraps back to head, which means the buffer is
                // used up. One more node is still read first, so a prefix ending exactly at the
                // buffer's end is recorded.
                if (segment == null) {
                    break
                }
                var nextStep: Int = 0
                var nextPos: Int = 0
                if (scanOrSelect < 0) {
                    // a negative entry scans a run of bytes that must all match
                    val trieLimit: Int = trieIndex + (scanOrSelect * -1)
                    while (true) {
                        nextPos = pos + 1
                        val byte: Int = data[pos].toInt() and 0xff
                        val nextTrieIndex: Int = trieIndex + 1
                        if (byte != trie[trieIndex]) {
                            return prefixIndex
                        }
                        val scanComplete: Boolean = nextTrieIndex == trieLimit
                        if (nextPos == limit) {
                            segment = segment!!.next!!
                            nextPos = segment.pos
                            data = segment.data
                            limit = segment.limit
                            if (segment === head) {
                                if (!scanComplete) {
                                    // Wrapping mid-scan means the buffer holds only part of a run,
                                    // so the walk exits as truncated.
                                    break@navigate
                                }
                                segment = null
                            }
                        }
                        if (scanComplete) {
                            nextStep = trie[nextTrieIndex]
                            break
                        }
                        pos = nextPos
                        trieIndex = nextTrieIndex
                    }
                } else {
                    // a non-negative entry selects one of several next bytes
                    nextPos = pos + 1
                    val byte: Int = data[pos].toInt() and 0xff
                    val selectLimit: Int = trieIndex + scanOrSelect
                    while (true) {
                        if (trieIndex == selectLimit) {
                            return prefixIndex
                        }
                        if (byte == trie[trieIndex]) {
                            nextStep = trie[trieIndex + scanOrSelect]
                            if (nextPos == limit) {
                                segment = segment!!.next!!
                                nextPos = segment.pos
                                data = segment.data
                                limit = segment.limit
                                if (segment === head) {
                                    segment = null
                                }
                            }
                            break
                        }
                        trieIndex++
                    }
                }
                if (nextStep >= 0) {
                    return nextStep
                }
                trieIndex = -nextStep
                pos = nextPos
            }
            // Used-up input returns -2 when selectTruncated is set and otherwise the best prefix
            // found; an empty buffer gives -2 or -1 by the same flag.
            return if (selectTruncated) -2 else prefixIndex
        }
        return if (!selectTruncated) -1 else -2
    }
}
