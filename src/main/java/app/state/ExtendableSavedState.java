/*
 * Saved view state that writes a map from string keys to Bundles after the parent AbsSavedState
 * data. writeToParcel emits the parent data, the entry count, the keys as a string array, then the
 * bundles as a typed array. The Parcel constructor reads them back in that same order and rebuilds
 * the map.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

import androidx.customview.view.AbsSavedState;

/**
 * Saved state that keeps a bundle for each key next to the parent state.
 */
public final class ExtendableSavedState extends AbsSavedState {
    /**
     * The ClassLoaderCreator form lets the system pass a class loader through to the parent state;
     * the plain overload passes null.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
                @Override
                public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
                    return new ExtendableSavedState(in, loader);
                }

                @Override
                public ExtendableSavedState createFromParcel(Parcel in) {
                    return new ExtendableSavedState(in, null);
                }

                @Override
                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };

    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // The count is read first because readStringArray and readTypedArray fill pre-sized arrays
        // whose lengths must match what was written.
        int size = source.readInt();
        String[] keys = new String[size];
        source.readStringArray(keys);
        // This local array shadows the field, which is reached here only through this.states.
        Bundle[] states = new Bundle[size];
        source.readTypedArray(states, Bundle.CREATOR);
        this.states = new SimpleArrayMap<>(size);
        // Keys and bundles pair by index, so the bundle written at position 2 comes back under the
        // key written at position 2.
        for (int i = 0; i < size; i++) {
            this.states.put(keys[i], states[i]);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ExtendableSavedState{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" states=");
        sb.append(states);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        int size = states.size();
        dest.writeInt(size);

        String[] keys = new String[size];
        Bundle[] states = new Bundle[size];
        // keyAt and valueAt walk the map in the same order, filling both arrays in step so keys[i]
        // and states[i] stay a pair.
        for (int i = 0; i < size; i++) {
            keys[i] = this.states.keyAt(i);
            states[i] = this.states.valueAt(i);
        }
        dest.writeStringArray(keys);
        dest.writeTypedArray(states, 0);
    }
}
