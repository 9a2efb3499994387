/*
 * Click listener that passes each click to SearchFragment.startSearch, giving it the fragment it
 * was built with.
 */
package app.editor;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final SearchFragment owner;

    public ActionClickListener(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SearchFragment.startSearch(owner);
    }
}
