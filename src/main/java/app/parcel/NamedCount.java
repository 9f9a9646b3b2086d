/*
 * Immutable name-and-count value that writes itself into a Parcel in the SafeParcelable format.
 */
package app.parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

public final class NamedCount extends AbstractSafeParcelable {
    public static final Parcelable.Creator<NamedCount> CREATOR = new NamedCountCreator();

    private final String name;

    private final int count;

    public NamedCount(final String name, final int count) {
        this.name = name;
        this.count = count;
    }

    public final int getCount() {
        return count;
    }

    public final String getName() {
        return name;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // Fields are written between the two header calls, which record the object's total size.
        // Ids 1 and 2 fix the layout, so changing them changes what readers of the parcel see. A
        // null name is left out rather than written, because the last argument is false.
        final int begin = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, name, false);
        SafeParcelWriter.writeInt(dest, 2, count);
        SafeParcelWriter.finishObjectHeader(dest, begin);
    }
}
