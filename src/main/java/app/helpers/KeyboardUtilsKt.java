package app.helpers;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class KeyboardUtilsKt {
   public static void showKeyboard(View view) {
      InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService("input_method");
      if (inputMethodManager != null) {
         // toggleSoftInput flips the current state, so calling this while the keyboard is up hides
         // it.
         inputMethodManager.toggleSoftInput(2, 0);
      }

   }

   public static void hideKeyboard(View view) {
      InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService("input_method");
      if (inputMethodManager != null) {
         // Needs the view attached to a window for its token.
         inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }

   }
}
