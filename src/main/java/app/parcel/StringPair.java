/*
 * Immutable string key and value that write themselves into a Parcel in the SafeParcelable format.
 */
package app.parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringPair extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StringPair> CREATOR = new StringPairCreator();

    private final String key;

    private final String value;

    public StringPair(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // The key goes under field id 1 and the value under id 2, inside one object header. A null
        // key or value is left out rather than written, because the last argument is false.
        final int begin = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, key, false);
        SafeParcelWriter.writeString(dest, 2, value, false);
        SafeParcelWriter.finishObjectHeader(dest, begin);
    }
}
