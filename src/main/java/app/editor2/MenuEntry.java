/*
 * Immutable menu item pairing a label, an icon id and a sort order with an AspectRatio; the
 * constructor takes the AspectRatio second, before iconId and order.
 */
package app.editor2;

import app.editor2.AspectRatio;

public final class MenuEntry {
    public final String label;
    public final int iconId;
    public final int order;
    public final AspectRatio tool;

    public MenuEntry(String label, AspectRatio tool, int iconId, int order) {
        this.label = label;
        this.iconId = iconId;
        this.order = order;
        this.tool = tool;
    }
}
