package options

/**
 * How JTree.exportJson writes the document: indented or compact, as JSON or as XML.
 */
class JsonExport(val pretty: Boolean, val asXml: Boolean)
