/*
 * Text view that chooses its typeface from the app's current language while it is being
 * constructed. When LocaleHelper reports "ar", it loads an Arabic font from the assets folder and,
 * on API 23 and above, raises the line spacing. For any other language it loads a Latin OpenType
 * font.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.LocaleHelper;

public class BillingCustumFont extends AppCompatTextView {
    public Typeface typeface;

    public BillingCustumFont(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (typeface == null) {
            if (LocaleHelper.getLanguage(context).equals("ar")) {
                this.typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/arabic/خط جوري.ttf");
                if (Build.VERSION.SDK_INT >= 23) {
                    // Each line's height becomes 1.3 times the font's normal line height plus 1
                    // extra pixel.
                    setLineSpacing(1.0f, 1.3f);
                }
            } else {
                this.typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Sk-Modernist-Regular.otf");
            }
            setTypeface(this.typeface);
        }
    }
}
