/*
 * Maintains an editable, expandable tree view over a Gson JSON document, where a root JsonElement
 * is wrapped in JItem nodes whose children are created lazily by getChildren and cached by parent
 * id in childCache. The visible rows are kept in orderedItems in depth-first display order, and
 * expanding, collapsing, moving, adding and removing splice that order so each item's visible
 * descendants stay directly behind it. Every edit changes both the Gson container (through
 * reflection into its backing list or map when a position is needed) and the cached child list,
 * and the two must stay in step because key names and indexes are looked up by position. load (or
 * jmesPath, which calls it) must run first, since most operations dereference root or a parent
 * with !!. queryItems filters the visible rows by text, and exportJson serializes the whole tree
 * or one item to JSON or XML.
 */
package jsontree

import com.github.underscore.U
import com.github.underscore.Xml
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.stream.JsonReader
import com.bradetro.jsontool.exception.TreeException
import io.burt.jmespath.Expression
import io.burt.jmespath.JmesPath
import io.burt.jmespath.gson.GsonRuntime
import java.io.Reader
import java.io.StringReader
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.stream.Collectors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLog
import options.JsonExport
import org.apache.commons.collections4.map.ListOrderedMap
import org.apache.commons.lang3.reflect.FieldUtils

class JTree {
    /**
     * Null means an empty tree; load and copyFrom set it and clear resets it.
     */
    var root: JItem? = null
        private set
    // Current filter text used by queryItems
    private var filterText: String = ""
    /**
     * Maps a parent id to its mutable child list. Mutations edit these lists in place, so a list
     * must mirror its Gson container's order. Dropping an entry makes the next getChildren build
     * new JItems with new ids that no longer match rows in orderedItems.
     */
    private val childCache = HashMap<String, MutableList<JItem>>()
    // Visible items in display order
    private val orderedItems = ListOrderedMap<String, JItem>()
    /**
     * Shared list returned by getChildren for null and primitive elements, which never get a
     * childCache entry.
     */
    private val emptyList: MutableList<JItem> = arrayListOf()

    companion object TreeUtils {
        fun isRoot(item: JItem): Boolean = item.parent == null
        // Only containers have a type name here; primitives and null throw.
        fun typeName(item: JItem): String = when {
            item.element.isJsonArray -> "ARRAY"
            item.element.isJsonObject -> "OBJECT"
            else -> throw TreeException("Primitives can not be the root!")
        }

        // Builds the row label: null gives its JSON text, booleans and numbers their raw text, and
        // strings are quoted. Containers show their member count, so an object with 3 members
        // gives "{3}" and an empty array gives "[0]".
        fun describe(tree: JTree, item: JItem): String = when {
            item.element.isJsonNull -> item.element.toString()
            item.element.isJsonPrimitive && item.element.asJsonPrimitive.isBoolean -> item.element.asJsonPrimitive.asString
            item.element.isJsonPrimitive && item.element.asJsonPrimitive.isNumber -> item.element.asJsonPrimitive.asString
            item.element.isJsonObject -> "{${tree.childCount(item)}}"
            item.element.isJsonArray -> "[${tree.childCount(item)}]"
            else -> "\"${item.element.asJsonPrimitive.asString}\""
        }

        // Reads the backing list of the array via reflection
        private fun getElements(array: JsonArray): MutableList<JsonElement> {
            // JsonArray has no positional insert, so its backing list is read from the field
            // "elements" and edited in place. Only IllegalAccessException is turned into a
            // TreeException.
            return try {
                @Suppress("UNCHECKED_CAST")
                FieldUtils.readDeclaredField(array, "elements", true) as MutableList<JsonElement>
            } catch (e: IllegalAccessException) {
                throw TreeException("Cannot get array elements!")
            }
        }

        // Reads the backing map of the object via reflection
        private fun getMembersMap(obj: JsonObject): LinkedTreeMap<String, JsonElement> {
            return try {
                @Suppress("UNCHECKED_CAST")
                FieldUtils.readDeclaredField(obj, "members", true) as LinkedTreeMap<String, JsonElement>
            } catch (e: IllegalAccessException) {
                throw TreeException("Cannot get object members!")
            }
        }

        // Inserts into the live list, shifting later elements right; idx equal to the size
        // appends.
        private fun addElement(idx: Int, el: JsonElement, array: JsonArray) {
            getElements(array).add(idx, el)
        }

        // JsonObject cannot insert a member at a position, so the key order is rebuilt. For
        // example, keys [a,b,c] with idx 1 and key "x" give [a,x,b,c], and every other key keeps
        // its old value.
        private fun putMember(idx: Int, element: JsonElement, key: String, obj: JsonObject) {
            val newMap = LinkedTreeMap<String, JsonElement>()
            val names = ArrayList(obj.keySet())
            names.add(idx, key)
            for (i in names.indices) {
                val memberName = names[i]
                if (i == idx) newMap[memberName] = element else newMap[memberName] = obj[memberName]
            }
            // The new map is built completely before the backing map is cleared, because the loop
            // above reads old values through obj.
            val members = getMembersMap(obj)
            members.clear()
            members.putAll(newMap)
        }

        private fun removeElement(idx: Int, array: JsonArray) {
            getElements(array).removeAt(idx)
        }

        // Matches case-insensitively on the row label, and for object members also on the key
        // name. Root and array items match only by label. For example, member "Name": "Bob"
        // matches both "bob" and "nam".
        private fun matchesKey(tree: JTree, item: JItem, key: String): Boolean {
            val desc = describe(tree, item)
            if (desc.contains(key, ignoreCase = true)) return true
            return if (!isRoot(item) && !tree.isJsonArrayItem(item)) {
                tree.getPathSegment(item).contains(key, ignoreCase = true)
            } else false
        }
    }

