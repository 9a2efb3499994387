package app.editor;

/**
 * Host of BlendingEffectFragment (the shape panel's pattern tab). LayerPanel.BlendHost is the
 * implementation the fragment expects.
 */
public interface BlendingEffectListener {
}
