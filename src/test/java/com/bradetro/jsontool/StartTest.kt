/*
 * Launches MainActivity through the package's launch intent, prints the tree of visible views with
 * their resource names and texts, then checks that the empty text shows while the list is hidden.
 */
package com.bradetro.jsontool

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app as a person does, through the launcher intent, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun startShowsTheEmptyTextAndHidesTheList() {
        val context = RuntimeEnvironment.getApplication()
        // Throws if the package has no launch intent.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        printShown(activity.window.decorView, "")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_text).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.json_list).visibility)
    }

    private fun printShown(view: View, indent: String) {
        // A view that is not VISIBLE is skipped with all its children.
        if (view.visibility != View.VISIBLE) return
        // Ids that have no resource entry name are printed as their number.
        val id = if (view.id == View.NO_ID) "" else " #" + runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("${view.id}")
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName}$id$text")
        if (view is ViewGroup) (0 until view.childCount).forEach { printShown(view.getChildAt(it), "$indent  ") }
    }
}
