/*
 * Drives MainActivity under Robolectric to check edits of a loaded document: most tests paste a
 * document, work the toolbar menu, the row menus and their dialogs, then wait with waitFor until
 * the shown row labels or another observed value match. Rows read as key then value, array
 * elements as index colon value, and containers as their type with the member count; a collapsed
 * container shows no child rows.
 */
package com.bradetro.jsontool

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Jobs 6 to 11: search, JMESPath, item edits, save, export and share, close.
 */
class EditTest : ScreenTest() {

    /**
     * The name Bob sits only inside the collapsed list, so the search must look past what is
     * shown.
     */
    private val people = """{"name":"Ann","list":[{"name":"Bob"}],"x":1}"""

    /**
     * Picks an options menu item as if from the toolbar, which reaches onOptionsItemSelected.
     */
    private fun menu(id: Int) {
        shadowOf(activity).clickMenuItem(id)
        tap(activity.window.decorView)
    }

    @Test
    fun searchShowsTheMatchingRowsAndAnEmptyTextShowsTheDocumentAgain() {
        pasteDocument(people)
        val search = view<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        // Upper case BOB still matches Bob, and the result shows only the matching row, not its
        // parents.
        search.setQuery("BOB", false)
        waitFor({ rows() }, listOf("name \"Bob\""))
        search.setQuery("", false)
        // The empty query restores the first view: root open, list collapsed.
        waitFor({ rows() }, listOf("OBJECT {3}", "name \"Ann\"", "list [1]", "x 1"))
    }

    @Test
    fun aJmesPathQueryReplacesTheTreeAndABadOneShowsAnError() {
        pasteDocument(people)
        menu(R.id.action_jmespath)
        type(R.id.json_text_edit, "list[0].name")
        tap(okButton())
        // The query's result, here one string, becomes the whole tree inside a root array.
        waitFor({ rows() }, listOf("ARRAY [1]", "0 : \"Bob\""))
        menu(R.id.action_jmespath)
        type(R.id.json_text_edit, "list[")
        tap(okButton())
        waitFor({ shadowOf(dialog()).title }, activity.getString(R.string.error))
        // The failed query leaves the previous result on screen.
        waitFor({ rows() }, listOf("ARRAY [1]", "0 : \"Bob\""))
    }

    @Test
    fun theRowMenuOffersOnlyWhatFitsTheRow() {
        pasteDocument("""{"a":[1]}""")
        tap(row("a [1]"))
        waitFor({ rows().size }, 3)
        val offered = { label: String ->
            tap(row(label).findViewById(R.id.img_menu))
            val menu = ShadowPopupMenu.getLatestPopupMenu().menu
            (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.title.toString() }
        }
        // The root gets only the add entries, a member holding an array adds the member entries,
        // and an array element, being a leaf, gets no add entries but can move.
        assertEquals(listOf("Add a value", "Add an object", "Add an array"), offered("OBJECT {1}"))
        assertEquals(listOf("Add a value", "Add an object", "Add an array", "Edit", "Delete", "Duplicate", "Copy path"), offered("a [1]"))
        assertEquals(listOf("Edit", "Delete", "Duplicate", "Copy path", "Move up", "Move down"), offered("0 : 1"))
    }

    @Test
    fun addChecksTheKeyThenAddsTheValue() {
        pasteDocument("""{"a":1}""")
        rowMenu("OBJECT {1}", R.id.action_add_value)
        val key = dialog().findViewById<TextView>(R.id.key_input)
        // A new member needs a key first, so OK starts disabled; a taken key and an empty key each
        // keep it off.
        assertFalse(okButton().isEnabled)
        key.text = "a"
        assertEquals("This key already exists", key.error)
        assertFalse(okButton().isEnabled)
        key.text = ""
        assertEquals("Required", key.error)
        key.text = "b"
        assertTrue(okButton().isEnabled)
        type(R.id.text_input, "x")
        tap(okButton())
        waitFor({ rows() }, listOf("OBJECT {2}", "a 1", "b \"x\""))
    }

    @Test
    fun editKeepsTheOwnKeyAndRenamesInPlace() {
        pasteDocument("""{"a":1,"b":2}""")
        rowMenu("a 1", R.id.action_edit)
        val key = dialog().findViewById<TextView>(R.id.key_input)
        // An edit starts valid; the own key a is accepted but the sibling's b is not, and the
        // renamed member keeps its place before b while its value turns into a number.
        assertTrue(okButton().isEnabled)
        key.text = "b"
        assertFalse(okButton().isEnabled)
        key.text = "a"
        assertTrue(okButton().isEnabled)
        key.text = "z"
        type(R.id.number_input, "7")
        tap(okButton())
        waitFor({ rows() }, listOf("OBJECT {2}", "z 7", "b 2"))
    }

