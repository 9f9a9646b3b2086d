/*
 * Shows a list of JSON nodes inside a dialog, using a JsonTreeAdapter whose spacing depends on
 * this view's width. setData only stores the nodes. The adapter is built once, in the first global
 * layout pass, from the measured width and the stored nodes. setData must therefore be called
 * before that first layout, and nodes still null at that point leave the list without an adapter.
 */
package com.bradetro.jsontool.view;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradetro.jsontool.R;
import com.bradetro.jsontool.adapter.JsonTreeAdapter;
import com.bradetro.jsontool.data.tree.JsonNode;

import java.util.List;

import timber.log.Timber;

public class ShowTextDialogView extends FrameLayout {

    private int viewWidth;

    private List<JsonNode> nodes;

    private JsonTreeAdapter adapter;

    @BindView(R.id.text_list)
    RecyclerViewEmptySupport mRecyclerView;

    public ShowTextDialogView(Context context) {
        super(context);
        this.init();
    }

    private void setupAdapter() {
        if(nodes == null) {
            return;
        }

        int minKeyValueSpacerWidth = getResources().getDimensionPixelSize(R.dimen.list_spacer_min_width);
        int itemSpacings = getResources().getDimensionPixelSize(R.dimen.list_item_margin) * 2;
        // Half of the width left after both item margins and the minimum spacer: with a width of
        // 1000, margins of 16 and a spacer of 24, this is (1000 - 32 - 24) / 2 = 472.
        int viewSpacerWidth = (viewWidth - itemSpacings - minKeyValueSpacerWidth) / 2;

        adapter = new JsonTreeAdapter(nodes, minKeyValueSpacerWidth, viewSpacerWidth);
        mRecyclerView.setAdapter(adapter);
    }

    public void setData(List<JsonNode> data) {
        Timber.d("Setting %d nodes", data != null ? data.size() : 0);
        nodes = data;
    }

    private void init() {
        ButterKnife.bind(this, inflate(getContext(), R.layout.view_dialog_show_text, this));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter needs the measured width, so it is created after the first layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Removed first so the width is read and the adapter built only once.
                ShowTextDialogView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewWidth = ShowTextDialogView.this.getWidth();
                Timber.d("View width is: %d", viewWidth);
                setupAdapter();
            }
        });
    }
}
