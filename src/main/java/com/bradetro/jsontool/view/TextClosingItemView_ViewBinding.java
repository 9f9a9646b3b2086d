/*
 * Binds the spacer, closing bracket and comma views of a TextClosingItemView and clears them in
 * unbind. Each lookup fails if its id is missing, and a second unbind throws because target is
 * already null.
 */
package com.bradetro.jsontool.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradetro.jsontool.R;

public class TextClosingItemView_ViewBinding implements Unbinder {

    private TextClosingItemView target;

    public TextClosingItemView_ViewBinding(TextClosingItemView target, View source) {
        this.target = target;
        // The spacer field is a plain View, so it is looked up without a type cast.
        target.mSpacerView = Utils.findRequiredView(source, R.id.text_closing_item_spacer, "field 'mSpacerView'");
        target.mClosingBracketView = Utils.findRequiredViewAsType(source, R.id.text_closing_item_closing_bracket,
                "field 'mClosingBracketView'", TextView.class);
        target.mComaView = Utils.findRequiredViewAsType(source, R.id.text_closing_item_coma,
                "field 'mComaView'", TextView.class);
    }

    @Override
    public void unbind() {
        TextClosingItemView target = this.target;
        if (target != null) {
            this.target = null;
            target.mSpacerView = null;
            target.mClosingBracketView = null;
            target.mComaView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