    /**
     * Identity is the id alone, so two items wrapping the same element are different items. Ids
     * come from one AtomicLong, so they are distinct across every JTree in the process.
     */
    class JItem private constructor(val id: String, var parent: JItem?, val element: JsonElement) {

        fun detachParent() {
            parent = null
        }

        /**
         * Deep-copies the element and keeps the same parent, but gets a new id. No children are
         * copied; getChildren later builds them from the copied element.
         */
        fun copy(): JItem {
            val p = parent
            if (p == null) {
                return ofRoot(element.deepCopy())
            }
            return of(p, element.deepCopy())
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as JItem
            if (id != other.id) return false
            return true
        }

        override fun hashCode(): Int = id.hashCode()

        companion object {
            // The first id issued is "1"; ids are never reused.
            private val counter = AtomicLong()

            @JvmStatic
            fun of(parent: JItem, jsonElement: JsonElement): JItem =
                JItem(counter.incrementAndGet().toString(), parent, jsonElement)

            fun ofRoot(jsonElement: JsonElement): JItem =
                JItem(counter.incrementAndGet().toString(), null, jsonElement)
        }
    }

    /**
     * Root gives "", array members give "[i]", and object members give ".key", without the dot
     * directly under the root. For {"a":{"b":[5,6]}}, the item 6 yields tokens "a", ".b" and
     * "[1]", which getPath joins to "a.b[1]".
     */
    private fun pathToken(item: JItem): String {
        val parent = item.parent ?: return ""
        if (isJsonArrayItem(item)) {
            return "[" + indexInParent(item) + "]"
        }
        return (if (!TreeUtils.isRoot(parent)) "." else "") + getPathSegment(item)
    }

    // Number of visible descendants that directly follow the item in display order
    private suspend fun countSubtree(v: JItem) = withContext(Dispatchers.Default) {
        val start = orderedItems.indexOf(v.id)
        val level = depth(v)
        val size = orderedItems.size
        var count = 0
        for (i in start + 1 until size) {
            val item = orderedItems.getValue(i)!!
            if (depth(item) <= level) break
            count++
        }
        count
    }

    /**
     * Returns a copy, so later splices of orderedItems do not change a list already handed out.
     */
    private fun allItems(): List<JItem> = ArrayList(orderedItems.valueList())

    /**
     * Resets the view to the root plus its direct children, with everything deeper collapsed.
     * childCache is kept, so children already built keep their ids.
     */
    private fun rebuildOrder() {
        orderedItems.clear()
        val r = root
        if (r != null) {
            orderedItems[r.id] = root
            for (child in getChildren(r)) {
                orderedItems[child.id] = child
            }
        }
    }

