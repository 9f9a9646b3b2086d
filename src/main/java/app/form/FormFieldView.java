/*
 * A form view for adding or editing one entry of a JSON tree container. It offers a key input,
 * radio buttons that choose the value type, and text, number and boolean inputs. Typing in the key
 * runs validate, which turns the enclosing dialog's positive button on or off; that dialog must be
 * set as this view's tag first. setValue fills the inputs from an existing item and puts
 * validation into edit mode. getInput reads the inputs back into a key and item and stores the
 * result as lastValue.
 */
package app.form;

import app.R;
import app.databinding.InputFormBinding;

import app.helpers.KeyboardUtilsKt;
import app.helpers.ViewUtilsKt;

import jsontree.JTree;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;

public class FormFieldView extends FrameLayout implements TextWatcher {

  private final JTree tree;
  private final JsonElement jsonValue;
  private final JTree.JItem container;
  /**
   * Set on the first key edit, so an empty key is only reported as required after the user has
   * typed.
   */
  private boolean hasEdited;
  /**
   * The key and item last loaded by setValue or returned by getInput; validate lets this key match
   * an existing one.
   */
  private Pair<String, JTree.JItem> lastValue;
  /**
   * True after setValue, which moves validate from the "add" rule to the "edit" rule.
   */
  private boolean valueSet;
  private InputFormBinding binding;

  public FormFieldView(Context context, JTree tree, JTree.JItem container,
      JsonElement element) {
    super(context);
    this.tree = tree;
    this.container = container;
    jsonValue = element;
    initViews();
  }

  private void initViews() {
    binding = InputFormBinding.inflate(LayoutInflater.from(getContext()), this, true);
    // Runs after inflate because it reads the binding; at this point it follows the radio button
    // the layout checks by default.
    updateVisibility();
    // Array items have no key, so the key row is hidden and no watcher is attached; key typing
    // therefore never calls validate for arrays.
    if (container.getElement()
        .isJsonArray()) {
      binding.keyLayout.setVisibility(GONE);
    } else {
      binding.keyInput.addTextChangedListener(this);
    }

    // Only null or primitive values can be edited; for objects and arrays the value section is
    // hidden and only the key is entered.
    if (isSimpleValue()) {
      binding.boolSwitch.setOnCheckedChangeListener(this::onToggleChanged);
      binding.typeGroup.setOnCheckedChangeListener(this::onRadioChanged);
      KeyboardUtilsKt.showKeyboard(this);
    } else {
      binding.valueLayout.setVisibility(GONE);
    }

    if ( isSimpleValue() && container.getElement()
        .isJsonArray()) {
      focusAndSelectEnd(binding.textInput);
    } else {
      focusAndSelectEnd(binding.keyInput);
    }
  }

  private boolean isSimpleValue() {
    return jsonValue.isJsonNull() || jsonValue.isJsonPrimitive();
  }

  private void onToggleChanged(CompoundButton compoundButton, boolean b) {
    updateToggleText();
  }

  private void onRadioChanged(RadioGroup group, int position) {
    updateVisibility();
  }

  private void focusAndSelectEnd(EditText editText) {
    editText.requestFocus();
    editText.setSelection(editText.getText()
        .length());
  }

  // Shows only the input that matches the selected value type
  private void updateVisibility() {
    // INVISIBLE rather than GONE keeps each input's space, so the layout does not shift when the
    // type changes.
    binding.textLayout.setVisibility(INVISIBLE);
    binding.numberLayout.setVisibility(INVISIBLE);
    binding.boolSwitch.setVisibility(INVISIBLE);
    if (binding.typeGroup.getCheckedRadioButtonId() == R.id.text) {
      binding.textLayout.setVisibility(VISIBLE);
    } else if (binding.typeGroup.getCheckedRadioButtonId() == R.id.number) {
      binding.numberLayout.setVisibility(VISIBLE);
    } else if (binding.typeGroup.getCheckedRadioButtonId() == R.id.bool) {
      binding.boolSwitch.setVisibility(VISIBLE);
    }
  }

  private void updateToggleText() {
    if (binding.boolSwitch.isChecked()) {
      binding.boolSwitch.setText(getContext().getString(R.string.bool_true));
    } else {
      binding.boolSwitch.setText(getContext().getString(R.string.bool_false));
    }
  }

