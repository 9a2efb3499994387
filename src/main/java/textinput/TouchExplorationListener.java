/*
 * Reacts to accessibility touch exploration being switched on or off by updating the icon button
 * of the text field layout reached through host. host is cast to TouchExplorationCallback and its
 * target to GradientTabClickListener, so any other host type fails with ClassCastException.
 */
package textinput;

import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import app.textinput.GradientTabClickListener;

import callbacks.TouchExplorationCallback;

import com.google.android.material.internal.CheckableImageButton;

import compat.ViewCompat;

import java.util.WeakHashMap;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {


    @Override
    public void onTouchExplorationStateChanged(boolean enabled) {
        GradientTabClickListener layout = (GradientTabClickListener)((TouchExplorationCallback)this.host).target;
        TextView edittext = layout.editText;
        if (edittext != null) {
            int value = edittext.getInputType();
            boolean noInputType = value == 0;

            boolean hasInputType = !noInputType;
            // Acts only on a field whose input type is 0. It passes the icon button to
            // ViewCompat.d_2.s with 2 when exploration is enabled and 1 otherwise.
            if (!hasInputType) {
                CheckableImageButton iconButton = layout.iconButton;
                value = enabled ? 2 : 1;
                WeakHashMap<View, String> names = ViewCompat.a;
                ViewCompat.d_2.s(iconButton, value);
            }
        }
    }

    public final LayerBase host;

    public TouchExplorationListener(LayerBase host) {
        this.host = host;
    }

    /**
     * Equality and hash follow host, so two listeners for equal hosts count as one.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TouchExplorationListener)) {
            return false;
        } else {
            TouchExplorationListener listener = (TouchExplorationListener)other;
            return this.host.equals(listener.host);
        }
    }

    @Override
    public int hashCode() {
        return this.host.hashCode();
    }
}
