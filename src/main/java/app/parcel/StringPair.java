package app.parcel;

import serialization.AbstractParcelable;
import serialization.ParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringPair extends AbstractParcelable {
    public static final Parcelable.Creator<StringPair> CREATOR = new StringPairCreator();

    private final String key;

    private final String value;

    public StringPair(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // Field ids 1 and 2 fix the written layout, so renumbering changes what readers of this
        // parcel see.
        final int begin = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeString(dest, 1, key, false);
        ParcelWriter.writeString(dest, 2, value, false);
        // Needs the start position returned by beginObjectHeader above.
        ParcelWriter.finishObjectHeader(dest, begin);
    }
}
