/*
 * Resolves the MIME type of a Uri, logs it, and filters it against a fixed set of types.
 */
package app.helpers;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import logging.AppLog;

public abstract class MimeTypeUtilsKt {
   private static final Set ALLOWED_MIME_TYPES = new HashSet<>(Arrays.asList("attachment/json", "application/json", "application/octet-stream", "application/txt", "application/xml", "text/csv", "text/x-json", "text/comma-separated-values", "text/html", "text/plain", "text/xml", "multipart/alternative", "multipart/mixed", "*/*", "application/*"));

   public static String getMimeType(Uri uri, ContentResolver contentResolver) {
      String type;
      // content: Uris are asked of the ContentResolver. Any other scheme is guessed from the file
      // extension in the Uri string, lower-cased before the lookup, which gives null for an
      // unknown extension.
      if ("content".equals(uri.getScheme())) {
         type = contentResolver.getType(uri);
      } else {
         String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
         type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
      }
      AppLog.warn("MIME-type: %s", type);
      FirebaseCrashlytics.getInstance().log("MIME-type: " + type);
      // Types from the set give null, any other type is returned as is.
      return ALLOWED_MIME_TYPES.contains(type) ? null : type;
   }
}
