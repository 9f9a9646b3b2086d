/*
 * Binds the views of the input_form layout: inflate builds the view tree from that layout, the
 * private constructor looks each child up once by its id inside the root, and callers then reach
 * the key, value, type, text, number and switch views through public final fields, with getRoot
 * returning the LinearLayout root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;

import app.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of res/layout/input_form.xml.
 */
public final class InputFormBinding {
    private final LinearLayout rootView;
    public final TextInputLayout keyLayout;
    public final TextInputEditText keyInput;
    public final LinearLayout valueLayout;
    public final RadioGroup typeGroup;
    public final TextInputLayout textLayout;
    public final TextInputEditText textInput;
    public final TextInputLayout numberLayout;
    public final TextInputEditText numberInput;
    public final Switch boolSwitch;

    private InputFormBinding(LinearLayout rootView) {
        this.rootView = rootView;
        keyLayout = rootView.findViewById(R.id.key_layout);
        keyInput = rootView.findViewById(R.id.key_input);
        valueLayout = rootView.findViewById(R.id.value_layout);
        typeGroup = rootView.findViewById(R.id.type_group);
        textLayout = rootView.findViewById(R.id.text_layout);
        textInput = rootView.findViewById(R.id.text_input);
        numberLayout = rootView.findViewById(R.id.number_layout);
        numberInput = rootView.findViewById(R.id.number_input);
        boolSwitch = rootView.findViewById(R.id.bool_switch);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching so that the root can be cast and added in one place. With
     * attachToParent true, parent must be non-null, and the layout's root must be a LinearLayout
     * or the cast throws.
     */
    public static InputFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.input_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new InputFormBinding((LinearLayout) root);
    }
}