    // Debug hooks, left empty
    private fun debugLog(message: String) {}

    private fun debugFlush() {}

    private fun requireTree(condition: Boolean, message: String) {
        if (!condition) {
            throw TreeException(message)
        }
    }

    /**
     * Tries "key - Copy 1", "key - Copy 2" and so on, and returns the first name that is not yet a
     * key. If "x - Copy 1" exists, "x" gives "x - Copy 2". A non-object container yields "".
     */
    private fun uniqueNameOf(key: String, container: JItem): String {
        if (!container.element.isJsonObject) return ""
        var i = 1
        var candidate: String
        do {
            candidate = "$key - Copy $i"
            i++
        } while (containsKey(container, candidate))
        return candidate
    }

    /**
     * Rebuilds the parent's member map with newKey at position idx holding item.element, so the
     * renamed member keeps its place. All values are read from obj before the backing map is
     * cleared.
     */
    private fun renameKey(item: JItem, newKey: String, idx: Int) {
        val p = item.parent!!
        val obj = p.element.asJsonObject
        val names = ArrayList(obj.keySet())
        val newMap = LinkedTreeMap<String, JsonElement>()
        for (i in names.indices) {
            if (i == idx) {
                debugLog("Replacing '$newKey' with: $newKey")
                newMap[newKey] = item.element
            } else {
                newMap[names[i]] = obj[names[i]]
            }
        }
        val members = TreeUtils.getMembersMap(obj)
        members.clear()
        members.putAll(newMap)
    }

    /**
     * Builds o's children if they are not yet cached, and points each of them at n.
     */
    private fun reparentChildren(o: JItem, n: JItem) {
        for (it in getChildren(o)) it.parent = n
    }

    /**
     * Finds the key by position: the item's index in the cached child list is used as its index
     * into keySet. This holds only while the cached list keeps the object's member order.
     */
    fun getPathSegment(jItem: JItem): String {
        requireTree(!TreeUtils.isRoot(jItem), "The root element has no name!")
        val p = jItem.parent!!
        requireTree(p.element.isJsonObject, "The parent element is not an object!")
        val idx = indexInParent(jItem)
        requireTree(idx >= 0, "The element does not exist in the object!")
        val names = jItem.parent!!.element.asJsonObject.keySet()
        return names.toList()[idx]
    }

    /**
     * Counts parent links up to the root, so the root has depth 0.
     */
    fun depth(jItem: JItem): Int {
        var node = jItem
        var d = 0
        while (!TreeUtils.isRoot(node)) {
            node = node.parent!!
            d++
        }
        return d
    }

    /**
     * Read from the Gson element rather than the cache, so collapsed or never-built children are
     * counted too.
     */
    fun childCount(jItem: JItem): Int = when {
        jItem.element.isJsonObject -> jItem.element.asJsonObject.size()
        jItem.element.isJsonArray -> jItem.element.asJsonArray.size()
        else -> 0
    }

    /**
     * Only visible items can be found here; any other id throws.
     */
    fun getItemById(elementId: String): JItem = orderedItems[elementId]!!

    private suspend fun searchAndExpand(key: String?) = withContext(Dispatchers.Default) {
        // An empty key or an empty tree leaves the view unchanged.
        if (key.isNullOrEmpty() || isEmpty()) return@withContext
        // Collects items via TreeWalker.expandParentsList from the root, keeps those matching the
        // key, and expands each match's ancestors so the match becomes a visible row.
        val matches = TreeWalker.expandParentsList(this@JTree, root!!, false).stream()
            .filter { TreeUtils.matchesKey(this@JTree, it, key) }
            .collect(Collectors.toList())
        for (item in matches) {
            expandParents(item.parent)
        }
    }

    /**
     * A null key keeps the previous filter. An empty key clears the filter and collapses the view
     * back to the root's children. A non-empty key is stored, and only visible rows matching it
     * are returned.
     */
    suspend fun queryItems(searchKey: String?): List<JItem> = withContext(Dispatchers.Default) {
        debugLog("Query: $searchKey")
        // Runs before the snapshot in allItems, so the rows expanded for matches are included in
        // the result.
        searchAndExpand(searchKey)
        if (searchKey != null) {
            filterText = searchKey
            if (searchKey.length == 0) {
                rebuildOrder()
            }
        }
        if (filterText.length > 0) {
            allItems().stream().filter { TreeUtils.matchesKey(this@JTree, it, filterText) }.collect(Collectors.toList())
        } else {
            allItems()
        }
    }

