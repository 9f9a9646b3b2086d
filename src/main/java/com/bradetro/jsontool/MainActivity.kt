/*
 * Hosts the JSON tree screen: one JTree holds the document, and JsonTreeAdapter turns it into the
 * RecyclerView rows. The floating buttons and the file picker feed load, which reads a Reader on
 * the IO dispatcher and then reloads the adapter. Searches, expand and collapse, item menu
 * choices, JMESPath queries, close, save and export run through launchAction on the same
 * MainScope, so a failure ends in the error dialog of onError. Text posted as a TextEvent reaches
 * onTextEvent only between onStart and onStop, while the activity is registered on the EventBus,
 * and onDestroy cancels the scope with any work it still runs.
 */
package com.bradetro.jsontool

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import app.form.FormFieldView
import app.helpers.AdConsentManager
import app.helpers.AnalyticsLogger
import app.helpers.DialogHelper
import app.helpers.MimeTypeUtilsKt
import app.helpers.ViewUtilsKt
import app.jsontool.event.AppEvent
import app.jsontool.tree.JsonTreeAdapter
import butterknife.ButterKnife
import com.bradetro.jsontool.core.JsonToolApplication
import com.bradetro.jsontool.core.TextEvent
import com.bradetro.jsontool.view.FilePathInputView
import com.bradetro.jsontool.view.JsonTextInputView
import com.bradetro.jsontool.view.JsonUrlInputView
import com.bradetro.jsontool.view.RecyclerViewEmptySupport
import com.bradetro.jsontool.view.UploadDialogView
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import jsontree.JTree
import jsontree.JTree.JItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLog
import okhttp3.OkHttpClient
import okhttp3.Request
import options.JsonExport
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import ui.HostActivity
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.io.StringReader
import java.lang.ref.WeakReference

/**
 * The start: shows the JSON document as a tree, and reaches each action on it from the floating
 * buttons, the toolbar and the row menu.
 */
class MainActivity : HostActivity() {

    lateinit var toolbar: Toolbar
    lateinit var mContent: ViewGroup
    lateinit var mProgress: FrameLayout
    lateinit var mRecyclerView: RecyclerViewEmptySupport
    lateinit var mEmptyView: TextView
    lateinit var fab: FloatingActionMenu
    lateinit var createFab: FloatingActionButton

