/*
 * Holds the list it is given without copying it, and items is final only as a reference, so the
 * list's contents can still change through it.
 */
package app.data;

import java.util.ArrayList;

import app.editor2.BackgroundStyle;

/**
 * The text-background templates the background tab lists; the panel copies an entry before
 * applying it, so the templates stay unchanged.
 */
public final class BackgroundData {
    public final ArrayList<BackgroundStyle> items;

    public BackgroundData(ArrayList<BackgroundStyle> items) {
        this.items = items;
    }
}
