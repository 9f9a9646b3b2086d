/*
 * Tests HeaderReader over okio buffers: it must read the header lines in order, stop at the blank
 * line leaving the body in the source, and throw EOFException when the source ends first.
 */
package app.http

import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.EOFException

class HeaderReaderTest {

    @Test
    fun readsTheHeaderLinesUpToTheBlankLine() {
        val source = Buffer().writeUtf8("Content-Type: application/json\r\nX-Count: 2\r\n\r\nbody")
        val headers = HeaderReader(source).readHeaders()
        assertEquals(listOf("Content-Type", "X-Count"), headers.names().toList())
        assertEquals("application/json", headers["Content-Type"])
        assertEquals("body", source.readUtf8())
    }

    @Test(expected = EOFException::class)
    fun aSourceThatEndsBeforeTheBlankLineFails() {
        HeaderReader(Buffer().writeUtf8("X-Count: 2\r\n")).readHeaders()
    }
}
