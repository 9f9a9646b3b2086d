/*
 * Lets the user pick a file path for saving: a fixed folder under external storage plus an
 * editable file name. When a current URI is supplied, an overwrite box instead reuses that URI.
 * Each edit of the name is checked against character and extension rules, which toggles the
 * positive button of the AlertDialog kept as the view's tag. The chosen location is kept in path
 * and read through getPath. updatePath rebuilds it either from the folder and last valid name or
 * from the current URI.
 */
package com.bradetro.jsontool.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradetro.util.ViewUtils;
import com.bradetro.jsontool.R;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilePathInputView extends FrameLayout implements TextWatcher, View.OnClickListener {

    /**
     * Matches a name of non-space characters ending in .txt or .json with case ignored; for
     * example 'notes.json' passes and 'notes.md' fails.
     */
    private static final Pattern extensionPattern = Pattern.compile("([^\\s]+(\\.(?i)(txt|json))$)");

    /**
     * Matches when any character is outside letters, digits, dot, underscore and hyphen, so 'my
     * file.json' matches because of the space and is rejected.
     */
    private static final Pattern invalidCharPattern = Pattern.compile("^.*[^a-zA-Z0-9._-].*$");

    /**
     * Last accepted name; it is replaced only when a typed name passes both checks, so an invalid
     * edit leaves the previous path in place.
     */
    private String filename = "untitled.json";

    private Uri path;

    private Uri currentUri;

    private String directoryPath;

    @BindView(R.id.filename_edit)
    EditText mFilenameView;

    @BindView(R.id.directory_path_txt)
    TextView mDirectoryPathView;

    @BindView(R.id.filename_overwrite)
    CheckBox mOverwriteView;

    @BindView(R.id.path_edit_group)
    ViewGroup mPathEditView;

    public FilePathInputView(Context context) {
        super(context);
        this.initViews();
    }

    public void afterTextChanged(Editable editable) {
        this.validateFilename();
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    /**
     * A null URI hides the overwrite box and stops its clicks, so the overwrite choice is offered
     * only for a non-null URI.
     */
    public void setCurrentUri(Uri uri) {
        currentUri = uri;

        if(uri != null) {
            mOverwriteView.setOnClickListener(this);
            mOverwriteView.setVisibility(View.VISIBLE);
        }
        else {
            mOverwriteView.setOnClickListener(null);
            mOverwriteView.setVisibility(View.GONE);
        }
    }

    public Uri getPath() {
        return path;
    }

    /**
     * Checking the box dims and locks the name field and points path at the current URI;
     * unchecking restores the field and rebuilds path from the folder and last accepted name.
     */
    public void onClick(View view) {
        mPathEditView.setAlpha(!mOverwriteView.isChecked() ? 1.0f : 0.3f);
        mFilenameView.setEnabled(!mOverwriteView.isChecked());
        updatePath(mOverwriteView.isChecked());
    }

    private void initViews() {
        ButterKnife.bind(this, inflate(getContext(), R.layout.view_filename_input, this));

        // For example, a storage root of /storage/emulated/0 gives /storage/emulated/0/JsonTool.
        directoryPath = Environment.getExternalStorageDirectory().toString() + "/JsonTool";

        mOverwriteView.setVisibility(View.GONE);
        mDirectoryPathView.setText(directoryPath);
        // The text is set before the watcher is added, so the default name is not validated; the
        // tag is still null this early in construction anyway.
        mFilenameView.setText(filename);
        mFilenameView.addTextChangedListener(this);

        ViewUtils.applyStyle(mDirectoryPathView);

        // Gives path its first value, the folder plus untitled.json, before any edit.
        updatePath(false);
    }

    /**
     * Validates the file name on each text change. The positive button
     * of the AlertDialog stored as this view's tag is enabled only for
     * a valid file name.
     */
    private void validateFilename() {
        // Nothing to validate until the dialog is set as tag.
        if(getTag() == null) {
            return;
        }

        String filename = mFilenameView.getText().toString();

        // The tag must be an AlertDialog; any other tag fails this cast.
        AlertDialog dialog = (AlertDialog) getTag();

        Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // Disabled first so every rejected name leaves the button off.
        btn.setEnabled(false);

        // Both checks run on the lowercased text, while the stored name keeps the typed case:
        // 'Data.JSON' passes and is saved as Data.JSON.
        Matcher invalidCharMatcher = invalidCharPattern.matcher( filename.toLowerCase() );

        Matcher extensionMatcher = extensionPattern.matcher( filename.toLowerCase() );

        // An empty name and a name with a disallowed character share the invalid-name error; only
        // a name passing that test reaches the extension check.
        if( !TextUtils.isEmpty(filename) && !invalidCharMatcher.matches() ) {
            if(extensionMatcher.matches()) {
                btn.setEnabled(true);
                this.filename = filename;
                updatePath(false);
            }
            else {
                setError(getContext().getString(R.string.error_file_extension));
            }
        }
        else {
            setError(getContext().getString(R.string.error_invalid_filename));
        }
    }

    private void setError(String error) {
        mFilenameView.setError(error);
        mFilenameView.requestFocus();
    }

    private void updatePath(boolean useCurrent) {
        if(useCurrent) {
            path = currentUri;
        }
        else {
            // With directoryPath /x/JsonTool and name a.json this yields the file URI for
            // /x/JsonTool/a.json.
            path = Uri.fromFile(new File(directoryPath + "/" + filename));
        }
    }
}
