/*
 * Drives MainActivity under Robolectric for loading, browsing, ad consent and analytics: tests
 * start a document from the create, paste, open or download buttons, wait with waitFor while the
 * load's coroutine settles, then check row labels, progress, error dialogs, the banner and logged
 * events. Downloads hit a local HttpServer on a free port, and opened files are temp files.
 */
package com.bradetro.jsontool

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.MimeTypeMap
import app.jsontool.tree.JsonTreeAdapter
import com.bradetro.jsontool.core.JsonToolApplication
import com.bradetro.jsontool.view.BannerView
import com.sun.net.httpserver.HttpServer
import consent.ConsentPlatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Jobs 1 to 5, 12 and 13: a document made new, pasted, opened or downloaded and browsed; the ad
 * consent; the analytics of each load.
 */
class LoadTest : ScreenTest() {

    @Test
    fun createMakesAnEmptyObject() {
        tap(view(R.id.action_create))
        // Create loads {}, so the only row is the root, and the empty text goes away.
        waitFor({ rows() }, listOf("OBJECT {0}"))
        assertEquals(View.GONE, view<View>(R.id.empty_text).visibility)
    }

    @Test
    fun pasteShowsTheProgressThenTheRootWithItsChildren() {
        tap(view(R.id.action_paste))
        type(R.id.json_text_edit, """{"a":{"b":1},"n":null}""")
        shadowOf(Looper.getMainLooper()).idle()
        // The click alone, before the load that it starts goes on
        okButton().performClick()
        // Runs a single main-looper task, so the progress and the disabled buttons are seen before
        // the load completes.
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertEquals(View.VISIBLE, view<View>(R.id.main_progress).visibility)
        assertFalse(view<View>(R.id.action_create).isEnabled)
        // The root opens by default while its child a stays collapsed.
        waitFor({ rows() }, listOf("OBJECT {2}", "a {1}", "n null"))
        assertEquals(View.GONE, view<View>(R.id.main_progress).visibility)
        assertTrue(view<View>(R.id.action_create).isEnabled)
    }

    @Test
    fun pastedTextThatIsNoDocumentShowsAnErrorAndKeepsTheOpenOne() {
        pasteDocument("""{"a":1}""")
        pasteDocument("""{"a":""")
        // Truncated text fails to parse and opens the error dialog.
        assertEquals(activity.getString(R.string.error), shadowOf(dialog()).title)
        pasteDocument("5")
        // 5 parses but is not a container, so it is refused too; through both failures the first
        // document stays.
        assertEquals("The text is neither an object nor an array", dialogMessage())
        waitFor({ rows() }, listOf("OBJECT {1}", "a 1"))
    }

    @Test
    fun openReadsTheChosenFile() {
        val file = File.createTempFile("doc", ".json").apply { writeText("""[true,"x"]""") }
        chooseFile(file)
        waitFor({ rows() }, listOf("ARRAY [2]", "0 : true", "1 : \"x\""))
    }

    @Test
    fun openRefusesAFileOfAnotherType() {
        // Maps .png to image/png so the type check refuses the file before load, and the tree
        // stays empty.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")
        chooseFile(File.createTempFile("picture", ".png"))
        assertEquals("Files of type image/png cannot be opened.", dialogMessage())
        assertEquals(View.VISIBLE, view<View>(R.id.empty_text).visibility)
    }