    /**
     * Only a non-root item has a parent whose type can be checked.
     */
    fun isJsonArrayItem(jItem: JItem): Boolean {
        requireTree(!TreeUtils.isRoot(jItem), "The root element has no parent!")
        return jItem.parent!!.element.isJsonArray
    }

    fun containsKey(parentJItem: JItem, name: String): Boolean = when {
        parentJItem.element.isJsonObject -> parentJItem.element.asJsonObject.has(name)
        else -> false
    }

    fun hasChildren(jItem: JItem): Boolean = getChildren(jItem).isNotEmpty()
    fun containsId(elementId: String): Boolean = orderedItems.containsKey(elementId)
    /**
     * Searches the cached child list using id equality, and returns -1 if the item is not in it.
     */
    fun indexInParent(jItem: JItem): Int {
        requireTree(!TreeUtils.isRoot(jItem), "The root element has no index!")
        return getChildren(jItem.parent!!).indexOf(jItem)
    }
    fun isEmpty(): Boolean = root == null

    /**
     * The recursion reaches the outermost collapsed ancestor first, so toggleExpand is called
     * top-down and each item already has a row to insert its children behind. It stops at an
     * already expanded ancestor, whose own ancestors are then visible too.
     */
    private suspend fun expandParents(item: JItem?): Unit = withContext(Dispatchers.Default) {
        if (item == null) return@withContext
        if (hasExpandedChildren(item)) return@withContext
        expandParents(item.parent)
        toggleExpand(item)
    }

    /**
     * Expanding and collapsing add or remove all direct children together, so checking the first
     * child is enough.
     */
    fun hasExpandedChildren(jItem: JItem): Boolean {
        val children = getChildren(jItem)
        if (children.isEmpty()) return false
        return orderedItems.containsKey(children[0].id)
    }

    /**
     * False for the root and for an item missing from its parent's cached list.
     */
    fun isFirstChild(item: JItem): Boolean = item.parent?.let { parent -> getChildren(parent).indexOf(item) == 0 } ?: false
    fun isLastChild(item: JItem): Boolean = item.parent?.let { parent -> getChildren(parent).let { it.indexOf(item) == it.lastIndex } } ?: false
    fun containsItem(i: JItem): Boolean = hasItemId(i.id)
    fun hasItemId(s: String?): Boolean {
        if (s == null) return false
        return orderedItems.containsKey(s)
    }

    /**
     * Swaps the item with its next sibling in both the cached list and the array, then moves the
     * item's visible block behind the sibling's block. For example, rows [arr, x, x1, y, y1, y2,
     * z]: removing [x, x1] leaves y at row 1 with 2 descendants, so x goes to row 4 and x1 to row
     * 5.
     */
    suspend fun moveDown(item: JItem) = withContext(Dispatchers.Default) {
        requireTree(!TreeUtils.isRoot(item), "Cannot move-down the root!")
        requireTree(isJsonArrayItem(item), "Cannot move-down an element of a non-array parent!")
        requireTree(!isLastChild(item), "The item is not a member of the parent or has the last position!")
        val index = indexInParent(item)
        val parent = item.parent!!
        getChildren(parent).remove(item)
        TreeUtils.removeElement(index, parent.element.asJsonArray)
        val newIndex = index + 1
        getChildren(parent).add(newIndex, item)
        TreeUtils.addElement(newIndex, item.element, parent.element.asJsonArray)
        // move the item with its visible subtree behind the next sibling's subtree
        val start = orderedItems.indexOf(item.id)
        // Measured before any rows are removed, while the block is still contiguous at start.
        val size = countSubtree(item) + 1
        val subtree = (0 until size).map { orderedItems.remove(start) }
        val target = orderedItems.indexOf(getChildren(parent)[index].id)
        val after = countSubtree(getChildren(parent)[index])
        subtree.forEachIndexed { idx, jitem ->
            val pos = target + after + 1 + idx
            if (pos < orderedItems.size) {
                orderedItems.put(pos, jitem.id, jitem)
            } else {
                // Appends when the block belongs at the very end of the rows.
                orderedItems.put(jitem.id, jitem)
            }
        }
    }

