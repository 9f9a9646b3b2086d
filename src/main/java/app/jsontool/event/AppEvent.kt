package app.jsontool.event

/**
 * An action from a list row for MainActivity: type names it, value is an item id or a URL.
 */
class AppEvent(val type: String, val value: String)
