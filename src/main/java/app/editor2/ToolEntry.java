/*
 * Mutable record pairing a name and an index with an AspectRatio; all fields can be reassigned
 * after construction.
 */
package app.editor2;

import app.editor2.AspectRatio;

public final class ToolEntry {
    public String name;
    public int index;
    public AspectRatio tool;

    public ToolEntry(String name, int index, AspectRatio tool) {
        this.name = name;
        this.index = index;
        this.tool = tool;
    }
}
