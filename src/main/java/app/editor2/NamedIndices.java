/*
 * Titled list of integer indices; the given ArrayList is stored itself, not copied, so later
 * changes to it show here.
 */
package app.editor2;

import java.util.ArrayList;
import java.util.List;

public final class NamedIndices {
    public final String title;
    public final List<Integer> indices;

    public NamedIndices(String str, ArrayList arrayList) {
        this.title = str;
        this.indices = arrayList;
    }
}
