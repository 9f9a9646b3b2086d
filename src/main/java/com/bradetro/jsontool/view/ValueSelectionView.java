/*
 * Builds a form for creating or editing one JSON node under a given parent: a name field and, for
 * plain value nodes, a radio choice among string, number and boolean with a matching input. The
 * constructor inflates and binds the layout, wires listeners and shows only the input for the
 * checked type, and setEditMode can then prefill everything from an existing node. While the name
 * is typed, validateName checks it against the parent's names and toggles the positive button of
 * the AlertDialog kept as this view's tag. applyValue finally copies the name and parsed value
 * into the public node.
 */
package com.bradetro.jsontool.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.bradetro.util.EventBus;
import com.bradetro.jsontool.R;
import com.bradetro.jsontool.data.tree.JsonNode;
import com.bradetro.jsontool.data.tree.type.JsonNodeType;

import java.math.BigInteger;

public class ValueSelectionView extends FrameLayout implements TextWatcher {

    @BindView(R.id.value_optional_content) ViewGroup mOptionalContent;
    @BindView(R.id.value_name_edit_layout) TextInputLayout mNameLayout;
    @BindView(R.id.value_string_edit_layout) TextInputLayout mStringLayout;
    @BindView(R.id.value_number_edit_layout) TextInputLayout mNumberLayout;
    @BindView(R.id.value_name_edit) EditText mNameText;
    @BindView(R.id.value_string_edit) EditText mStringView;
    @BindView(R.id.value_number_edit) EditText mNumberView;
    @BindView(R.id.value_boolean_switch) Switch mBooleanView;
    @BindView(R.id.value_radio_group) RadioGroup mRadioGroup;

    /**
     * Result node; its type is fixed in the constructor, and applyValue writes its name and
     * element.
     */
    public final JsonNode node = new JsonNode();
    /**
     * Read for its type, to hide the name for arrays, and for its existing names in validateName.
     */
    private JsonNode parent;
    private boolean editMode;
    /**
     * Set on the first change to the name text, so an empty name is only flagged after that.
     */
    private boolean nameEdited;

    /**
     * parent and the node type must be stored before setupViews, which reads both.
     */
    public ValueSelectionView(Context context, JsonNode parent, JsonNodeType nodeType) {
        super(context);
        this.parent = parent;
        node.setType(nodeType);
        setupViews();
    }

    /**
     * With no type radio checked, none of the cases match and the element stays JSON null.
     */
    public void applyValue() {

        String fieldName = mNameText.getText().toString();
        node.getEntry().setName(fieldName);

        JsonElement jsonElement = JsonNull.INSTANCE;

        switch (mRadioGroup.getCheckedRadioButtonId()) {
            case R.id.value_type_string:
                String string = mStringView.getText().toString();
                // The literal text "null" is stored as a JSON null
                jsonElement = string.equals(JsonNull.INSTANCE.toString()) ? JsonNull.INSTANCE : new JsonPrimitive(string);
                break;
            case R.id.value_type_boolean:
                jsonElement = new JsonPrimitive(mBooleanView.isChecked());
                break;
            case R.id.value_type_number:
                String numericValue = mNumberView.getText().toString();

                // Whole numbers become BigInteger, decimals Double, anything else 0
                if (TextUtils.isEmpty(numericValue)) {
                    jsonElement = JsonNull.INSTANCE;
                } else if (numericValue.matches("^-?\\d+$")) {
                    // BigInteger keeps every digit, so "12345678901234567890", which is beyond
                    // long range, is stored exactly.
                    jsonElement = new JsonPrimitive(new BigInteger(numericValue));
                } else if (numericValue.matches("^-?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?$")) {
                    // Examples: "1.5e3" gives 1500.0, ".5" gives 0.5 and "5." gives 5.0, while
                    // "1,5" or "+3" match neither pattern and fall through to 0.
                    jsonElement = new JsonPrimitive(Double.parseDouble(numericValue));
                } else {
                    jsonElement = new JsonPrimitive(0);
                }

                break;
        }

        node.getEntry().setElement(jsonElement);
    }

