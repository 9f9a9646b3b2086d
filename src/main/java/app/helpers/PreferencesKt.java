/*
 * Typed get, put and contains helpers keyed by string, all on the same default preferences file,
 * so a value written by one helper can be read by the matching getter.
 */
package app.helpers;

import android.content.Context;

import android.preference.PreferenceManager;

/**
 * Thin wrappers over the default SharedPreferences, which is looked up again on every call.
 */
public abstract class PreferencesKt {
   public static boolean hasPreference(Context context, String key) {
      return PreferenceManager.getDefaultSharedPreferences(context).contains(key);
   }

   /**
    * Each getter returns its default when the key is missing; a key stored with another type makes
    * SharedPreferences throw ClassCastException.
    */
   public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
      return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
   }

   public static long getLongPref(Context context, String key, long defaultValue) {
      return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue);
   }

   public static String getStringPref(Context context, String key, String defaultValue) {
      return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
   }

   public static void putStringPref(Context context, String key, String value) {
      // apply() updates the in-memory values at once and writes to disk in the background, so a
      // following getter sees the new value but no write error is reported.
      PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
   }

   public static void putBooleanPref(Context context, String key, boolean value) {
      PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
   }

   public static void putLongPref(Context context, String key, long value) {
      PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
   }
}
