/*
 * Interface that declares nothing of its own beyond what Callback defines.
 */
package app.editor;

import app.ui.Callback;

public interface ReaderCallbacks extends Callback {}
