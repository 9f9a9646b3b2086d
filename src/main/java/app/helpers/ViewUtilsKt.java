/*
 * View helpers for enabling a whole view tree and for reading EditText content as a non-null
 * string.
 */
package app.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public abstract class ViewUtilsKt {
   public static void setEnabledRecursive(View view, boolean enabled) {
      // Depth-first: the view itself is set first, then each child in index order, down through
      // nested groups.
      view.setEnabled(enabled);
      if (view instanceof ViewGroup) {
         ViewGroup group = (ViewGroup) view;
         for (int i = 0; i < group.getChildCount(); i++) {
            setEnabledRecursive(group.getChildAt(i), enabled);
         }
      }
   }

   public static String getTextOrEmpty(EditText editText) {
      CharSequence text = editText.getText();
      if (text != null) {
         return text.toString();
      }
      return "";
   }
}
