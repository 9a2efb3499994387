/*
 * Names the layer property a picked colour goes to: shadows, borders, fills, tint, tachkil, Quran
 * number and icon, highlight and the follow modes.
 */
package types;

/** Which property of the selected layer a picked colour applies to. */
public enum ShadowMode {
    SHADOW,
    GLOW_SHADOW,
    OUTLINE,
    FILL,
    INNER_BORDER,
    INNER_SHADOW,
    BORDER_IMAGE,
    BG_FOLLOW,
    BACKGROUND_TEXT_OUTLINE,
    BACKGROUND_TEXT_FILL,
    TINT_COLOR_IMG,
    TACHKIL,
    OUTER_SHADOW,
    OUTER_BORDER,
    NUMBER_QURAN,
    ICON_QURAN,
    HIGHLIGHT,
    GRADIENT_IMG,
    TEXT_FOLLOW,
    ICON_FOLLOW
}