    /**
     * Created once and filled in place by load, so the adapter built in onCreate keeps reading the
     * current document.
     */
    private val tree = JTree()
    private lateinit var adapter: JsonTreeAdapter
    /**
     * MainScope runs on the main thread with a SupervisorJob, so one failed launch leaves the
     * others running; all coroutines started here are cancelled with it in onDestroy.
     */
    private val scope = MainScope()
    private val eventBus = EventBus.getDefault()
    // Where the open document was read from, for the save dialog's overwrite box
    private var documentUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        // Indent per tree level in pixels: 24 dp times the screen density, truncated, e.g. 24 ×
        // 1.5 = 36 px, 24 × 2.75 = 66 px.
        adapter = JsonTreeAdapter(tree, (INDENT_DP * resources.displayMetrics.density).toInt())
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.setEmptyView(mEmptyView)
        mRecyclerView.adapter = adapter
        AdConsentManager.INSTANCE.loadConsent(WeakReference(this))
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop keeps one registration at a time; the bus
        // needs the @Subscribe method onTextEvent, and text posted while the activity is stopped
        // is not delivered to it.
        eventBus.register(this)
    }

    override fun onStop() {
        eventBus.unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        val search = menu.findItem(R.id.action_search).actionView as SearchView
        search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String) = false

            override fun onQueryTextChange(newText: String): Boolean {
                // Each keystroke starts its own refresh; an empty query brings back the whole
                // document.
                launchAction { adapter.refresh(newText) }
                return true
            }
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_jmespath -> showJmesPathDialog()
            R.id.action_save -> showSaveDialog()
            R.id.action_export_json -> showExport(JsonExport(pretty = true, asXml = false))
            R.id.action_export_xml -> showExport(JsonExport(pretty = true, asXml = true))
            R.id.action_close -> launchAction {
                adapter.resetTree()
                // Forgetting the source keeps a later save dialog from offering to overwrite the
                // closed file.
                documentUri = null
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    fun fabCreateHandler() {
        // A new document is the text {} read like any other source, so it goes through the same
        // load, logging and error path.
        load("new") { StringReader("{}") }
    }

    fun fabPasteHandler() {
        val input = JsonTextInputView(this, "")
        DialogHelper.showConfirmDialog(this, getString(R.string.action_paste), null,
            { _, _ -> load("paste") { StringReader(input.text) } }, null, input, true)
    }

    fun fabLoadHandler() {
        // Any type may be picked here; onActivityResult refuses the ones that cannot be read.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
        startActivityForResult(intent, REQUEST_OPEN)
    }

    fun fabDownloadHandler() {
        val input = JsonUrlInputView(this, "")
        // OK starts disabled, so a valid URL must be typed first; download itself runs later
        // inside load's IO block.
        DialogHelper.showConfirmDialog(this, getString(R.string.action_download), null,
            { _, _ -> load("url") { download(input.url) } }, null, input, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != REQUEST_OPEN || resultCode != RESULT_OK || uri == null) return
        // A type that the app cannot read comes back; a readable one gives null.
        val refused = MimeTypeUtilsKt.getMimeType(uri, contentResolver)
        if (refused != null) {
            DialogHelper.showMessageDialog(this, getString(R.string.error), getString(R.string.error_mime_type, refused))
            return
        }
        // The URI goes to load so it becomes the save target only once the read succeeds; a null
        // stream from the resolver fails the !! and is shown by load's error handler.
        load("file", uri) { InputStreamReader(contentResolver.openInputStream(uri)!!) }
    }

    /**
     * Item ids are looked up in the tree when the event arrives; an unknown type is ignored.
     */
    fun onAppEvent(event: AppEvent) {
        when (event.type) {
            "EXPAND_COLLAPSE" -> launchAction { adapter.toggleExpand(tree.getItemById(event.value)) }
            "OPEN_URL" -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(event.value)))
            "MENU" -> showItemMenu(tree.getItemById(event.value))
        }
    }

    fun onError(e: Throwable) {
        AppLog.d(e)
        DialogHelper.showMessageDialog(this, getString(R.string.error), e.message ?: e.toString())
    }

    @Subscribe
    fun onTextEvent(event: TextEvent) {
        if (event.type == "SHARE_TEXT") {
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, event.text)
            startActivity(Intent.createChooser(send, getString(R.string.share)))
        }
    }

    /**
     * Reads and loads a document off the main thread, with the progress shown and the content
     * disabled meanwhile, and logs its source.
     */
    private fun load(source: String, uri: Uri? = null, open: () -> Reader) {
        // Progress and disabling happen before the launch, on the caller's thread, so the buttons
        // are already off when the read starts.
        mProgress.visibility = View.VISIBLE
        ViewUtilsKt.setEnabledRecursive(mContent, false)
        scope.launch {
            try {
                // open runs on the IO dispatcher, so a blocking download or file read stays off
                // the main thread; use closes the reader even when parsing throws.
                withContext(Dispatchers.IO) { open().use { tree.load(it) } }
                // Set only after a successful read; new and pasted documents pass null and so
                // clear it.
                documentUri = uri
                AnalyticsLogger.INSTANCE.logEvent("load_document", JsonToolApplication.StringKeyValue("source", source))
                adapter.reloadItems()
            } catch (e: Throwable) {
                onError(e)
            } finally {
                // Runs on success, error and cancellation alike, so the screen is not left
                // disabled.
                mProgress.visibility = View.GONE
                ViewUtilsKt.setEnabledRecursive(mContent, true)
            }
        }
    }

    /**
     * A blocking call, made in this class only inside load's IO block. A response outside 200–299
     * becomes an IOException with its code, e.g. 404 gives the error_http text; the whole body is
     * read into a string before use closes the response.
     */
    private fun download(url: String): Reader = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
        if (!it.isSuccessful) throw IOException(getString(R.string.error_http, it.code))
        StringReader(it.body!!.string())
    }

    // Runs a change of the tree on the main scope; an error is shown.
    private fun launchAction(action: suspend () -> Unit) {
        scope.launch {
            try {
                action()
            } catch (e: Throwable) {
                onError(e)
            }
        }
    }

    private fun showItemMenu(item: JItem) {
        // indexOf gives -1 for an item not in the shown list, and an off-screen row has no holder;
        // either way the popup anchors on the list itself.
        val row = mRecyclerView.findViewHolderForAdapterPosition(adapter.currentList.indexOf(item))
        val popup = PopupMenu(this, row?.itemView ?: mRecyclerView)
        popup.inflate(R.menu.menu_item)
        val isRoot = JTree.isRoot(item)
        // Add entries for objects and arrays only; edit, delete, duplicate and copy path for all
        // but the root; move up and down only for array elements.
        popup.menu.setGroupVisible(R.id.group_container, item.element.isJsonObject || item.element.isJsonArray)
        popup.menu.setGroupVisible(R.id.group_member, !isRoot)
        popup.menu.setGroupVisible(R.id.group_array_member, !isRoot && tree.isJsonArrayItem(item))
        popup.setOnMenuItemClickListener {
            onItemMenuSelected(item, it.itemId)
            true
        }
        popup.show()
    }

    private fun onItemMenuSelected(item: JItem, id: Int) {
        when (id) {
            R.id.action_add_value -> showForm(R.string.add_value, item, JsonPrimitive(""), null)
            R.id.action_add_object -> showForm(R.string.add_object, item, JsonObject(), null)
            R.id.action_add_array -> showForm(R.string.add_array, item, JsonArray(), null)
            // An edit builds the form on the parent, so the key is checked against the siblings;
            // parent!! holds because the member group, and with it Edit, is hidden on the root.
            R.id.action_edit -> showForm(R.string.edit, item.parent!!, item.element, item)
            R.id.action_delete -> launchAction { adapter.deleteItem(item) }
            R.id.action_duplicate -> launchAction { adapter.duplicateItem(item) }
            R.id.action_copy_path -> launchAction { copyPath(tree.getPath(item.id)) }
            // Moving the first element up throws, which launchAction shows as an error dialog.
            R.id.action_move_up -> launchAction { adapter.moveItem(item, "UP") }
            R.id.action_move_down -> launchAction { adapter.moveItem(item, "DOWN") }
        }
    }

    /**
     * Adds element to container, or with edited replaces that item. OK starts enabled where no key
     * is needed first: for an edit, or in an array.
     */
    private fun showForm(title: Int, container: JItem, element: JsonElement, edited: JItem?) {
        val form = FormFieldView(this, tree, container, element)
        edited?.let { form.setValue(it) }
        DialogHelper.showConfirmDialog(this, getString(title), null, { _, _ ->
            val input = form.input
            launchAction {
                if (edited == null) adapter.addItem(input.second, input.first)
                else adapter.updateItem(edited, input.second, input.first)
            }
        }, null, form, edited != null || container.element.isJsonArray)
    }

    private fun copyPath(path: String) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(path, path))
        Toast.makeText(this, getString(R.string.path_copied, path), Toast.LENGTH_SHORT).show()
    }

    private fun showJmesPathDialog() {
        val input = JsonTextInputView(this, "")
        DialogHelper.showConfirmDialog(this, getString(R.string.jmespath), null,
            { _, _ -> launchAction { adapter.filterItems(input.text) } }, null, input, true)
    }

    private fun showSaveDialog() {
        val input = FilePathInputView(this)
        // A null URI, as after paste or new, hides the overwrite box.
        input.setCurrentUri(documentUri)
        DialogHelper.showConfirmDialog(this, getString(R.string.save), null,
            { _, _ -> launchAction { save(input.path) } }, null, input, true)
    }

    private suspend fun save(path: Uri) {
        // Built on the main thread before switching, always as pretty JSON whatever was last
        // exported.
        val json = tree.exportJson(JsonExport(pretty = true, asXml = false))
        withContext(Dispatchers.IO) {
            if (path.scheme == ContentResolver.SCHEME_FILE) {
                File(path.path!!).apply { parentFile?.mkdirs() }.writeText(json)
            } else {
                // Mode wt truncates, so a shorter document leaves no tail of the old file behind.
                contentResolver.openOutputStream(path, "wt")!!.use { it.write(json.toByteArray()) }
            }
        }
        Toast.makeText(this, getString(R.string.saved_to, path.toString()), Toast.LENGTH_LONG).show()
    }

    private fun showExport(type: JsonExport) = launchAction {
        // The view shares the activity's bus; a SHARE_TEXT TextEvent posted on it is what
        // onTextEvent turns into the share chooser.
        val view = UploadDialogView(this, eventBus)
        view.setText(tree.exportJson(type))
        DialogHelper.showDialog(this, getString(if (type.asXml) R.string.export_xml else R.string.export_json), null, view)
    }

    companion object {
        private const val REQUEST_OPEN = 1
        private const val INDENT_DP = 24
    }
}
