/*
 * Builds and shows AlertDialogs for a HostActivity and returns each one already showing. The
 * variants differ in their button labels and in whether the OK button can start disabled.
 * showFullDialog, showConfirmDialog (which delegates to it) and showOkCancelDialog disable OK when
 * validate is false. They also store the dialog as the tag of the given view, so code holding that
 * view can later reach the dialog and enable the button.
 */
package app.helpers;

import ui.HostActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.bradetro.jsontool.R;

/**
 * Helpers for displaying various kinds of UI dialogs.
 *
 */
public abstract class DialogHelper {

    /**
     * Shows a dialog with an OK button.
     *
     * @param activity the activity.
     * @param title    the title (may be <code>null</code>).
     * @param message  the message.
     * @param view     the view.
     */
    public static AlertDialog showDialog(
            final HostActivity activity,
            final String title,
            final String message,
            final View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        if (view != null) {
            builder.setView(view);
        }
        // A null listener still lets the button close the dialog, so OK only dismisses it.
        builder.setPositiveButton(activity.getString(android.R.string.ok), null);
        final AlertDialog result = builder.create();
        result.show();
        return result;
    }

    public static AlertDialog showConfirmDialog(
            final HostActivity activity,
            final String title,
            final String message,
            final DialogInterface.OnClickListener positiveButtonHandler,
            final DialogInterface.OnClickListener negativeButtonHandler,
            final View view,
            final boolean validate) {
        // Passes null for both neutral arguments, so no neutral button is added.
        return showFullDialog(activity, title, message, positiveButtonHandler, negativeButtonHandler, view, validate, null, null);
    }


    public static AlertDialog showFullDialog(
            final HostActivity activity,
            final String title,
            final String message,
            final DialogInterface.OnClickListener positiveButtonHandler,
            final DialogInterface.OnClickListener negativeButtonHandler,
            final View view,
            final boolean validate,
            final DialogInterface.OnClickListener neutralButtonHandler,
            final String neutralButtonTitle) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        if (view != null) {
            builder.setView(view);
        }
        builder.setPositiveButton(activity.getString(android.R.string.ok), positiveButtonHandler);
        builder.setNegativeButton(activity.getString(android.R.string.cancel), negativeButtonHandler);
        // The neutral button appears only when both its handler and its title are given; either
        // one alone is ignored.
        if (neutralButtonHandler != null && neutralButtonTitle != null) {
            builder.setNeutralButton(neutralButtonTitle, neutralButtonHandler);
        }

        final AlertDialog result = builder.create();
        result.show();
        // getButton is read after show() because AlertDialog creates its buttons when it is shown;
        // an earlier call would return null.
        final Button buttonOk = result.getButton(DialogInterface.BUTTON_POSITIVE);
        // Passing validate false leaves OK disabled until other code enables it.
        buttonOk.setEnabled(validate);
        if (view != null) {
            view.setTag(result);
        }
        return result;
    }

    public static AlertDialog showOkCancelDialog(
            final HostActivity activity,
            final String title,
            final String message,
            final DialogInterface.OnClickListener positiveButtonHandler,
            final DialogInterface.OnClickListener negativeButtonHandler,
            final View view,
            final boolean validate) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        if (view != null) {
            builder.setView(view);
        }
        // Uses the app's own string resources for the button labels instead of the platform OK and
        // Cancel strings, and offers no neutral button.
        builder.setPositiveButton(activity.getString(R.string.alert_valid), positiveButtonHandler);
        builder.setNegativeButton(activity.getString(R.string.alert_cancel), negativeButtonHandler);
        final AlertDialog result = builder.create();
        result.show();
        final Button buttonOk = result.getButton(DialogInterface.BUTTON_POSITIVE);
        buttonOk.setEnabled(validate);
        if (view != null) {
            view.setTag(result);
        }
        return result;
    }

    /**
     * Same dialog as showDialog without a custom view: one OK button that only dismisses.
     */
    public static AlertDialog showMessageDialog(
            final HostActivity activity,
            final String title,
            final String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(activity.getString(android.R.string.ok), null);
        final AlertDialog result = builder.create();
        result.show();
        return result;
    }
}
