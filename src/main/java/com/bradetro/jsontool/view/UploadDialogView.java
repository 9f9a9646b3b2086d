/*
 * Shows text, such as uploaded JSON, in a scrollable dialog body with copy and share actions.
 * setText stores and displays the text, and shows a notice when it is longer than a length limit
 * read from resources. Copy places the stored text on the clipboard with a timestamped label.
 * Share posts the text as a SHARE_TEXT event on the supplied EventBus for a subscriber to handle.
 */
package com.bradetro.jsontool.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradetro.jsontool.R;
import com.bradetro.jsontool.core.TextEvent;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class UploadDialogView extends FrameLayout {

    private String text;

    private EventBus eventBus;

    @BindView(R.id.show_text_txt)
    TextView mTextView;

    @BindView(R.id.text_too_long_txt)
    TextView mTextTooLongView;

    public UploadDialogView(Context context, EventBus eventBus) {
        super(context);
        this.eventBus = eventBus;
        this.init();
    }

    public String getText() {
        return text;
    }

    private void init() {
        ButterKnife.bind(this, inflate(getContext(), R.layout.view_dialog_upload, this));
        mTextView.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * text must not be null, since its length is read; with a limit of 1000, a 1001-character text
     * shows the notice and a 1000-character text does not.
     */
    public void setText(String text) {
        this.text = text;
        mTextView.setText(text);

        final int maxTextLengthLimit = getContext().getResources().getInteger(R.integer.shown_text_length_limit);

        mTextTooLongView.setVisibility(
                text.length() > maxTextLengthLimit ? View.VISIBLE : View.GONE
        );
    }

    @OnClick(R.id.show_text_copy_btn)
    public void copyToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText(
                "Uploaded JSON on: " + Calendar.getInstance().getTime(),
                text
        );

        clipboard.setPrimaryClip(clip);
    }

    @OnClick(R.id.show_text_share_btn)
    public void share() {
        eventBus.post(new TextEvent("SHARE_TEXT", text));
    }
}