    /**
     * Mirror of moveDown. After the swap, the former previous sibling is at the old index, and the block
     * is inserted at that sibling's display position, so it lands in front of it.
     */
    suspend fun moveUp(item: JItem) = withContext(Dispatchers.Default) {
        // The root cannot move
        requireTree(!TreeUtils.isRoot(item), "Cannot move-up the root!")
        // Only members of a JsonArray can move
        requireTree(isJsonArrayItem(item), "Cannot move-up an element of a non-array parent!")
        // Rows [arr, x, y, y1] with y moving up become [arr, y, y1, x], because the block is put
        // at x's row, which is 1.
        requireTree(!isFirstChild(item), "The item is not a member of the parent or has the first position!")
        val index = indexInParent(item)
        requireTree(index > 0, "The item is not a member of the parent or has an invalid position: $index!")
        val parent = item.parent!!
        getChildren(parent).remove(item)
        TreeUtils.removeElement(index, parent.element.asJsonArray)
        val newIndex = index - 1
        getChildren(parent).add(newIndex, item)
        TreeUtils.addElement(newIndex, item.element, parent.element.asJsonArray)
        // arrange order
        val start = orderedItems.indexOf(item.id)
        val subtree = (0 until countSubtree(item) + 1).map { orderedItems.remove(start) }
        val target = orderedItems.indexOf(getChildren(parent)[index].id)
        subtree.indices.forEach { idx ->
            orderedItems.put(target + idx, subtree[idx].id, subtree[idx])
        }
    }

    /**
     * Parses leniently and rejects top-level primitives. The tree is cleared only after a
     * successful parse, so a failure keeps the previous tree. The view starts with the root and
     * its direct children.
     */
    suspend fun load(reader: Reader) = withContext(Dispatchers.Default) {
        try {
            val startTime = System.currentTimeMillis()
            val jsonReader = JsonReader(reader).apply { isLenient = true }
            val raw = JsonParser.parseReader(jsonReader)
            requireTree(raw.isJsonArray || raw.isJsonObject, "The text is neither an object nor an array")
            clear()
            root = JItem.ofRoot(raw)
            debugLog("Root class: ${root!!.element.javaClass.simpleName}")
            rebuildOrder()
            val duration = System.currentTimeMillis() - startTime
            val size = orderedItems.size
            debugLog("Total visible items: $size"); debugLog("Executed in : ${duration}ms"); debugFlush()
        } catch (e: Throwable) {
            // Every failure, including the TreeException above, is logged and rethrown. An
            // OutOfMemoryError wrapped as the cause is rethrown by itself.
            AppLog.d(e); if (e.cause is OutOfMemoryError) throw e.cause!! else throw e
        }
    }

    /**
     * Removing the root empties the whole tree. Otherwise the member is removed from the Gson
     * container by key or index. The key or index must be read while the item is still in the
     * parent's cached list, which is why getChildren(p).remove(v) comes after.
     */
    suspend fun removeItem(v: JItem) = withContext(Dispatchers.Default) {
        debugFlush()
        if (TreeUtils.isRoot(v)) clear() else {
            val p = v.parent!!
            if (p.element.isJsonObject) p.element.asJsonObject.remove(getPathSegment(v))
            else {
                if (!p.element.isJsonArray) {
                    throw TreeException("The item can only be removed from an array or an object!")
                }
                p.element.asJsonArray.remove(indexInParent(v))
            }
            // Drops the cache entries and rows of the items from TreeWalker.expandParentsList(v,
            // false).
            TreeWalker.expandParentsList(this@JTree, v, false).forEach { j ->
                childCache.remove(j.id)
                orderedItems.remove(j.id)
            }
            getChildren(p).remove(v)
            v.detachParent()
        }
        debugFlush()
    }

