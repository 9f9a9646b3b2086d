/*
 * Connects a MainActivity to the views of its layout and clears that link again. The constructor
 * looks up each required view by id and stores it in the activity's fields. It installs debounced
 * click listeners on four action views, each forwarding to one handler on the activity. Three of
 * those views have no activity field and are kept here only so unbind can detach their listeners.
 * unbind may follow the constructor once: it nulls the fields, removes the listeners and throws on
 * a second call.
 */
package com.bradetro.jsontool;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.bradetro.jsontool.view.RecyclerViewEmptySupport;

public class MainActivity_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind; unbind uses null here to detect a repeated call.
     */
    private MainActivity target;
    private View createView;
    private View pasteView;
    private View loadView;
    private View downloadView;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        // Each lookup is required: a layout without the id fails here, and the quoted text names
        // the field in that failure.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mContent'", ViewGroup.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.main_progress, "field 'mProgress'", FrameLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.json_list, "field 'mRecyclerView'", RecyclerViewEmptySupport.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyView'", TextView.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionMenu.class);
        View view;
        // The create view is both a field and a click target, so it is found once as a plain View,
        // cast for the field and kept in createView for its listener.
        view = Utils.findRequiredView(source, R.id.action_create, "field 'createFab' and method 'fabCreateHandler'");
        target.createFab = Utils.castView(view, R.id.action_create, "field 'createFab'", FloatingActionButton.class);
        this.createView = view;
        // The listener captures the constructor's target rather than the field, so it keeps
        // calling the activity until unbind detaches it; repeated rapid clicks are debounced.
        this.createView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fabCreateHandler();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_paste, "method 'fabPasteHandler'");
        this.pasteView = view;
        this.pasteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fabPasteHandler();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_load, "method 'fabLoadHandler'");
        this.loadView = view;
        this.loadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fabLoadHandler();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_download, "method 'fabDownloadHandler'");
        this.downloadView = view;
        this.downloadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fabDownloadHandler();
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.toolbar = null;
            target.mContent = null;
            target.mProgress = null;
            target.mRecyclerView = null;
            target.mEmptyView = null;
            target.fab = null;
            target.createFab = null;
            // Listeners are removed before the references are dropped, so these views no longer
            // call into the activity after unbinding.
            createView.setOnClickListener(null);
            createView = null;
            pasteView.setOnClickListener(null);
            pasteView = null;
            loadView.setOnClickListener(null);
            loadView = null;
            downloadView.setOnClickListener(null);
            downloadView = null;
            return;
        }
        // Reached only when unbind runs a second time, after target was already cleared.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
