/*
 * The kind of change an undo or redo record or a layer callback carries, from adding or moving a
 * layer to colour, background and shadow edits.
 */
package types;

/** The kind of change an undo/redo record or a layer callback stands for. */
public enum EditAction {
    ADD,
    DELETE,
    MOVE,
    ROTATE,
    LAYER,
    COLOR_TEXT,
    COLOR_OUTLINE_TEXT,
    COLOR_OUTLINE_IMG,
    COLOR_TACHKIL,
    BG_TEXT,
    SHADOW_TEXT,
    SHADOW_IMAGE
}
