package app.ui;

import java.io.Serializable;

/** Base of the items a saved design (CutOutState.items) holds: LayerLoader's photo, image, shape, text... items. */
public abstract class LayerItem implements Serializable {
}
