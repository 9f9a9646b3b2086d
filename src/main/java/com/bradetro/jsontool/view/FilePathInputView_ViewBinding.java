/*
 * Fills the four bound view fields of a FilePathInputView from the inflated layout and clears them
 * again in unbind. The constructor runs while the view initialises, before the view reads those
 * fields, and each lookup fails if its id is missing. unbind may be called only once; a second
 * call throws because target is already null.
 */
package com.bradetro.jsontool.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradetro.jsontool.R;

public class FilePathInputView_ViewBinding implements Unbinder {

    private FilePathInputView target;

    public FilePathInputView_ViewBinding(FilePathInputView target, View source) {
        this.target = target;
        target.mOverwriteView = Utils.findRequiredViewAsType(source, R.id.filename_overwrite,
                "field 'mOverwriteView'", CheckBox.class);
        target.mPathEditView = Utils.findRequiredViewAsType(source, R.id.path_edit_group,
                "field 'mPathEditView'", ViewGroup.class);
        target.mDirectoryPathView = Utils.findRequiredViewAsType(source, R.id.directory_path_txt,
                "field 'mDirectoryPathView'", TextView.class);
        target.mFilenameView = Utils.findRequiredViewAsType(source, R.id.filename_edit,
                "field 'mFilenameView'", EditText.class);
    }

    @Override
    public void unbind() {
        FilePathInputView target = this.target;
        if (target != null) {
            // Clearing target first marks the binding as released, which the null check above
            // relies on.
            this.target = null;
            target.mOverwriteView = null;
            target.mPathEditView = null;
            target.mDirectoryPathView = null;
            target.mFilenameView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
