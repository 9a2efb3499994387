package app.editor;

import android.view.KeyEvent;
import android.widget.TextView;

// PENJELASAN: Menjalankan pencarian saat tombol aksi keyboard ditekan.
public final class DoneActionListener implements TextView.OnEditorActionListener {

    // PENJELASAN: Field untuk menyimpan referensi ke fragment pemiliknya.
    public final SearchFragment owner;

    public DoneActionListener(SearchFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Action 3 is EditorInfo.IME_ACTION_SEARCH. Returning true consumes it, while any other
        // action returns false and keeps the default IME handling.
        if (actionId == 3) { // EditorInfo.IME_ACTION_SEARCH
            SearchFragment.startSearch(this.owner);
            return true;
        }
        return false;
    }
}
