/*
 * Binds the text and notice views of an UploadDialogView and routes debounced clicks on its copy
 * and share buttons to copyToClipboard and share. Both buttons are kept here only so unbind can
 * detach their listeners. unbind clears the fields and listeners and may run once; a second call
 * throws.
 */
package com.bradetro.jsontool.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradetro.jsontool.R;

public class UploadDialogView_ViewBinding implements Unbinder {

    private View copyView;
    private View shareView;
    private UploadDialogView target;

    public UploadDialogView_ViewBinding(UploadDialogView target, View source) {
        this.target = target;
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.show_text_txt, "field 'mTextView'", TextView.class);
        target.mTextTooLongView = Utils.findRequiredViewAsType(source, R.id.text_too_long_txt, "field 'mTextTooLongView'", TextView.class);
        // The one view variable is reused for both buttons; each is saved to its own field before
        // the variable is reassigned, so unbind can reach both.
        View view = Utils.findRequiredView(source, R.id.show_text_copy_btn, "method 'copyToClipboard'");
        copyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.copyToClipboard();
            }
        });
        view = Utils.findRequiredView(source, R.id.show_text_share_btn, "method 'share'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.share();
            }
        });
    }

    @Override
    public void unbind() {
        UploadDialogView target = this.target;
        if (target != null) {
            this.target = null;
            target.mTextView = null;
            target.mTextTooLongView = null;
            // Detaching the listeners stops clicks from reaching the view after unbinding.
            copyView.setOnClickListener(null);
            copyView = null;
            shareView.setOnClickListener(null);
            shareView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
