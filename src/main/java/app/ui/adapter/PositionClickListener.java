/*
 * Click handler tied to one position of an OptionItems owner. On each click, when the owner has a
 * listener, it reports that item with the owner's first flag, then clears first. It moves
 * selectedIndex to this position only when selectedValue is non-null, and repeat clicks on the
 * same item are reported again.
 */
package app.ui.adapter;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {


    public final OptionItems owner;
    public final int position;

    public PositionClickListener(OptionItems owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if(this.owner.listener!=null) {
            this.owner.listener.onItemSelected(this.owner.items.get(this.position), this.owner.first);
            this.owner.first = false;
            if(this.position != this.owner.selectedIndex) {
                if(this.owner.selectedValue!= null) {
                    this.owner.selectedIndex = this.position;
                }
            }
        }
    }
}
