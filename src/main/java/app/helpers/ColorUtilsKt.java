/*
 * Holds the patterns and the color-name table used by InputValidator. InputValidator turns user
 * text into a hex color string, or checks that text is a web URL. normalizeColor tries the hex
 * pattern first, then falls back to a lower-cased lookup in NAMED_COLORS and checks the looked-up
 * value against the same pattern.
 */
package app.helpers;

import kotlin.collections.MapsKt;

import kotlin.TuplesKt;

import android.util.Patterns;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class ColorUtilsKt {
   public static final InputValidator validator = new InputValidator();
   /**
    * Accepts only '#' followed by exactly 6 or 8 hex digits, so '#FFF' and 'FF0000' both fail.
    */
   private static final Pattern HEX_COLOR_PATTERN = Pattern.compile("^#([A-Fa-f0-9]{8}|[A-Fa-f0-9]{6})$");
   private static final Pattern URL_PATTERN = Patterns.WEB_URL;
   /**
    * Keys are lower case and every value is a 6-digit hex string, so each name passes the hex
    * check in normalizeColor.
    */
   private static final HashMap NAMED_COLORS = MapsKt.hashMapOf(TuplesKt.to("white", "#FFFFFF"), TuplesKt.to("silver", "#C0C0C0"), TuplesKt.to("gray", "#808080"), TuplesKt.to("black", "#000000"), TuplesKt.to("red", "#FF0000"), TuplesKt.to("maroon", "#800000"), TuplesKt.to("yellow", "#FFFF00"), TuplesKt.to("olive", "#808000"), TuplesKt.to("lime", "#00FF00"), TuplesKt.to("green", "#008000"), TuplesKt.to("aqua", "#00FFFF"), TuplesKt.to("teal", "#008080"), TuplesKt.to("blue", "#0000FF"), TuplesKt.to("navy", "#000080"), TuplesKt.to("fuchsia", "#FF00FF"), TuplesKt.to("purple", "#800080"), TuplesKt.to("gold", "#FFD700"), TuplesKt.to("brown", "#964B00"));

   public static final HashMap getNAMED_COLORS() {
      return NAMED_COLORS;
   }

   public static final Pattern getHEX_COLOR_PATTERN() {
      return HEX_COLOR_PATTERN;
   }

   public static final Pattern getURL_PATTERN() {
      return URL_PATTERN;
   }

   public static final class InputValidator {
      private final boolean matchesHex(String value) {
         if (value == null) {
            return false;
         }
         return ColorUtilsKt.getHEX_COLOR_PATTERN().matcher(value).matches();
      }

      // Returns a hex color as is, or the hex value of a known color name; null otherwise.
      public final String normalizeColor(String value) {
         // Input longer than 32 characters gives null. Example: 'Red' fails the hex pattern,
         // becomes 'red' and maps to '#FF0000', which matches and is returned. 'pink' finds
         // nothing, the null lookup result fails matchesHex, and null is returned.
         if (value != null && value.length() <= 32) {
            if (this.matchesHex(value)) {
               return value;
            }

            String name = value.toLowerCase(Locale.US);
            String result = (String)getNAMED_COLORS().get(name);
            if (this.matchesHex(result)) {
               return result;
            }
         }

         return null;
      }

      public final boolean isValidUrl(String value) {
         if (value == null) {
            return false;
         }
         return ColorUtilsKt.getURL_PATTERN().matcher(value).matches();
      }

      private InputValidator() {
      }
   }
}
