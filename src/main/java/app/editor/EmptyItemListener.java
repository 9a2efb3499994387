/*
 * IndexListener that ignores every selected group index.
 */
package app.editor;

import app.ui.adapter.IndexImageAdapter;

public final class EmptyItemListener implements IndexImageAdapter.IndexListener {

    @Override
    public final void onIndexSelected(int groupPosition) {
    }
}