    @Test
    fun downloadLoadsTheBodyOrShowsTheFailure() {
        // Port 0 lets the system pick a free port, read back below for the URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/doc.json") { exchange ->
            val body = """{"from":"server"}""".toByteArray()
            // Any query string answers 404, so ?missing drives the failure path.
            exchange.sendResponseHeaders(if (exchange.requestURI.query == null) 200 else 404, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val url = "http://127.0.0.1:${server.address.port}/doc.json"
            tap(view(R.id.action_download))
            type(R.id.json_url_edit, "not a url")
            // OK stays off for text that is not a URL.
            assertFalse(okButton().isEnabled)
            type(R.id.json_url_edit, url)
            tap(okButton())
            waitFor({ rows() }, listOf("OBJECT {1}", "from \"server\""))

            tap(view(R.id.action_download))
            type(R.id.json_url_edit, "$url?missing")
            tap(okButton())
            waitFor({ dialogMessage() }, "The server answered 404.")
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun tappingARowExpandsOrCollapsesItAndValuesShowSwatchesAndLinks() {
        pasteDocument("""{"o":{"x":1},"c":"#FF0000","u":"https://example.com"}""")
        waitFor({ rows().size }, 4)
        tap(row("o {1}"))
        waitFor({ rows() }, listOf("OBJECT {3}", "o {1}", "x 1", "c \"#FF0000\"", "u \"https://example.com\""))
        // Each level is indented 24dp more, and the key and value still get room
        val density = activity.resources.displayMetrics.density
        for ((label, depth) in listOf("OBJECT {3}" to 0, "o {1}" to 1, "x 1" to 2)) {
            val shown = row(label)
            // The indent is (24 × density).toInt() times the depth, the same formula MainActivity
            // uses, e.g. at density 2: 0, 48 and 96 px.
            assertEquals((24 * density).toInt() * depth, shown.findViewById<View>(R.id.view_indent).width)
            assertTrue(shown.findViewById<View>(R.id.txt_key).width > 0)
            assertTrue(shown.findViewById<View>(R.id.txt_value).width > 0)
        }
        // The arrow collapses o again, back to four rows.
        tap(row("o {1}").findViewById(R.id.img_expand_collapse))
        waitFor({ rows().size }, 4)

        assertEquals(View.VISIBLE, row("c \"#FF0000\"").findViewById<View>(R.id.view_color).visibility)
        // A colour string gets a swatch but no link button; the URL's link button opens
        // ACTION_VIEW with it.
        assertEquals(View.GONE, row("c \"#FF0000\"").findViewById<View>(R.id.btn_link).visibility)
        tap(row("u \"https://example.com\"").findViewById(R.id.btn_link))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com", opened.dataString)
    }

    @Test
    fun tappingALeafRowChangesNothing() {
        pasteDocument("""{"o":{"x":1},"p":{"y":2},"c":3}""")
        tap(row("o {1}"))
        waitFor({ rows().size }, 5)
        tap(row("p {1}"))
        waitFor({ rows().size }, 6)
        // The rows of leaves may be the recycled rows of members
        for (label in listOf("x 1", "y 2", "c 3")) {
            tap(row(label))
            // Sleep and idle let any coroutine a tap started finish before the rows are compared.
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf("OBJECT {3}", "o {1}", "x 1", "p {1}", "y 2", "c 3"), rows())
        }
    }

    @Test
    fun twoReloadsThatOverlapBothFinish() {
        pasteDocument("""{"a":1}""")
        val adapter = list.adapter as JsonTreeAdapter
        // Two reloads on separate scopes, one with null and one with 1, are started together so
        // that they overlap.
        val reloads = listOf(null, "1").map { MainScope().launch { adapter.reloadItems(it) } }
        // Both lists are made before either is handed to the list
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(200)
        // Both jobs must complete; neither may hang waiting on the other.
        waitFor({ reloads.all { it.isCompleted } }, true)
    }

    @Test
    fun consentNotRequiredTurnsAdsOnAndShowsTheBanner() {
        assertEquals(View.VISIBLE, view<View>(R.id.bannerView).visibility)
        JsonToolApplication.get().setAdConsent(false)
        // With consent stored as false, refresh hides the banner.
        view<BannerView>(R.id.bannerView).refresh()
        assertEquals(View.GONE, view<View>(R.id.bannerView).visibility)
    }

    @Test
    fun consentRequiredIsAskedWithTheFormThenTurnsAdsOn() {
        JsonToolApplication.get().setAdConsent(false)
        ConsentPlatform.status = 2
        // A fresh activity runs the consent flow in onCreate; the changed status and the visible
        // banner show that it ended with ads on.
        val asked = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(3, ConsentPlatform.status)
        assertEquals(View.VISIBLE, asked.findViewById<View>(R.id.bannerView).visibility)
    }

    @Test
    fun eachLoadLogsOneEventNamingItsSource() {
        tap(view(R.id.action_create))
        waitFor({ rows().size }, 1)
        pasteDocument("[]")
        val events = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        // Exactly one event per load, in order, whose source is the name that load received.
        assertEquals(listOf("load_document source=new", "load_document source=paste"), events)
    }
}
