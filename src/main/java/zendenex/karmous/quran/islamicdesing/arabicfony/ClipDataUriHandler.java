/*
 * Passes each font URI that an Intent carries to FontRenderAct.copyFontFromUri, after switching to
 * the UI thread of the listener's activity. Multi-item ClipData takes priority over the single
 * data URI. That URI is used only when ClipData is null, and an Intent with neither copies
 * nothing.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.content.Intent;

public final class ClipDataUriHandler implements Runnable {

    public final FontRenderAct.FontOptionsListener wrapper;

    public final Intent intent;

    public ClipDataUriHandler(FontRenderAct.FontOptionsListener wrapper, Intent intent) {
        this.wrapper = wrapper;
        this.intent = intent;
    }

    @Override
    public void run() {
        wrapper.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (intent.getClipData() != null) {
                    int itemCount = intent.getClipData().getItemCount();
                    for (int i = 0; i < itemCount; i++) {
                        FontRenderAct.copyFontFromUri(wrapper.activity, intent.getClipData().getItemAt(i).getUri());
                    }
                } else if (intent.getData() != null) {
                    FontRenderAct.copyFontFromUri(wrapper.activity, intent.getData());
                }
            }
        });
    }
}
