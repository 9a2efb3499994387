/*
 * On each click, asks the ScaleFragment's callback to move its element by -1, -1; without a
 * callback nothing happens.
 */
package app.editor;

public final class ResetClickListener2 implements android.view.View.OnClickListener {
    public final ScaleFragment owner;

    public ResetClickListener2(ScaleFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(android.view.View v) {
        ScaleFragment frag = owner;
        if (frag.callback != null) {
            frag.callback.moveElement(frag.element, -1.0f, -1.0f);
        }
    }
}
