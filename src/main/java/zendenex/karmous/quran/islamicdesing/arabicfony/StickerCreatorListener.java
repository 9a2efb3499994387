/*
 * Turns a chosen font into a text layer whose text is the font's title. The text color is chosen
 * to contrast with the background. Building the layer happens here, and adding it is posted to the
 * motion view as a StickerAddRunnable. Any exception is printed, and then nothing is added.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import app.drawable.MediaLayer;
import app.drawable.TextStyle;
import app.editor.PanelFragment;
import app.ui.adapter.FontAdapter;

public final class StickerCreatorListener implements PanelFragment.PanelListener {
    public final NewStudioActivity activity;

    public StickerCreatorListener(NewStudioActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onFontSelected(FontAdapter.FontItem fontItem) {
        try {
            MediaLayer textModel = new MediaLayer();
            textModel.text = fontItem.title;
            textModel.style = new TextStyle();
            textModel.style.fontName = fontItem.fontPath;
            textModel.style.fontFamily = "i";
            textModel.style.textSize = 0.3f;
            textModel.visibleFlag = true;
            int backgroundColor = activity.motionView.getSelectedTemplate().selectedIndex;
            // Samples the center pixel of the copy bitmap. When there is no copy bitmap, it falls
            // back to the template's selectedIndex.
            int pixel = activity.motionView.getmCopyBitmap() != null ? activity.motionView.getmCopyBitmap().getPixel(activity.motionView.getmCopyBitmap().getWidth() / 2, activity.motionView.getmCopyBitmap().getHeight() / 2) :
                    activity.motionView.getSelectedTemplate().selectedIndex;
            // Pick a text color that contrasts with the center of the background
            if (((pixel >> 16) & 255) <= 95 && backgroundColor != 16777215) {
                textModel.style.setColor("#ffffff");
            } else {
                textModel.style.setColor("#000000");
            }
            activity.motionView.post(new StickerAddRunnable(this, textModel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
