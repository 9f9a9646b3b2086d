/*
 * Shows or hides the soft keyboard through the input method service of a view's context; both do
 * nothing if that service is unavailable.
 */
package app.helpers;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class KeyboardUtilsKt {
   public static void showKeyboard(View view) {
      InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (inputMethodManager != null) {
         // toggleSoftInput is not tied to this view, and as a toggle it can hide a keyboard that
         // is already showing.
         inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
      }

   }

   public static void hideKeyboard(View view) {
      InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (inputMethodManager != null) {
         inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }

   }
}
