/*
 * Wraps an EditText for editing JSON text and keeps its latest content in a string field, starting
 * from the text passed to the constructor. Every edit copies the field's content into text, which
 * getText returns; no validation is done.
 */
package com.bradetro.jsontool.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradetro.util.ViewUtils;
import com.bradetro.jsontool.R;

public class JsonTextInputView extends FrameLayout implements TextWatcher {

    private String text;

    @BindView(R.id.json_text_edit)
    EditText mTextView;

    public JsonTextInputView(Context context, String text) {
        super(context);
        this.text = text;
        this.init();
    }

    public void afterTextChanged(Editable editable) {
        this.updateText();
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    public String getText() {
        return text;
    }

    private void init() {
        ButterKnife.bind(this, inflate(getContext(), R.layout.view_text_input, this));
        // The initial text is set before the watcher is added, so getText returns the
        // constructor's string unchanged until the first edit.
        mTextView.setText(text);
        mTextView.addTextChangedListener(this);
        ViewUtils.applyStyle(mTextView);
    }

    private void updateText() {
        text = mTextView.getText().toString();
    }
}
