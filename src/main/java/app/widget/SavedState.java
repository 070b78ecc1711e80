/*
 * Carries a widget's selected position and expanded flag through a Parcel, on top of the state
 * ParcelState saves. The Parcel constructor must read the fields in the same order that
 * writeToParcel writes them.
 */
package app.widget;

import android.os.Parcel;
import android.os.Parcelable;
import app.state.ParcelState;

public final class SavedState extends ParcelState {
    public static final Parcelable.Creator<SavedState> CREATOR = new androidx.fragment.app.s_2(2);
    public boolean expanded;
    public int selectedPosition;

    public SavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        selectedPosition = parcel.readInt();
        expanded = parcel.readInt() != 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(selectedPosition);
        // Written as 1 or 0, because the reader treats any non-zero value as true.
        out.writeInt(expanded ? 1 : 0);
    }
    public SavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
