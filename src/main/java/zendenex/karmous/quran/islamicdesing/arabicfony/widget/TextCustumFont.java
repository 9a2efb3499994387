/*
 * Text view that chooses an asset typeface by app language, using the font under fonts/arabic for
 * "ar" and an OTF otherwise. For Arabic it also loosens the line spacing.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.LocaleHelper;

public class TextCustumFont extends AppCompatTextView {
    public Typeface typeface;

    public TextCustumFont(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (this.typeface == null) {
            if (LocaleHelper.getLanguage(context).equals("ar")) {
                this.typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/arabic/خط جوري.ttf");
                if (Build.VERSION.SDK_INT >= 23) {
                    // Line height becomes 1.3 times the font's own, plus 1 pixel of extra spacing.
                    setLineSpacing(1,1.3f);
                }
            } else {
                this.typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Sk-Modernist-Regular.otf");
            }
            setTypeface(this.typeface);
        }
    }
}
