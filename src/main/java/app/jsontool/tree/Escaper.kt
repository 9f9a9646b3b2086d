package app.jsontool.tree

object Escaper {
    /**
     * Shows control characters as escapes, e.g. a line break as \n, so a row stays one line.
     */
    fun escape(text: String): String = buildString {
        for (c in text) {
            when {
                c == '\n' -> append("\\n")
                c == '\r' -> append("\\r")
                c == '\t' -> append("\\t")
                c.isISOControl() -> append(String.format("\\u%04x", c.code))
                else -> append(c)
            }
        }
    }
}
