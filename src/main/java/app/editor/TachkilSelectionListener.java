/*
 * Implements the adapter's character-click callback with a body that takes no action.
 */
package app.editor;

import app.ui.adapter.CharTachkilAdapter;

public final class TachkilSelectionListener implements CharTachkilAdapter.OnCharClickListener
{
    @Override
    public final void onCharSelected(String key) {
    }
}
