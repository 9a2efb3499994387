/*
 * Text view that sets a line height from styled attributes when the theme attribute
 * textAppearanceLineHeightEnabled resolves to true, which is the default. The constructor reads
 * the view's own attributes at index 1, then index 2. Only when neither holds a dimension does it
 * fall back to the text appearance resource at index 0. applyLineHeight runs the same two-index
 * search on a text appearance style, and setTextAppearance calls it each time a new appearance is
 * set.
 */
package app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import views.ViewFinder;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public final class LineHeightTextView extends AppCompatTextView
{
    public LineHeightTextView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(
                MaterialThemeOverlay.wrap(paramContext, paramAttributeSet, 
                        android.R.attr.textViewStyle, 0), 
                        paramAttributeSet, android.R.attr.textViewStyle);
        // Later lookups use the theme-overlay-wrapped context returned by getContext, not the raw
        // argument.
        paramContext = getContext();
        if (MaterialAttributes.resolveBoolean(paramContext, R.attr.textAppearanceLineHeightEnabled, true))
        {
            Resources.Theme theme = paramContext.getTheme();
            TypedArray localTypedArray = theme.obtainStyledAttributes(paramAttributeSet, 
                    ViewFinder.textViewAttrs,
                    android.R.attr.textViewStyle, 0);
            int[] arrayOfInt = { 1, 2 };
            int lineHeight = -1;
            int j = 0;
             // Stops at the first index that gives a non-negative size; -1 means neither index had
             // a dimension.
             for (; j < 2 && lineHeight < 0; ++j)
            {
                lineHeight = MaterialResources.getDimensionPixelSize(paramContext, localTypedArray,
                        arrayOfInt[j], -1);
            }
           
            // Recycled before the variable is reassigned, so the first TypedArray is not left
            // unreleased.
            localTypedArray.recycle();
            int i1;
            if (lineHeight != -1)
                i1 = 1;
            else
                i1 = 0;
 
            // no line height on the view itself: fall back to its text appearance
            if(i1 == 0)
            {
                localTypedArray = theme.obtainStyledAttributes(
						paramAttributeSet, ViewFinder.textViewAttrs,
                        android.R.attr.textViewStyle, 0);

                // -1 means no text appearance resource is set, and then nothing is applied.
                int resourceId = localTypedArray.getResourceId(0, -1);
                localTypedArray.recycle();
                
                if (resourceId != -1)
                    applyLineHeight(resourceId, theme);
            }
        }
    }
    
    public void applyLineHeight(int paramInt, Resources.Theme paramTheme)
    {
        // Looks up indices 1 and then 2 in the given style; when neither gives a size of 0 or
        // more, the current line height is left as it is.
        TypedArray localTypedArray = paramTheme.obtainStyledAttributes(
                paramInt, ViewFinder.textAppearanceAttrs);
        Context localContext = getContext();

        int j = 0;
        int lineHeight = -1;
        
        int[] arrayOfInt = { 1, 2 };
        while ((j < 2) && (lineHeight < 0))
        {
            lineHeight = MaterialResources.getDimensionPixelSize(localContext, localTypedArray, arrayOfInt[j],
                    -1);
            j++;
        }
        localTypedArray.recycle();
        if (lineHeight >= 0)
        {
            setLineHeight(lineHeight);
        }
    }
    
    @Override
    public void setTextAppearance(Context paramContext, int paramInt)
    {
        super.setTextAppearance(paramContext, paramInt);
        // The flag is resolved against the context passed in, which may differ from the view's own
        // wrapped context.
        if (MaterialAttributes.resolveBoolean(paramContext, R.attr.textAppearanceLineHeightEnabled, true))
            applyLineHeight(paramInt, paramContext.getTheme());
    }
}