  // Enables the dialog's positive button only when the key is valid
  private void validate() {
    // The tag is cast to AlertDialog; until it is set, validation does nothing.
    if (getTag() == null) {
      return;
    }

    boolean isValid = true;
    View okButton = ((AlertDialog) getTag()).getButton(AlertDialog.BUTTON_POSITIVE);
    // Disabled first, so every path leaves the button off unless it reaches the final enable.
    okButton.setEnabled(false);
    String key = ViewUtilsKt.getTextOrEmpty(binding.keyInput);
    if (TextUtils.isEmpty(key) && hasEdited) {
      binding.keyInput.setError(getContext().getString(R.string.isRequired));
      isValid = false;
    }
    // When adding, any existing key conflicts. For example, typing "id" into an object that
    // already has "id" shows the error.
    if (!valueSet && tree.containsKey(container, key)) {
      binding.keyInput.setError(getContext().getString(R.string.errorKeyExistsError));
      isValid = false;
    }
    // When editing, the item's own original key is allowed.
    if (valueSet && tree.containsKey(container, key) && !key.equals(lastValue.first)) {
      binding.keyInput.setError(getContext().getString(R.string.errorKeyExistsError));
      isValid = false;
    }
    // For arrays an invalid result does not block the dialog, and the button is enabled anyway.
    if (!container.getElement()
        .isJsonArray() && !isValid) {
      binding.keyInput.requestFocus();
      okButton.setEnabled(false);
      return;
    }
    okButton.setEnabled(true);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    hasEdited = true;
    validate();
  }

  public void setValue(JTree.JItem value) {
    valueSet = true;
    boolean isArray = tree.isJsonArrayItem(value);
    // Array items have no name, so the key stays empty.
    String key = isArray ? "" : tree.getPathSegment(value);
    lastValue = Pair.create(key, value);
    binding.keyInput.setText(key);
    TextInputEditText focusedEditText = null;
    if (isSimpleValue()) {
      // The null check uses the constructor's element, and the primitive below comes from the
      // item. A null value shows empty text and returns early, so the key never gets focus.
      if (jsonValue.isJsonNull()) {
        binding.typeGroup.check(R.id.text);
        binding.textInput.setText(null);
        focusAndSelectEnd(binding.textInput);
        return;
      }
      JsonPrimitive primitive = value.getElement()
          .getAsJsonPrimitive();
      if (primitive.isNumber()) {
        binding.typeGroup.check(R.id.number);
        binding.numberInput.setText(primitive.getAsNumber()
            .toString());
        if (isArray) {
          focusedEditText = binding.numberInput;
        }
      } else if (primitive.isBoolean()) {
        binding.typeGroup.check(R.id.bool);
        binding.boolSwitch.setChecked(primitive.getAsBoolean());
      } else if (primitive.isString()) {
        binding.typeGroup.check(R.id.text);
        binding.textInput.setText(primitive.getAsString());
        if (isArray) {
          focusedEditText = binding.textInput;
        }
      }
    }
    // For object entries the key takes focus, replacing any value input chosen above.
    if (!isArray) {
      focusedEditText = binding.keyInput;
    }
    if (focusedEditText != null) {
      focusAndSelectEnd(focusedEditText);
    }
  }

  // Builds the key and a value of the selected type from the inputs
  public Pair<String, JTree.JItem> getInput() {
    String key = ViewUtilsKt.getTextOrEmpty(binding.keyInput);
    JsonElement value = jsonValue;
    // When editing, a non-simple value passes through unchanged from the loaded item.
    if (lastValue != null) {
      value = lastValue.second.getElement();
    }
    if (isSimpleValue()) {
      if (binding.typeGroup.getCheckedRadioButtonId() == R.id.text) {
        String stringVal = ViewUtilsKt.getTextOrEmpty(binding.textInput);
        // Gson's JsonNull prints as "null", so typing exactly null gives a JSON null instead of a
        // string.
        if (stringVal.equals(JsonNull.INSTANCE.toString())) {
          value = JsonNull.INSTANCE;
        } else {
          value = new JsonPrimitive(stringVal);
        }
      } else if (binding.typeGroup.getCheckedRadioButtonId() == R.id.number) {
        String number = ViewUtilsKt.getTextOrEmpty(binding.numberInput);
        // An empty number field gives JSON null.
        if (TextUtils.isEmpty(number)) {
          value = JsonNull.INSTANCE;
        } else if (number.matches("^-?\\d+$")) {
          value = new JsonPrimitive(new BigInteger(number));
        } else if (number.matches("^-?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?$")) {
          value = new JsonPrimitive(Double.parseDouble(number));
        } else {
          // Anything else, such as "-" or "1.2.3", becomes 0.
          value = new JsonPrimitive(0);
        }
      } else if (binding.typeGroup.getCheckedRadioButtonId() == R.id.bool) {
        value = new JsonPrimitive(binding.boolSwitch.isChecked());
      }
    }
    // The result is kept as lastValue, so later validation accepts this new key as the entry's
    // own.
    return lastValue = Pair.create(key, JTree.JItem.of(container, value));
  }
}
