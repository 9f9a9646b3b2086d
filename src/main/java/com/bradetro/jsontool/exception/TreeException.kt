package com.bradetro.jsontool.exception

/**
 * A tree operation that the document's shape does not allow.
 */
class TreeException(message: String) : RuntimeException(message)
