/*
 * Base for Robolectric screen tests: before each test it sets the consent status to 1 and starts
 * MainActivity, then drives it through taps, dialogs and row menus and reads the list rows it
 * shows. Each tap runs the main looper until idle, so click handlers and the tasks they post
 * finish before the next step. Work done off the main thread is awaited with waitFor. The dialog
 * helpers read the latest AlertDialog, so they must follow the tap that opens it.
 */
package com.bradetro.jsontool

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import consent.ConsentPlatform
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File
import java.time.Duration

/**
 * Starts MainActivity and drives it as a person does, through taps, dialogs and menus, waiting for
 * the work it does off the main thread.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ScreenTest {

    lateinit var activity: MainActivity

    val list: RecyclerView get() = activity.findViewById(R.id.json_list)

    @Before
    fun startActivity() {
        // ConsentPlatform.status is static, so this is set before the activity is built; otherwise
        // a value left by an earlier test would stay in place.
        ConsentPlatform.status = 1
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when the test begins.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Polls for up to 10 seconds. Each round moves the main looper's clock on by 20 ms, running
     * tasks due by then, and sleeps 5 ms so background threads can progress. A timeout fails
     * through the assertEquals with the last value seen.
     */
    fun waitFor(what: () -> Any?, expected: Any?) {
        val deadline = System.currentTimeMillis() + 10_000
        var actual = what()
        while (actual != expected && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
            actual = what()
        }
        assertEquals(expected, actual)
    }

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    // Each shown row: its key (or index) and its value
    fun rows(): List<String> = (0 until list.childCount).map { list.getChildAt(it) }
        .filter { it.visibility == View.VISIBLE }
        .map { it.label() }

    /**
     * Unlike rows(), this also matches hidden children. It takes the first match and throws
     * NoSuchElementException when no attached row has the label.
     */
    fun row(label: String): View = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.label() == label }

    /**
     * Key and value are joined by one space, e.g. key "a" and value "{1}" give "a {1}".
     */
    private fun View.label() = text(R.id.txt_key).trim() + " " + text(R.id.txt_value)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    fun dialogMessage(): String = shadowOf(dialog()).message.toString()

    fun okButton(): View = dialog().getButton(DialogInterface.BUTTON_POSITIVE)

    fun type(id: Int, text: String) = dialog().findViewById<EditText>(id).setText(text)

    // Taps the load button and answers the system's document request with the file
    fun chooseFile(file: File) {
        tap(view(R.id.action_load))
        // Takes the intent the load tap recorded and checks that it asks for a document to open.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        // Delivers RESULT_OK with the file's Uri as data. The caller still has to wait for the
        // loading to end.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    fun pasteDocument(json: String) {
        tap(view(R.id.action_paste))
        type(R.id.json_text_edit, json)
        tap(okButton())
        // Hiding the progress view marks the end of the load the paste started.
        waitFor({ view<View>(R.id.main_progress).visibility }, View.GONE)
    }

    // Opens the row's menu and picks the item
    fun rowMenu(label: String, itemId: Int) {
        tap(row(label).findViewById(R.id.img_menu))
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's click listener directly with the item, as a tap on that entry would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(itemId))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
