/*
 * Moves or adds a font entry to the top of the owning fragment's list, using whichever of the
 * adapter's two backing lists is present, then scrolls to the top. An existing name is removed
 * first, with its old position announced, so names never repeat; a file entry is prepended
 * unchecked.
 */
package app.editor;

import app.ui.adapter.FontAdapter2;
import app.editor2.StringPair;

import java.util.List;

public final class PrependItemTask implements Runnable {
    public final String item;
    public final FontUploadFragment owner;
    
    @Override
    public final void run() {
        final FontAdapter2 adapter = this.owner.adapter;
        final String s = this.item;
        final List<String> fontNames = adapter.fontNames;
        if (fontNames != null) {
            // Taken before removal; an absent name gives -1, but remove then returns false and
            // nothing is announced.
            final int index = fontNames.indexOf(s);
            if (adapter.fontNames.remove(s)) {
                adapter.notifyItemRemoved(index);
            }
            adapter.fontNames.add(0, s);
            adapter.notifyItemInserted(0);
        }
        else {
            final List<StringPair> fontFiles = adapter.fontFiles;
            if (fontFiles != null) {
                fontFiles.add(0, new StringPair(s, adapter.mode));
                adapter.notifyItemInserted(0);
            }
        }

        this.owner.fontList.scrollToPosition(0);
    }
    
    public PrependItemTask(final FontUploadFragment owner, final String item) {
        this.owner = owner;
        this.item = item;
    }
}
