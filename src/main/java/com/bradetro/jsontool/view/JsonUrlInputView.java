/*
 * Edits a URL in an EditText and keeps the last valid one, starting from the constructor's value.
 * After every edit the text is matched against Android's web URL pattern. A match stores it and
 * enables the positive button of the AlertDialog set as the view's tag. A mismatch disables that
 * button and shows an error. The clear button empties the field, which triggers the same check.
 */
package com.bradetro.jsontool.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradetro.util.ViewUtils;
import com.bradetro.jsontool.R;

import java.util.regex.Matcher;

public class JsonUrlInputView extends FrameLayout implements TextWatcher {

    /**
     * Replaced only by text that passes validation, so getUrl returns the last valid URL or the
     * initial value.
     */
    private String url;

    @BindView(R.id.json_url_edit)
    EditText mUrlView;

    public JsonUrlInputView(Context context, String url) {
        super(context);
        this.url = url;
        this.init();
    }

    public void afterTextChanged(Editable editable) {
        this.validateUrl();
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

    public String getUrl() {
        return url;
    }

    @OnClick(R.id.json_url_clear)
    public void onClearUrl() {
        // The empty text fires afterTextChanged, so the button is disabled and the error shown,
        // while url keeps its last valid value.
        mUrlView.setText(null);
    }

    private void init() {
        ButterKnife.bind(this, inflate(getContext(), R.layout.view_url_input, this));
        mUrlView.setText(url);
        mUrlView.addTextChangedListener(this);
        ViewUtils.applyStyle(mUrlView);
    }

    private void validateUrl() {
        // Nothing to validate until the dialog is set as tag.
        if(getTag() == null) {
            return;
        }

        String url = mUrlView.getText().toString();

        AlertDialog dialog = (AlertDialog) getTag();

        Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        btn.setEnabled(false);

        Matcher webMatcher = Patterns.WEB_URL.matcher(url.toLowerCase());

        if(webMatcher.matches()) {
            btn.setEnabled(true);
            this.url = url;
        }
        else {
            mUrlView.setError(getContext().getString(R.string.error_invalid_url));
            mUrlView.requestFocus();
        }
    }
}