    /**
     * Puts w in v's place at the same position. In an object, an unchanged key replaces the value
     * in place; a new key is written at the same position through renameKey. Then the cached slot,
     * v's children, v's child cache entry and v's row all pass to w.
     */
    suspend fun edit(v: JItem, w: JItem, key: String) = withContext(Dispatchers.Default) {
        debugLog("Calling edit of ID ${v.id}, to switch with ${w.id}.")
        debugFlush()
        requireTree(!TreeUtils.isRoot(v), "Cannot edit the root!")
        val p = v.parent!!
        val idx = indexInParent(v)
        when {
            p.element.isJsonArray -> p.element.asJsonArray[idx] = w.element
            p.element.isJsonObject -> {
                val obj = p.element.asJsonObject
                val oldKey = getPathSegment(v)
                if (oldKey == key) obj.add(oldKey, w.element)
                else renameKey(w, key, idx)
            }
        }
        getChildren(p)[idx] = w
        reparentChildren(v, w)
        // w takes over v's cached child list; a leaf has none, so w's own are listed when asked.
        childCache.remove(v.id)?.let { childCache[w.id] = it }
        // The row is swapped only if v was visible; -1 means it was not.
        val editedPos = orderedItems.indexOf(v.id)
        if (editedPos > -1) {
            orderedItems.remove(editedPos)
            orderedItems.put(editedPos, w.id, w)
        }
        debugLog("Edited node index: $editedPos"); debugFlush()
    }

    /**
     * putAll copies only the mappings, so both trees share the same JItem objects and child lists,
     * and in-place edits through one are seen by the other.
     */
    fun copyFrom(another: JTree) {
        clear()
        root = another.root
        childCache.putAll(another.childCache)
        orderedItems.putAll(another.orderedItems)
    }

    /**
     * With v null the whole root is exported; otherwise the visible item with that id is exported.
     * Nulls are written, HTML is not escaped, and NaN and Infinity are allowed. XML is produced
     * from that JSON text, pretty or compact as the export type asks.
     */
    suspend fun exportJson(type: JsonExport, v: String? = null): String = withContext(Dispatchers.Default) {
        if (isEmpty()) return@withContext ""
        val builder = GsonBuilder().serializeNulls().disableHtmlEscaping().serializeSpecialFloatingPointValues()
        val gson = if (type.pretty) builder.setPrettyPrinting().create() else builder.create()

        var json = if (v == null) gson.toJson(root!!.element) else gson.toJson(orderedItems[v]!!.element)
        if (type.asXml) {
            json = if (type.pretty) U.jsonToXml(json)
            else U.jsonToXml(json, Xml.XmlStringBuilder.Step.COMPACT)
        }

        json
    }

    /**
     * If the first child is visible, every entry of the TreeWalker list except its first is
     * removed from the rows. Otherwise only the direct children are inserted right after v, so at
     * row 3 with 2 children they take rows 4 and 5. Items without children are ignored.
     */
    suspend fun toggleExpand(v: JItem) = withContext(Dispatchers.Default) {
        debugLog("Calling toggleExpand for ID: ${v.id}")
        val children = getChildren(v)
        if (children.isEmpty()) return@withContext
        val collapse = hasExpandedChildren(v)
        if (collapse) {
            val nodes = TreeWalker.expandParentsList(this@JTree, v, true)
            nodes.removeAt(0)
            nodes.forEach { child -> orderedItems.remove(child.id) }
        } else {
            var i = orderedItems.indexOf(v.id)
            for (child in children) {
                i++
                orderedItems.put(i, child.id, child)
            }
        }
        debugLog("Collapse status: $collapse")
    }

    /**
     * The query runs against the current root, and its result replaces the whole tree through
     * load, so every id changes. A scalar result such as 42 becomes [42], because load accepts
     * only objects and arrays.
     */
    suspend fun jmesPath(jmesQuery: String?) = withContext(Dispatchers.Default) {
        val jmespath: JmesPath<JsonElement> = GsonRuntime()
        val expression: Expression<JsonElement> = jmespath.compile(jmesQuery)
        var result: JsonElement = expression.search(root!!.element)
        // wrap scalar results in an array
        if (!result.isJsonArray && !result.isJsonObject) {
            val arr = JsonArray()
            arr.add(result)
            result = arr
        }
        val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().serializeSpecialFloatingPointValues().create()
        val json: String = gson.toJson(result)
        load(StringReader(json))
    }

