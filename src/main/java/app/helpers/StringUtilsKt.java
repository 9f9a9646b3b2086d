/*
 * Null and zero-length strings count as empty; whitespace does not.
 */
package app.helpers;

public abstract class StringUtilsKt {
   public static boolean isNullOrEmpty(String value) {
      return value == null || value.length() == 0;
   }
}
