/*
 * Connects a ValueSelectionView to its inflated layout. The constructor looks up each of the nine
 * views by id under the given root and stores it in the matching field of the target, using
 * ButterKnife's required lookup, which fails when a view is absent or of another type. unbind
 * clears those fields and the target reference; it may run only once, because a second call finds
 * no target and throws.
 */
package com.bradetro.jsontool.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.bradetro.jsontool.R;

public class ValueSelectionView_ViewBinding implements Unbinder
{
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private ValueSelectionView target;
  
  public ValueSelectionView_ViewBinding(ValueSelectionView target, View view)
  {
    this.target=target;
    // Each quoted text names the field in the error raised when its lookup fails.
    target.mOptionalContent=Utils.findRequiredViewAsType(view, R.id.value_optional_content, "field 'mOptionalContent'", ViewGroup.class);
    target.mNameLayout=Utils.findRequiredViewAsType(view, R.id.value_name_edit_layout, "field 'mNameLayout'", TextInputLayout.class);
    target.mStringLayout=Utils.findRequiredViewAsType(view, R.id.value_string_edit_layout, "field 'mStringLayout'", TextInputLayout.class);
    target.mNumberLayout=Utils.findRequiredViewAsType(view, R.id.value_number_edit_layout, "field 'mNumberLayout'", TextInputLayout.class);
    target.mNameText=Utils.findRequiredViewAsType(view, R.id.value_name_edit, "field 'mNameText'", EditText.class);
    target.mStringView=Utils.findRequiredViewAsType(view, R.id.value_string_edit, "field 'mStringView'", EditText.class);
    target.mNumberView=Utils.findRequiredViewAsType(view, R.id.value_number_edit, "field 'mNumberView'", EditText.class);
    target.mBooleanView=Utils.findRequiredViewAsType(view, R.id.value_boolean_switch, "field 'mBooleanView'", Switch.class);
    target.mRadioGroup=Utils.findRequiredViewAsType(view, R.id.value_radio_group, "field 'mRadioGroup'", RadioGroup.class);
  }
  
  public void unbind()
  {
    ValueSelectionView target=this.target;
    if (target!=null)
    {
      // Cleared before the fields, so the target is marked unbound even while they are being
      // reset.
      this.target=null;
      target.mOptionalContent=null;
      target.mNameLayout=null;
      target.mStringLayout=null;
      target.mNumberLayout=null;
      target.mNameText=null;
      target.mStringView=null;
      target.mNumberView=null;
      target.mBooleanView=null;
      target.mRadioGroup=null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
