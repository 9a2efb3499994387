/*
 * Static helpers for option panels: appending labeled entries, titling tabs, mapping type codes to
 * flags or constraint names, and binding a label to a control view. No state is kept, and each
 * method works only on its arguments.
 */
package app.editor;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.ui.adapter.OptionItems;

public final class UiHelper {

    /**
     * Appends the entry and returns the next position, for example position 10 with width 5 gives
     * 15.
     */
    public static int addItem(String label, String value, ArrayList<OptionItems.LabelEntry> items, int position, int width) {
        items.add(new OptionItems.LabelEntry(label, value));
        return position + width;
    }

    public static void setTabTitle(Resources resources, int stringRes, TabLayout.Tab tab, int id) {
        tab.setText(resources.getString(stringRes));
        tab.setIcon(id);
    }

    /**
     * The tab that is titled and the tab that is selected can differ; only selectedTab is passed
     * to the panel.
     */
    public static void setTabTitleAndSelect(Resources resources, int stringRes, TabLayout.Tab tab, PanelFragment panel, TabLayout.Tab selectedTab) {
        tab.setText(resources.getString(stringRes));
        panel.selectTab(selectedTab);
    }

    public static String joinStrings(String prefix, String middle, String suffix) {
        return prefix + middle + suffix;
    }

    /**
     * Only 4 and 5 are enabled. Any value outside 1 to 5 makes throw null raise a
     * NullPointerException.
     */
    public static boolean isEnabledType(int type) {
        switch (type) {
            case 1:
                return false;
            case 2:
                return false;
            case 3:
                return false;
            case 4:
                return true;
            case 5:
                return true;
            default:
                throw null;
        }
    }

    /** The filter panels' name for bindLabel. */
    public static View setupSeekBar(Resources resources, int stringRes, TextView label, LinearLayout controlsLayout, int controlsLayoutRes) {
        return bindLabel(resources, stringRes, label, controlsLayout, controlsLayoutRes);
    }

    /**
     * Sets the label text, then returns the child of controlsLayout with the given id, or null
     * when there is none.
     */
    public static View bindLabel(Resources resources, int stringRes, TextView label, LinearLayout controlsLayout, int controlsLayoutRes) {
        label.setText(resources.getString(stringRes));
        View controlsView = controlsLayout.findViewById(controlsLayoutRes);
        return controlsView;
    }

    /**
     * Any unlisted code, 0 included, returns the text "null", not a null reference.
     */
    public static String constraintName(int type) {
        switch (type) {
            case 8:
                return "BASELINE";
            case 7:
                return "BOTTOM";
            case 2:
                return "HORIZONTAL_DIMENSION";
            case 3:
                return "VERTICAL_DIMENSION";
            case 4:
                return "LEFT";
            case 5:
                return "RIGHT";
            case 6:
                return "TOP";
            case 1:
                return "UNKNOWN";
        }
        return "null";
    }

    /**
     * Sums the three values before scaling, for example (1 + 2 + 3) * 0.5 gives 3.
     */
    public static float sumTimesScale(float left, float right, float top, float scale) {
        float base = left + right + top;
        return base * scale;
    }
}
