/*
 * Text view that, as soon as it is constructed, replaces its typeface with an Arabic OpenType font
 * loaded from the app's assets; each instance creates its own Typeface from that file.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BismillahTextFont extends AppCompatTextView {
    public Typeface typeface;

    public BismillahTextFont(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (typeface == null) {
            this.typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/arabic/يسير ر.otf");
            setTypeface(this.typeface);
        }
    }
}
