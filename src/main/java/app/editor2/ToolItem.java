/*
 * Plain holder of one tool grid entry; the constructor stores id, title and icon resource as
 * given.
 */
package app.editor2;

/**
 * One entry of the tool grid: the tool id the studio opens, its title and its icon.
 */
public class ToolItem {
    public int id;
    public String title;
    public int iconRes;

    public ToolItem(int id, String title, int iconRes) {
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
    }
}