    /**
     * editMode and the node's name are set before mNameText.setText because setText fires
     * afterTextChanged for non-array parents, and validateName then treats the unchanged name as
     * no clash. Only VALUE nodes with a non-null element get a type and value; the cast requires
     * such elements to be primitives.
     */
    public void setEditMode(JsonNode source) {
        editMode = true;
        String fieldName = source.getEntry().getName();

        node.getEntry().setName(fieldName);

        mNameText.setText(fieldName);

        if (source.getType().equals(JsonNodeType.VALUE) && !source.getEntry().getElement().isJsonNull()) {
            JsonPrimitive jsonPrimitive = (JsonPrimitive) source.getEntry().getElement();

            if (jsonPrimitive.isNumber()) {
                // For VALUE nodes, checking a radio fires the group listener, which switches the
                // visible input.
                mRadioGroup.check(R.id.value_type_number);
                mNumberView.setText(jsonPrimitive.getAsNumber().toString());
            } else if (jsonPrimitive.isBoolean()) {
                mRadioGroup.check(R.id.value_type_boolean);
                mBooleanView.setChecked(jsonPrimitive.getAsBoolean());
            } else if (jsonPrimitive.isString()) {
                mRadioGroup.check(R.id.value_type_string);
                mStringView.setText(jsonPrimitive.getAsString());
            }
        }
    }

    private void setupViews() {
        // Inflates into this FrameLayout and binds the annotated fields; none of them may be
        // touched before this.
        View rootView = inflate(getContext(), R.layout.view_value_selection, this);
        ButterKnife.bind(this, rootView);

        // Sets the initial visibility from whichever radio the layout checks, before any listener
        // exists.
        updateFieldVisibility();

        // Array members carry no name, so the field is hidden and never gets the validating
        // watcher.
        if (parent.getType().equals(JsonNodeType.ARRAY)) {
            mNameLayout.setVisibility(View.GONE);
        } else {
            mNameText.addTextChangedListener(this);
        }

        // Only VALUE nodes need the type choice; other types return here, before the listeners and
        // the event bus registration.
        if (!node.getType().equals(JsonNodeType.VALUE)) {
            mOptionalContent.setVisibility(View.GONE);
            return;
        }

        mBooleanView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateBooleanLabel();
            }
        });

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateFieldVisibility();
            }
        });

        EventBus.register(this);
    }

    /**
     * Runs only when the switch changes, so until then the label is whatever the layout sets.
     */
    private void updateBooleanLabel() {
        if (mBooleanView.isChecked()) {
            mBooleanView.setText(getContext().getString(R.string.txt_true));
        } else {
            mBooleanView.setText(getContext().getString(R.string.txt_false));
        }
    }

    /**
     * INVISIBLE keeps each hidden input's space in the layout; if no radio is checked, nothing
     * changes.
     */
    private void updateFieldVisibility() {

        switch (mRadioGroup.getCheckedRadioButtonId()) {
            case R.id.value_type_number:
                mStringLayout.setVisibility(View.INVISIBLE);
                mNumberLayout.setVisibility(View.VISIBLE);
                mBooleanView.setVisibility(View.INVISIBLE);
                break;
            case R.id.value_type_boolean:
                mStringLayout.setVisibility(View.INVISIBLE);
                mNumberLayout.setVisibility(View.INVISIBLE);
                mBooleanView.setVisibility(View.VISIBLE);
                break;
            case R.id.value_type_string:
                mStringLayout.setVisibility(View.VISIBLE);
                mNumberLayout.setVisibility(View.INVISIBLE);
                mBooleanView.setVisibility(View.INVISIBLE);
                break;
            default:
        }
    }




    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        nameEdited = true;
        validateName();
    }

    /**
     * Does nothing until an AlertDialog is stored as this view's tag, since the cast needs one.
     * The positive button is disabled first and enabled again only when the name passes or the
     * parent is an array. Example: naming a new entry "id" in an object that already has "id"
     * fails, while editing "id" and keeping "id" passes.
     */
    private void validateName() {
        if (getTag() == null) {
            return;
        }

        Button okButton = ((AlertDialog) getTag()).getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setEnabled(false);
        boolean nameOk = true;

        String s = mNameText.getText().toString();
        // A fresh dialog thus does not open with an empty-name error.
        if (TextUtils.isEmpty(s) && nameEdited) {
            mNameText.setError(getContext().getString(R.string.error_name_is_empty));
            nameOk = false;
        }

        if (!editMode && parent.containsName(s)) {
            mNameText.setError(getContext().getString(R.string.error_name_already_exists));
            nameOk = false;
        }

        // Keeping the entry's current name is not counted as a clash.
        if (editMode && !s.equals(node.getEntry().getName()) && parent.containsName(s)) {
            mNameText.setError(getContext().getString(R.string.error_name_already_exists));
            nameOk = false;
        }

        if (!parent.getType().equals(JsonNodeType.ARRAY) && !nameOk) {
            // Moving focus to the name field puts its error message in view.
            mNameText.requestFocus();
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }
    }
}
