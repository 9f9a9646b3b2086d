/*
 * Unit tests for JTree: each loads JSON text, changes the tree, and compares the compact JSON it
 * exports and the rows it lists. The rows are the items queryItems returns, each written as its
 * key or array index and then its description. This lets the tests check that the exported JSON
 * and the visible rows stay in step after loading, expanding, collapsing, removing, duplicating,
 * moving and editing.
 */
package jsontree

import com.bradetro.jsontool.exception.TreeException
import com.google.gson.JsonObject
import jsontree.JTree.JItem
import kotlinx.coroutines.runBlocking
import options.JsonExport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.StringReader

// In Robolectric's sandbox, as coroutines look for android.os.Build when an error passes through them
@RunWith(RobolectricTestRunner::class)
class JTreeTest {

    /**
     * load and the other tree operations are suspend functions, so the tests call them inside
     * runBlocking.
     */
    private fun load(json: String) = JTree().apply { runBlocking { load(StringReader(json)) } }

    /**
     * Follows one child index per step, e.g. child(root, 0, 0) is the first child of the root's
     * first child.
     */
    private fun JTree.child(parent: JItem, vararg path: Int): JItem =
        path.fold(parent) { item, i -> getChildren(item)[i] }

    // Each visible row as the list shows it: the key or index, then the value
    private fun JTree.rows() = runBlocking { queryItems(null) }.map {
        when {
            // The root is shown by its type name, an array member by its index and an object
            // member by its key, e.g. "c [2]" for a two-element array under key "c".
            JTree.isRoot(it) -> JTree.typeName(it)
            isJsonArrayItem(it) -> "${indexInParent(it)}"
            else -> getPathSegment(it)
        } + " " + JTree.describe(this, it)
    }

    private fun JTree.json() = runBlocking { exportJson(JsonExport(pretty = false, asXml = false)) }

    @Test
    fun loadShowsTheRootAndItsDirectChildren() {
        // Only the root and its direct children are rows; "b" stays hidden until "a" is expanded.
        assertEquals(listOf("OBJECT {2}", "a {1}", "c [2]"), load("""{"a":{"b":1},"c":[true,null]}""").rows())
        assertEquals(listOf("ARRAY [2]", "0 1", "1 \"x\""), load("""[1,"x"]""").rows())
    }

    @Test
    fun aScalarTextIsRefusedAndTheDocumentKept() {
        val tree = load("""{"a":1}""")
        // A scalar document is refused with a TreeException, and the tree loaded earlier is still
        // exported unchanged.
        assertThrows(TreeException::class.java) { runBlocking { tree.load(StringReader("5")) } }
        assertEquals("""{"a":1}""", tree.json())
    }

    @Test
    fun expandInsertsTheChildrenAfterTheItemAndCollapseHidesAllBelowIt() {
        val tree = load("""{"a":{"b":{"c":1}},"d":2}""")
        val a = tree.child(tree.root!!, 0)
        runBlocking {
            tree.toggleExpand(a)
            tree.toggleExpand(tree.child(a, 0))
        }
        assertEquals(listOf("OBJECT {2}", "a {1}", "b {1}", "c 1", "d 2"), tree.rows())
        runBlocking { tree.toggleExpand(a) }
        // Collapsing "a" hides "b" and "c" as well, even though "b" is still expanded.
        assertEquals(listOf("OBJECT {2}", "a {1}", "d 2"), tree.rows())
    }

    @Test
    fun removeDropsTheMemberWithItsRows() {
        val tree = load("""{"a":[1,2],"b":3}""")
        val a = tree.child(tree.root!!, 0)
        runBlocking {
            tree.toggleExpand(a)
            // "a" is expanded before removal, so its rows for 1 and 2 must also go.
            tree.removeItem(a)
        }
        assertEquals("""{"b":3}""", tree.json())
        assertEquals(listOf("OBJECT {1}", "b 3"), tree.rows())
    }

    @Test
    fun duplicatePutsACopyWithAFreeKeyRightAfterTheOriginal() {
        val tree = load("""{"k":1,"z":2}""")
        val k = tree.child(tree.root!!, 0)
        runBlocking {
            tree.duplicate(k)
            tree.duplicate(k)
        }
        // Each copy is placed right after "k", so the second copy ends up before the first. Its
        // suffix is the next free number: "Copy 1" is taken, so it gets "Copy 2".
        assertEquals("""{"k":1,"k - Copy 2":1,"k - Copy 1":1,"z":2}""", tree.json())
    }

    @Test
    fun moveUpAndDownReorderTheArrayInTheJson() {
        val tree = load("[1,2,3]")
        val root = tree.root!!
        val first = tree.child(root, 0)
        runBlocking { tree.moveDown(first) }
        assertEquals("[2,1,3]", tree.json())
        // After the first move the array is [2,1,3], so index 2 holds 3. Moving it up gives
        // [2,3,1], and the rows show the new indexes.
        runBlocking { tree.moveUp(tree.child(root, 2)) }
        assertEquals("[2,3,1]", tree.json())
        assertEquals(listOf("ARRAY [3]", "0 2", "1 3", "2 1"), tree.rows())
    }

    @Test
    fun theFirstMemberCannotMoveUpNorTheLastDown() {
        val tree = load("[1,2]")
        assertThrows(TreeException::class.java) { runBlocking { tree.moveUp(tree.child(tree.root!!, 0)) } }
        assertThrows(TreeException::class.java) { runBlocking { tree.moveDown(tree.child(tree.root!!, 1)) } }
        // Both refused moves leave the array unchanged.
        assertEquals("[1,2]", tree.json())
    }

    @Test
    fun aValueEditedIntoAnObjectShowsItsMembersAndLeavesStayEmpty() {
        val tree = load("""{"a":1,"b":2}""")
        val edited = JItem.of(tree.root!!, JsonObject().apply { addProperty("x", 3) })
        runBlocking {
            // The new object takes the place of the first member under the same key "a". Once
            // expanded, its member "x" is shown between "a" and "b".
            tree.edit(tree.child(tree.root!!, 0), edited, "a")
            tree.toggleExpand(edited)
        }
        assertEquals(listOf("OBJECT {2}", "a {1}", "x 3", "b 2"), tree.rows())
        assertTrue(tree.getChildren(tree.child(tree.root!!, 1)).isEmpty())
    }

    @Test
    fun getPathJoinsKeysAndIndexes() {
        val tree = load("""{"a":[{"b":1}]}""")
        val a = tree.child(tree.root!!, 0)
        runBlocking {
            tree.toggleExpand(a)
            tree.toggleExpand(tree.child(a, 0))
            // Object keys are joined with dots and array indexes are written in brackets.
            assertEquals("a[0].b", tree.getPath(tree.child(a, 0, 0).id))
        }
    }

    @Test
    fun exportWritesPrettyJsonOrXml() {
        val tree = load("""{"a":1,"s":"<x>"}""")
        runBlocking {
            // Pretty output indents each level by two spaces.
            assertEquals("{\n  \"a\": 1,\n  \"s\": \"<x>\"\n}", tree.exportJson(JsonExport(pretty = true, asXml = false)))
            val xml = tree.exportJson(JsonExport(pretty = true, asXml = true))
            // In the XML output a number is marked with number="true", and "<" and ">" in text are
            // escaped.
            assertTrue(xml, xml.contains("<a number=\"true\">1</a>") && xml.contains("<s>&lt;x&gt;</s>"))
        }
    }
}