    /**
     * Walks from the item up to the root and joins the tokens root-first. An id with no visible
     * row starts an empty sequence and gives "".
     */
    suspend fun getPath(elementId: String): String = withContext(Dispatchers.Default) {
        generateSequence(orderedItems[elementId]) { it.parent }
            .map { pathToken(it) }
            .toList()
            .reversed()
            .joinToString("")
    }

    /**
     * v must already carry its parent. index is the position of the sibling to insert after, so
     * the new item lands at index + 1; a null index appends.
     */
    suspend fun addItem(v: JItem, key: String, index: Int?) = withContext(Dispatchers.Default) {
        debugFlush()
        requireTree(!TreeUtils.isRoot(v), "New item cannot be root!")
        val position = index?.plus(1)
        val parent = v.parent!!
        requireTree(!parent.element.isJsonNull && !parent.element.isJsonPrimitive, "Item cannot be added to a parent of type ${JItem::class.java.simpleName}!")
        // add the child
        if (position != null) getChildren(parent).add(position, v) else getChildren(parent).add(v)
        if (parent.element.isJsonArray) {
            val arr = parent.element.asJsonArray
            if (position != null) TreeUtils.addElement(position, v.element, arr) else arr.add(v.element)
        } else {
            val obj = parent.element.asJsonObject
            if (position != null) TreeUtils.putMember(position, v.element, key, obj) else obj.add(key, v.element)
        }
        // A collapsed parent gets no new row, unless v is now its only child; then v's row makes
        // the parent count as expanded.
        if (!hasExpandedChildren(parent) && childCount(parent) != 1) {
            debugFlush()
            return@withContext
        }
        val anchorIdx: Int
        val subtreeSize: Int
        if (index == null) {
            anchorIdx = orderedItems.indexOf(parent.id)
            subtreeSize = countSubtree(parent)
        } else {
            val children = getChildren(parent)
            anchorIdx = orderedItems.indexOf(children[index].id)
            subtreeSize = countSubtree(children[index])
        }
        // The new row follows the anchor's whole visible block. For example, a parent at row 2
        // with 4 visible descendants and a null index gives row 2 + 4 + 1 = 7.
        val newIdx = 1 + subtreeSize + anchorIdx
        orderedItems.put(newIdx, v.id, v)
        debugLog("Anchor index: $anchorIdx"); debugLog("New node index: $newIdx")
        debugFlush()
    }

    fun clear() {
        root = null
        childCache.clear()
        orderedItems.clear()
        filterText = ""
    }

    /**
     * Deep-copies an array element or object member and inserts the copy right after the original.
     * An object member gets a free "key - Copy n" name; for an array item the empty name goes
     * unused.
     */
    suspend fun duplicate(c: JItem) = withContext(Dispatchers.Default) {
        debugFlush()
        debugLog("Duplicating node")
        requireTree(!TreeUtils.isRoot(c), "Cannot duplicate the root!")
        // create new name if node is object
        val newName = if (isJsonArrayItem(c)) "" else uniqueNameOf(getPathSegment(c), c.parent!!)
        val copy: JItem = c.copy()
        val position = indexInParent(c)
        addItem(copy, newName, position)
        debugFlush()
    }

    /**
     * Builds the child list on first request from the object's key order or the array's order,
     * gives each child a new id, and caches the list. Later calls return that same mutable list.
     */
    fun getChildren(parentJItem: JItem): MutableList<JItem> {
        if (childCache.containsKey(parentJItem.id)) {
            return childCache[parentJItem.id]!!
        }
        if (!parentJItem.element.isJsonNull && !parentJItem.element.isJsonPrimitive) {
            val list: MutableList<JItem> = ArrayList()
            if (parentJItem.element.isJsonObject) {
                val obj = parentJItem.element.asJsonObject
                for (key in obj.keySet()) {
                    list.add(JItem.of(parentJItem, obj.get(key)))
                }
            } else {
                val arr = parentJItem.element.asJsonArray
                for (i in 0 until arr.size()) {
                    list.add(JItem.of(parentJItem, arr.get(i)))
                }
            }
            childCache[parentJItem.id] = list
            return list
        }
        return emptyList
    }

}
