package app.ui.touch;

/**
 * Row-click hook the layers list hands to its adapter. LayerFragment passes an instance that adds
 * nothing; selection itself goes to LayerFragment.LayerSelectionListener.
 */
public interface ItemClickListener {
}
