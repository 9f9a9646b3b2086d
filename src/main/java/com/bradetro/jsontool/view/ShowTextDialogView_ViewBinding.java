/*
 * Binds the RecyclerViewEmptySupport list of a ShowTextDialogView and clears it in unbind; the
 * lookup fails if the id is missing, and unbinding twice throws.
 */
package com.bradetro.jsontool.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradetro.jsontool.R;

public class ShowTextDialogView_ViewBinding implements Unbinder {

    private ShowTextDialogView target;

    public ShowTextDialogView_ViewBinding(ShowTextDialogView target, View source) {
        this.target = target;
        // The cast targets the custom list type, so the layout must use that class for this id.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.text_list,
                "field 'mRecyclerView'", RecyclerViewEmptySupport.class);
    }

    @Override
    public void unbind() {
        ShowTextDialogView target = this.target;
        if (target != null) {
            this.target = null;
            target.mRecyclerView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
