package jsontree

import jsontree.JTree.JItem

object TreeWalker {
    /**
     * The item and its descendants in display (pre-)order, the item first. With onlyExpanded, only
     * the children of expanded items are walked.
     */
    fun expandParentsList(tree: JTree, item: JItem, onlyExpanded: Boolean): MutableList<JItem> {
        val items = mutableListOf(item)
        if (!onlyExpanded || tree.hasExpandedChildren(item)) {
            for (child in tree.getChildren(item)) {
                items.addAll(expandParentsList(tree, child, onlyExpanded))
            }
        }
        return items
    }
}
