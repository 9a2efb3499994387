/*
 * Titled list of OptionItems.LabelEntry values; the passed ArrayList is stored itself, not copied,
 * so later changes to it show through.
 */
package app.editor2;

import app.ui.adapter.OptionItems;

import java.util.ArrayList;
import java.util.List;

public final class NamedItems {
    public final String title;
    public final List<OptionItems.LabelEntry> items;

    public NamedItems(String str, ArrayList arrayList) {
        this.title = str;
        this.items = arrayList;
    }
}