    @Test
    fun anArrayTakesValuesWithoutKeyAndParsesNumbers() {
        pasteDocument("[]")
        // Traced values: empty text becomes null, 1e3 becomes 1000.0, and the 20-digit integer
        // keeps every digit.
        val numbers = listOf("12", "-1.5", "", "1e3", "12345678901234567890")
        for (number in numbers) {
            rowMenu(rows()[0], R.id.action_add_value)
            assertEquals(View.GONE, dialog().findViewById<View>(R.id.key_layout).visibility)
            assertTrue(okButton().isEnabled)
            dialog().findViewById<RadioGroup>(R.id.type_group).check(R.id.number)
            type(R.id.number_input, number)
            tap(okButton())
            // Each value adds one row to the root's: after the first, 2 rows; after the fifth, 6.
            waitFor({ rows().size }, 2 + numbers.indexOf(number))
        }
        rowMenu(rows()[0], R.id.action_add_object)
        // In an array the object needs no key, so OK is enabled at once and the new element shows
        // as 5 : {0}.
        tap(okButton())
        waitFor({ rows() }, listOf("ARRAY [6]", "0 : 12", "1 : -1.5", "2 : null", "3 : 1000.0", "4 : 12345678901234567890", "5 : {0}"))
    }

    @Test
    fun deleteDuplicateMoveAndCopyPathChangeTheDocument() {
        pasteDocument("""{"k":[1,2]}""")
        tap(row("k [2]"))
        waitFor({ rows().size }, 4)
        rowMenu("0 : 1", R.id.action_move_down)
        // Moving the first element down swaps it with the second.
        waitFor({ rows() }, listOf("OBJECT {1}", "k [2]", "0 : 2", "1 : 1"))
        rowMenu("0 : 2", R.id.action_move_up)
        // The element is now first, so moving it up fails with the shown message.
        waitFor({ dialogMessage() }, "The item is not a member of the parent or has the first position!")
        rowMenu("1 : 1", R.id.action_copy_path)
        // Paths give the object key, then the array index: here k, then [1].
        waitFor({ ShadowToast.getTextOfLatestToast() }, "Path copied: k[1]")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("k[1]", clipboard.primaryClip!!.getItemAt(0).text)
        rowMenu("k [2]", R.id.action_duplicate)
        // The copy gets a numbered key, is appended last and starts collapsed; deleting the
        // original then leaves only the copy.
        waitFor({ rows() }, listOf("OBJECT {2}", "k [2]", "0 : 2", "1 : 1", "k - Copy 1 [2]"))
        rowMenu("k [2]", R.id.action_delete)
        waitFor({ rows() }, listOf("OBJECT {1}", "k - Copy 1 [2]"))
    }

    /**
     * Where the save toast says a named file lands: a JsonTool folder in external storage.
     */
    private fun savedFile(name: String) = File(Environment.getExternalStorageDirectory(), "JsonTool/$name")

    @Test
    fun saveChecksTheNameAndWritesThePrettyJson() {
        pasteDocument("""{"a":1}""")
        menu(R.id.action_save)
        val name = dialog().findViewById<TextView>(R.id.filename_edit)
        name.text = "data"
        // The name must end in .json or .txt, and my data.json is still refused as invalid.
        assertEquals("The name must end with .json or .txt", name.error)
        assertFalse(okButton().isEnabled)
        name.text = "my data.json"
        assertEquals("Invalid file name", name.error)
        assertFalse(okButton().isEnabled)
        name.text = "a.json"
        assertTrue(okButton().isEnabled)
        // A pasted document has no source URI, so there is nothing to overwrite.
        assertEquals(View.GONE, dialog().findViewById<View>(R.id.filename_overwrite).visibility)
        tap(okButton())
        waitFor({ ShadowToast.getTextOfLatestToast() }, "Saved to file://" + savedFile("a.json"))
        assertEquals("{\n  \"a\": 1\n}", savedFile("a.json").readText())
    }

    @Test
    fun saveOverwritesTheOpenedFileWhenAsked() {
        val file = File.createTempFile("doc", ".json").apply { writeText("[1]") }
        chooseFile(file)
        waitFor({ rows().size }, 2)
        rowMenu("0 : 1", R.id.action_duplicate)
        waitFor({ rows().size }, 3)
        menu(R.id.action_save)
        // Checking the box makes the save write back to the opened temp file instead of a new
        // name.
        tap(dialog().findViewById<CheckBox>(R.id.filename_overwrite))
        tap(okButton())
        waitFor({ file.readText() }, "[\n  1,\n  1\n]")
    }

    @Test
    fun exportShowsTheTextToCopyOrShare() {
        pasteDocument("""{"a":1}""")
        menu(R.id.action_export_xml)
        waitFor({ dialog().findViewById<TextView>(R.id.show_text_txt)?.text?.contains("<a number=\"true\">1</a>") }, true)
        menu(R.id.action_export_json)
        waitFor({ dialog().findViewById<TextView>(R.id.show_text_txt)?.text?.toString() }, "{\n  \"a\": 1\n}")
        tap(dialog().findViewById(R.id.show_text_copy_btn))
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("{\n  \"a\": 1\n}", clipboard.primaryClip!!.getItemAt(0).text)
        // Share ends in a chooser whose wrapped intent is an ACTION_SEND carrying the pretty JSON.
        tap(dialog().findViewById(R.id.show_text_share_btn))
        val chooser = shadowOf(activity).nextStartedActivity
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertEquals("{\n  \"a\": 1\n}", shared.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun closeEmptiesTheTreeAndShowsTheEmptyText() {
        pasteDocument("""{"a":1}""")
        menu(R.id.action_close)
        // The empty text takes the list's place once the tree is closed.
        waitFor({ view<View>(R.id.empty_text).visibility }, View.VISIBLE)
        assertEquals(View.GONE, list.visibility)
    }
}
