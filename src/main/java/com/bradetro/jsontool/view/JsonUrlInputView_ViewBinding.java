/*
 * Binds the URL EditText of a JsonUrlInputView and routes debounced clicks on the clear button to
 * onClearUrl. The clear button is held only so unbind can detach its listener; unbind clears the
 * field and listener once and throws on a repeat call.
 */
package com.bradetro.jsontool.view;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradetro.jsontool.R;

public class JsonUrlInputView_ViewBinding implements Unbinder {

    private View clearView;
    private JsonUrlInputView target;

    public JsonUrlInputView_ViewBinding(JsonUrlInputView target, View source) {
        this.target = target;
        target.mUrlView = Utils.findRequiredViewAsType(source, R.id.json_url_edit, "field 'mUrlView'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.json_url_clear, "method 'onClearUrl'");
        clearView = view;
        // The listener uses the constructor's target, so it must be detached in unbind to stop
        // further calls into the view after unbinding.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClearUrl();
            }
        });
    }

    @Override
    public void unbind() {
        JsonUrlInputView target = this.target;
        if (target != null) {
            this.target = null;
            target.mUrlView = null;
            clearView.setOnClickListener(null);
            clearView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
