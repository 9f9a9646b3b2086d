/*
 * Builds a new DefaultProvider for the given context on every call.
 */
package app.parcel;

import provider.DefaultProvider;

import android.content.Context;

public abstract class ClientFactory {
    public static Provider create(final Context context) {
        return new DefaultProvider(context);
    }
}
