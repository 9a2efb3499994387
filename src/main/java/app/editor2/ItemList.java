/*
 * Serializable holder for a list of StringPair items, null until assigned.
 */
package app.editor2;

import java.io.Serializable;
import java.util.List;

public final class ItemList implements Serializable {
    public List<StringPair> items;
}
