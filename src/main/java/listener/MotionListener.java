/*
 * Lets layers and tools ask the view that edits a template for its current EditorState.
 */
package listener;

import app.editor2.EditorState;

/**
 * A view that edits a template: the editor canvas and the cut-out views hand their current
 * template to the layers and tools through this.
 */
public interface MotionListener {
    EditorState getSelectedTemplate();
}
