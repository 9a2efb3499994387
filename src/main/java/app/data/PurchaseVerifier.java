/*
 * Builds the six size presets as ToolEntry rows in display order. Each row joins a localised label
 * from the string resources with a fixed pixel size in brackets. The pixel sizes are only text;
 * the preview shape comes from the AspectRatio passed beside them, so 1080 x 1350 goes with
 * SOCIAL_PORTRAIT's 4:5. The class is used only through its static method, and its constructor is
 * private.
 */
package app.data;

import android.content.res.Resources;

import java.util.ArrayList;

import app.editor2.AspectRatio;
import app.editor2.ToolEntry;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

/**
 * The preset canvas sizes of ChoiceTypeTemplateActivity. Each entry's name is the label, a new line
 * and "(W x H)" (the text AspectAdapter shows and hands back on a tap), its index the icon drawable,
 * and its tool the aspect ratio the preview box is drawn with.
 */
public final class PurchaseVerifier {

    private PurchaseVerifier() {
    }

    /**
     * Builds a new list on each call, so the caller may change it freely; the labels come from the
     * given Resources.
     */
    public static ArrayList<ToolEntry> loadTools(Resources resources) {
        ArrayList<ToolEntry> tools = new ArrayList<>();
        // A label is the size_post_square text, a line break, then "(1080 x 1080)", so the size
        // sits on its own line.
        tools.add(new ToolEntry(resources.getString(R.string.size_post_square) + "\n(1080 x 1080)", R.drawable.ic_aspect_square, AspectRatio.SQUARE));
        tools.add(new ToolEntry(resources.getString(R.string.size_post_portrait) + "\n(1080 x 1350)", R.drawable.ic_aspect_portrait, AspectRatio.SOCIAL_PORTRAIT));
        tools.add(new ToolEntry(resources.getString(R.string.size_story) + "\n(1080 x 1920)", R.drawable.ic_aspect_story, AspectRatio.SOCIAL_STORY));
        tools.add(new ToolEntry(resources.getString(R.string.size_youtube) + "\n(1280 x 720)", R.drawable.ic_aspect_youtube, AspectRatio.YOUTUBE_THUMBNAIL));
        // 735 x 1102 is nearest to 2:3 (735 × 3 / 2 = 1102.5), the PINTEREST ratio.
        tools.add(new ToolEntry(resources.getString(R.string.size_pinterest) + "\n(735 x 1102)", R.drawable.ic_aspect_pinterest, AspectRatio.PINTEREST));
        tools.add(new ToolEntry(resources.getString(R.string.size_twitter_header) + "\n(1500 x 500)", R.drawable.ic_aspect_twitter, AspectRatio.TWITTER_HEADER));
        return tools;
    }
}
