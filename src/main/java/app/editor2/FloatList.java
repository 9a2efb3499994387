/*
 * Serializable list of Float values with an optional label and a flag. Each constructor sets only
 * some fields, so label or values may be null.
 */
package app.editor2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class FloatList implements Serializable {

    public String label;
    public boolean flag;
    public List<Float> values;

    public FloatList() {
    }

    public FloatList(String label, boolean flag) {
        this.label = label;
        this.flag = flag;
    }

    public FloatList(ArrayList values, boolean flag) {
        this.flag = flag;
        this.values = values;
    }
}
