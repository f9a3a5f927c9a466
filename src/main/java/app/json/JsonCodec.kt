/*
 * Converts values to and from JSON text through a serialization strategy, with a shared Default
 * instance. Decoding runs a JsonDecoder over a JsonLexer and then rejects any non-whitespace text
 * left after the value. Encoding writes into a JsonWriter whose char buffer is reused from a
 * shared pool when one is free and otherwise is a fresh 128-char array.
 */
package app.json

import app.jsoninternal.CharMapping
import app.jsoninternal.CharPools
import app.jsoninternal.JsonDecoder
import app.jsoninternal.JsonLexer
import app.dispatch2.JsonWriter
import app.bridge2.DispatchHandler
import app.config.JsonConfig
import app.serialization.SerialStrategy
import app.jsondefaults.JsonDefaults
import kotlin.collections.i
import kotlinx.serialization.json.internal.WriteMode

class JsonCodec {
    @JvmField
    val config = JsonConfig(1)

    @JvmField
    val json = JsonDefaults.getDefaults()

    @JvmField
    val pool = DispatchHandler(8)

    fun decodeFromString(strategy: SerialStrategy<*>, data: String): Any? {
        val lexer = JsonLexer(data)
        val decoder = JsonDecoder(this, WriteMode.OBJ, lexer, strategy.descriptor())
        val result = decoder.decodeSerializableValue(strategy)
        val src = lexer.getSource() as String
        var pos = lexer.getPosition()
        // token class of the first non-whitespace character after the value; 10 means end of input
        var tc: Byte
        // Skips spaces, newlines, carriage returns and tabs; for "{} " the loop reaches the end
        // with tc 10 and the value is returned, while for "{} x" it stops at x and decoding fails.
        while (true) {
            tc = 10
            // A position of -1 is treated like reaching the end of the input.
            if (pos == -1 || pos >= src.length) {
                lexer.setPosition(src.length)
                break
            }
            val newPos = pos + 1
            val ch = src[pos]
            if (ch != ' ' && ch != '\n' && ch != '\r' && ch != '\t') {
                lexer.setPosition(newPos)
                tc = CharMapping.code(ch)
                break
            }
            pos = newPos
        }
        if (tc == 10.toByte()) {
            return result
        }
        // The lexer sits one past the offending character, so position minus one points at it.
        val lastChar = data[lexer.getPosition() - 1]
        JsonLexer.fail(lexer, "Expected EOF after parsing, but had $lastChar instead", 0, 6)
        throw NullPointerException()
    }

    fun encodeToString(strategy: SerialStrategy<*>, value: Any?): String {
        val jw = JsonWriter(2, false)
        val pool = CharPools.getArrayPool()
        var arr: CharArray? = null
        // Removing the last buffer and subtracting its length from the pool size happen under one
        // lock, so two encoders locking this pool cannot take the same array.
        synchronized(pool) {
            val buffers = pool.getBuffers() as i
            val empty = buffers.isEmpty()
            arr = null
            val taken = (if (empty) null else buffers.removeLast()) as CharArray?
            if (taken != null) {
                pool.setSize(pool.getSize() - taken.size)
                arr = taken
            }
        }
        jw.setBuffer(arr ?: CharArray(128))
        try {
            CharMapping.encodeTo(this, jw, strategy, value)
            return jw.toString()
        } finally {
            // release runs after toString and also when encoding throws.
            jw.release()
        }
    }

    companion object {
        @JvmField
        val Default = JsonCodec()
    }
}
