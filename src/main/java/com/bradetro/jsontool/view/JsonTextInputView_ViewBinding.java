/*
 * Binds the one EditText field of a JsonTextInputView and clears it in unbind; the lookup fails if
 * the id is missing, and a second unbind throws.
 */
package com.bradetro.jsontool.view;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradetro.jsontool.R;

public class JsonTextInputView_ViewBinding implements Unbinder {

    private JsonTextInputView target;

    public JsonTextInputView_ViewBinding(JsonTextInputView target, View source) {
        this.target = target;
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.json_text_edit, "field 'mTextView'", EditText.class);
    }

    @Override
    public void unbind() {
        JsonTextInputView target = this.target;
        if (target != null) {
            // Setting target to null first is what makes a repeated unbind throw.
            this.target = null;
            target.mTextView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
