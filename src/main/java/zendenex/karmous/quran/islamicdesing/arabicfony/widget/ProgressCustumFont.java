/*
 * Text view that sets a fixed progress label and a matching asset font according to the app
 * language. For "ar" it uses the Arabic text with the font under fonts/arabic, and otherwise the
 * English text with the OTF font.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import android.text.Spanned;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.LocaleHelper;

public class ProgressCustumFont extends AppCompatTextView {
    public Typeface typeface;

    public ProgressCustumFont(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (this.typeface == null) {
            if (LocaleHelper.getLanguage(context).equals("ar")) {
                SpannableString spannableString = new SpannableString("85% الأدوات المفتوحة");
                // Span 0 to 4, end exclusive, colours the first four characters, "85% " including
                // the space, in the fixed colour -45246; the rest of the text keeps the view's own
                // text colour.
                spannableString.setSpan(new ForegroundColorSpan(-45246), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(spannableString);
                this.typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/arabic/خط جوري.ttf");
            } else {
                SpannableString spannableString2 = new SpannableString("85% open tools");
                // Both label strings begin with "85% ", so the same 0 to 4 range marks the figure
                // in either language.
                spannableString2.setSpan(new ForegroundColorSpan(-45246), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(spannableString2);
                this.typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Sk-Modernist-Regular.otf");
            }
            setTypeface(this.typeface);
        }
    }
}
