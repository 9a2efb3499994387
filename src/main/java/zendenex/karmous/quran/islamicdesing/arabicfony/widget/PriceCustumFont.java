/*
 * Text view that picks its typeface from the app language. For "ar" it loads the font under
 * fonts/arabic, otherwise the other OTF asset under fonts/, each read from assets when the view is
 * constructed.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.LocaleHelper;

public class PriceCustumFont extends AppCompatTextView {
    public Typeface typeface;

    public PriceCustumFont(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The field is still null when the constructor reaches this check, so the font asset is
        // loaded once per instance.
        if (this.typeface == null) {
            if (LocaleHelper.getLanguage(context).equals("ar")) {
                this.typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/arabic/خط جوري.ttf");
            } else {
                this.typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Sk-Modernist-Regular.otf");
            }
            setTypeface(this.typeface);
        }
    }
}
