package com.bradetro.jsontool.core

/**
 * Text posted on the EventBus for MainActivity, e.g. SHARE_TEXT to share it.
 */
class TextEvent(val type: String, val text: String)
