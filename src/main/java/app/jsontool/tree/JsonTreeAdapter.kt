/*
 * Shows a JTree as a flat list of rows in a RecyclerView and sends row taps to the hosting
 * MainActivity as AppEvents. Each public mutating method first changes mJTree and then calls
 * reloadItems, which queries the items off the main thread and hands them to ListAdapter on the
 * main thread. onBindViewHolder reads depth, key, expansion state and value for each row straight
 * from mJTree, so the tree and the submitted list must describe the same items. Errors while
 * binding go to the activity's onError instead of being thrown.
 */
package app.jsontool.tree

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.helpers.ColorUtilsKt.validator as Validator
import app.jsontool.event.AppEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bradetro.jsontool.MainActivity
import com.bradetro.jsontool.R
import jsontree.JTree
import jsontree.JTree.JItem
import logging.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import java.util.Locale

class JsonTreeAdapter(
    private val mJTree: JTree,
    private val indentWidth: Int
) : ListAdapter<JItem, JsonTreeAdapter.ItemViewHolder>(diffCallback) {

    /**
     * Held around each submitList until its commit callback runs, so a second reload waits for the
     * first list to be applied.
     */
    private val submitting = Mutex()

    class ItemViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val root: View = mView
        val indent: View = mView.findViewById(R.id.view_indent)
        val expandIcon: ImageView = mView.findViewById(R.id.img_expand_collapse)
        val keyText: TextView = mView.findViewById(R.id.txt_key)
        val valueText: TextView = mView.findViewById(R.id.txt_value)
        val linkButton: View = mView.findViewById(R.id.btn_link)
        val colorBar: View = mView.findViewById(R.id.view_color)
        val menuIcon: ImageView = mView.findViewById(R.id.img_menu)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_json, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        runCatching {
            AppLog.info("onBindViewHolder of %d...", position)
            val item = getItem(position)
            // The submitted list can still hold an item that a later tree change removed;
            // returning here leaves the holder's views as they were.
            if (!mJTree.containsId(item.id)) {
                AppLog.warn("Cannot render item ID: ${item.id} (total items is $itemCount)")
                return@runCatching
            }
            val rootItem = JTree.isRoot(item)

            // The spacer widens with nesting, e.g. indentWidth 24 at depth 3 gives a minimum width
            // of 72.
            holder.indent.minimumWidth = indentWidth * mJTree.depth(item)
            // The root row shows its type name, an array element shows its index (index 2 gives "2
            // : "), and any other item shows its path segment.
            holder.keyText.text = Escaper.escape(if (rootItem) {
                JTree.typeName(item)
            } else if (mJTree.isJsonArrayItem(item)) {
                String.format(Locale.US, "%d : ", mJTree.indexInParent(item))
            } else {
                mJTree.getPathSegment(item)
            })
            val ctx = holder.root.context
            // Color & decorate value
            val element = item.element
            // Set only in the final primitive branch, for primitives that are neither boolean nor
            // number; only this value is later checked as a color or URL.
            var mayLink: String? = null
            holder.valueText.text = Escaper.escape(JTree.describe(mJTree, item))
            if (element.isJsonPrimitive || element.isJsonNull) {
                if (element.isJsonNull) {
                    holder.valueText.setTextColor(ContextCompat.getColor(ctx, android.R.color.holo_red_dark))
                } else if (element.isJsonPrimitive && element.asJsonPrimitive.isBoolean) {
                    holder.valueText.setTextColor(ContextCompat.getColor(ctx, android.R.color.holo_blue_dark))
                } else if (element.isJsonPrimitive && element.asJsonPrimitive.isNumber) {
                    holder.valueText.setTextColor(ContextCompat.getColor(ctx, android.R.color.holo_orange_dark))
                } else {
                    mayLink = element.asJsonPrimitive.asString
                    holder.valueText.setTextColor(ContextCompat.getColor(ctx, android.R.color.holo_green_dark))
                }
            } else if (element.isJsonObject) {
                holder.valueText.setTextColor(ContextCompat.getColor(ctx, R.color.primaryDarkColor))
            } else if (element.isJsonArray) {
                holder.valueText.setTextColor(ContextCompat.getColor(ctx, R.color.primaryDarkColor))
            }

            // Only the item id is sent; the activity resolves it when it handles the event.
            holder.menuIcon.setOnClickListener { v -> v.dispatchEvent(AppEvent("MENU", item.id)) }
            // Leaf items get no expand icon and no click handlers.
            if (!mJTree.hasChildren(item)) {
                holder.expandIcon.visibility = View.INVISIBLE
                holder.expandIcon.setOnClickListener(null)
                // A recycled holder's row may still toggle the item it showed before.
                holder.itemView.setOnClickListener(null)
            } else {
                holder.expandIcon.visibility = View.VISIBLE
                if (mJTree.hasExpandedChildren(item)) {
                    holder.expandIcon.setImageDrawable(ContextCompat.getDrawable(holder.root.context, R.drawable.ic_group_less_48))
                } else {
                    holder.expandIcon.setImageDrawable(ContextCompat.getDrawable(holder.root.context, R.drawable.ic_group_more_48))
                }
                // The same listener serves the whole row and the icon, so tapping either toggles
                // the item.
                val listener = View.OnClickListener { v -> v.dispatchEvent(AppEvent("EXPAND_COLLAPSE", item.id)) }
                holder.itemView.setOnClickListener(listener)
                holder.expandIcon.setOnClickListener(listener)
            }

            // Reset on every bind because holders are recycled and may still show the swatch or
            // link from an earlier row.
            holder.colorBar.visibility = View.GONE
            holder.linkButton.visibility = View.GONE
            holder.linkButton.setOnClickListener(null)
            if (mayLink != null) {
                // A string that normalizeColor accepts gets a color swatch and no link check. If
                // Color.parseColor rejects the normalized string, it throws, and runCatching
                // passes that to reportError.
                Validator.normalizeColor(mayLink)?.let { color ->
                    holder.colorBar.visibility = View.VISIBLE
                    holder.colorBar.setBackgroundColor(Color.parseColor(color))
                    return@runCatching // Color is valid result, ignore rest check
                }

                // The link button sends the raw string value, not a normalized form.
                if (Validator.isValidUrl(mayLink)) {
                    holder.linkButton.visibility = View.VISIBLE
                    holder.linkButton.setOnClickListener { v -> v.dispatchEvent(AppEvent("OPEN_URL", mayLink)) }
                }
            }
            return@runCatching
        }.onFailure { e ->
            holder.itemView.reportError(e)
        }
    }

    companion object {
        /**
         * areItemsTheSame returns false for every pair, so DiffUtil never matches old and new rows
         * and never calls areContentsTheSame. Each submission therefore replaces every row.
         */
        private val diffCallback: DiffUtil.ItemCallback<JItem> = object : DiffUtil.ItemCallback<JItem>() {
            override fun areItemsTheSame(oldItem: JItem, newItem: JItem): Boolean = false
            override fun areContentsTheSame(oldItem: JItem, newItem: JItem): Boolean = oldItem.id == newItem.id
        }
    }

    /**
     * keyword goes to queryItems, and the default null is what every mutating method below uses.
     * The result is copied into a new ArrayList because ListAdapter ignores a submitList call that
     * passes the list instance it already holds.
     */
    suspend fun reloadItems(keyword: String? = null) = withContext(Dispatchers.Default) {
        val newList = ArrayList(mJTree.queryItems(keyword))
        AppLog.info("Refreshing, new list size: %d", newList.size)
        // Suspends until the commit callback fires, so callers resume only after the new list is
        // applied. The list is handed over on the main thread, which alone touches the views, and
        // one at a time, as a list handed over before the last is applied drops its callback.
        withContext(Dispatchers.Main) {
            submitting.withLock {
                suspendCoroutine<Boolean> { cont ->
                    submitList(newList) { cont.resume(true) }
                }
            }
        }
    }

    /**
     * Each of these methods changes the tree first and then reloads, so callers resume only after
     * the new rows are committed.
     */
    suspend fun filterItems(query: String?) { mJTree.jmesPath(query); reloadItems() }
    suspend fun toggleExpand(item: JItem) { mJTree.toggleExpand(item); reloadItems() }
    suspend fun updateItem(old: JItem, item: JItem, key: String) { mJTree.edit(old, item, key); reloadItems() }
    suspend fun duplicateItem(item: JItem) { mJTree.duplicate(item); reloadItems() }
    suspend fun deleteItem(item: JItem) { mJTree.removeItem(item); reloadItems() }
    /**
     * Any direction other than "UP" moves the item down.
     */
    suspend fun moveItem(item: JItem, direction: String) { if (direction == "UP") mJTree.moveUp(item) else mJTree.moveDown(item); reloadItems() }
    suspend fun addItem(item: JItem, key: String) { mJTree.addItem(item, key, null); reloadItems() }
    /**
     * Only refresh passes a keyword; the other methods reload with none.
     */
    suspend fun refresh(keyword: String) { reloadItems(keyword) }
    suspend fun resetTree() { mJTree.clear(); reloadItems() }

    /**
     * Events reach the app only when the view's context is a MainActivity; otherwise the event is
     * dropped and an exception is recorded to Crashlytics.
     */
    private fun View.dispatchEvent(event: AppEvent) {
        if (context is MainActivity) {
            (context as MainActivity).onAppEvent(event)
        } else {
            FirebaseCrashlytics.getInstance().recordException(Exception("No proper Context for AppEvent provided!"))
        }
    }
    /**
     * As with dispatchEvent, the error is recorded only as a generic exception when the context is
     * not a MainActivity, so the original throwable is not sent.
     */
    private fun View.reportError(e: Throwable) {
        if (context is MainActivity) {
            (context as MainActivity).onError(e)
        } else {
            FirebaseCrashlytics.getInstance().recordException(Exception("No proper Context for report provided!"))
        }
    }
}
