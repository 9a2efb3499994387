/*
 * Lays out a horizontal strip inside a TextInputLayout that holds a checkable start icon followed
 * by a prefix text view. The constructor reads the icon drawable, tint, size, scale type and
 * prefix text from the supplied g1_2 attributes, then adds both children. updateVisibility shows
 * the strip whenever the icon or the prefix is shown and then calls textInputLayout.p().
 * updatePrefixPadding reruns from onMeasure and whenever the icon's visibility changes, so the
 * prefix padding follows textInputLayout.d.
 */
package app.textinput;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.g0_2;
import androidx.appcompat.widget.g1_2;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.WeakHashMap;

import l0.d0_2;

@SuppressLint({"ViewConstructor"})
public final class StartIconLayout extends LinearLayout {
    public final TextInputLayout textInputLayout;

    public final CheckableImageButton startIconView;

    // Kept so that later drawable changes can reapply the same tint through ColorPickerState.
    public ColorStateList startIconTintList;

    public final g0_2 prefixTextView;
    // An empty string is stored as null, so updateVisibility treats it as no prefix.
    public CharSequence prefixText;
    public ImageView.ScaleType startIconScaleType;
    public View.OnLongClickListener longClickListener;
    // Starts at 0, so the constructor changes the icon's minimum size only when the configured
    // size is non-zero.
    public int startIconSize;

    public StartIconLayout(TextInputLayout textInputLayout, g1_2 attributes) {
        super(textInputLayout.getContext());

        PorterDuff.Mode mode = null;
        this.textInputLayout = textInputLayout;
        // Starts as GONE, and updateVisibility settles the final state once the icon and prefix
        // are configured.
        setVisibility(View.GONE);
        setOrientation(0);
        setLayoutParams(new FrameLayout.LayoutParams(-2, -1, 8388611));
        this.startIconView = (CheckableImageButton) LayoutInflater.from(getContext()).inflate(R.layout.design_text_input_start_icon, this, false);
        ColorPickerState.prepareIconView(startIconView);
        this.prefixTextView = new g0_2(getContext(), null);
        if (i4.c_2.e(getContext())) {
            l0.i_2.g((ViewGroup.MarginLayoutParams) startIconView.getLayoutParams(), 0);
        }
        // Clears both the click and long-click listeners and stores null, calling
        // updateIconClickable after each change.
        View.OnLongClickListener iconLongClickListener = this.longClickListener;
        startIconView.setOnClickListener(null);
        ColorPickerState.updateIconClickable(startIconView, iconLongClickListener);
        this.longClickListener = null;
        startIconView.setOnLongClickListener(null);
        ColorPickerState.updateIconClickable(startIconView, null);
        // Each optional setting is read only when attributes.l returns true for the same index.
        if (attributes.l(69)) {
            startIconTintList = i4.c_2.b(getContext(), attributes, 69);
        }
        if (attributes.l(70)) {
            this.startIconTintMode = e4.r_2.c(attributes.h(70, -1), mode);
        }
        // The description and checkable flag are applied only alongside a drawable attribute, and
        // setStartIconDrawable also shows or hides the icon.
        if (attributes.l(66)) {
            setStartIconDrawable(attributes.e(66));
            if (attributes.l(65)) {
                CharSequence contentDescription = attributes.k(65);
                if (this.startIconView.getContentDescription() != contentDescription) {
                    this.startIconView.setContentDescription(contentDescription);
                }
            }
            this.startIconView.setCheckable(attributes.a(64, true));
        }
        // The size defaults to the mtrl_min_touch_target_size dimension. A negative value throws
        // IllegalArgumentException, and an unchanged one leaves the icon untouched.
        int startIconSize = attributes.d(67, getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size));
        if (startIconSize < 0) {
            throw new IllegalArgumentException("startIconSize cannot be less than 0");
        } else if (startIconSize != this.startIconSize) {
            this.startIconSize = startIconSize;
            CheckableImageButton iconView = this.startIconView;
            iconView.setMinimumWidth(startIconSize);
            iconView.setMinimumHeight(startIconSize);
        }
        if (attributes.l(68)) {
            ImageView.ScaleType scaleType = ColorPickerState.toScaleType(attributes.h(68, -1));
            this.startIconScaleType = scaleType;
            this.startIconView.setScaleType(scaleType);
        }
        this.prefixTextView.setVisibility(View.GONE);
        prefixTextView.setId(R.id.textinput_prefix_text);
        prefixTextView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        WeakHashMap<View, String> weakHashMap = d0_2.a;
        d0_2.g_2.f(prefixTextView, 1);
        p0.h_2.e(prefixTextView, attributes.i(60, 0));
        if (attributes.l(61)) {
            prefixTextView.setTextColor(attributes.b(61));
        }
        // The view receives the raw text even when it is empty, but the field stores null for
        // empty text, so the prefix stays hidden.
        CharSequence newPrefixText = attributes.k(59);
        this.prefixText = TextUtils.isEmpty(newPrefixText) ? null : newPrefixText;
        prefixTextView.setText(newPrefixText);
        // Called before addView, so the strip and the prefix start in the state the attributes
        // imply.
        updateVisibility();

        addView(startIconView);
        addView(prefixTextView);
    }

    // Only while the icon is VISIBLE (0) does this add the icon's measured width and a value
    // computed from its MarginLayoutParams. The result is then summed with values computed for
    // this layout and for prefixTextView through d0_2.e.f.
    public final int getPrefixAndIconWidth() {
        boolean z = false;

        int i = 0, i2 = 0;

        if (startIconView.getVisibility() == 0) {
            z = true;
        }

        if (z) {
            i = startIconView.getMeasuredWidth() + l0.i_2.b((ViewGroup.MarginLayoutParams) startIconView.getLayoutParams());
        }

        WeakHashMap<View, String> weakHashMap = d0_2.a;

        i2 = d0_2.e.f(this);
        return ((d0_2.e) null).f(prefixTextView) + i2 + i;
    }

    // A non-null drawable is tinted, shown and then retinted. Null hides the icon, removes its
    // click and long-click listeners and clears its content description.
    public final void setStartIconDrawable(Drawable drawable) {
        this.startIconView.setImageDrawable(drawable);

        if (drawable != null) {
            ColorPickerState.applyIconTint(textInputLayout, startIconView, startIconTintList, startIconTintMode);
            setStartIconVisible(true);
            ColorPickerState.refreshIconTint(textInputLayout, startIconView, startIconTintList);
            return;
        }

        setStartIconVisible(false);
        CheckableImageButton iconView = startIconView;

        View.OnLongClickListener iconLongClickListener = this.longClickListener;
        iconView.setOnClickListener(null);
        ColorPickerState.updateIconClickable(iconView, iconLongClickListener);
        this.longClickListener = null;

        startIconView.setOnLongClickListener(null);
        ColorPickerState.updateIconClickable(startIconView, null);
        if (startIconView.getContentDescription() != null) {
            iconView.setContentDescription(null);
        }
    }

    // Acts only when the requested state differs from the current one, so repeated calls skip the
    // padding and visibility updates. Here 0 is VISIBLE and 8 is GONE.
    public final void setStartIconVisible(boolean z) {
        int visibility = startIconView.getVisibility();
        int vis = z ? 0 : 8;

        if ((visibility == 0) != z) {
            startIconView.setVisibility(vis);
            updatePrefixPadding();
            updateVisibility();
        }
    }

    public PorterDuff.Mode startIconTintMode;
    // Read by updateVisibility: while this is true the prefix stays hidden even when prefixText is
    // set.
    public boolean hintEnabled;

    // Does nothing while textInputLayout.d is null. The start padding is 0 when the icon is
    // visible and otherwise a value taken from that view. Top and bottom copy its compound
    // padding, and the end uses material_input_text_to_prefix_suffix_padding.
    public final void updatePrefixPadding() {
        TextView editText = this.textInputLayout.d;
        if (editText != null) {
            int paddingStart;

            if (this.startIconView.getVisibility() != 0) {
                WeakHashMap<View, String> weakHashMap = d0_2.a;
                paddingStart = ((d0_2.e) null).f(editText);
            } else {
                paddingStart = 0;
            }
            g0_2 checkableImageButton = this.prefixTextView;
            int paddingTop = editText.getCompoundPaddingTop();
            int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding);
            int paddingBottom = editText.getCompoundPaddingBottom();
            WeakHashMap<View, String> weakHashMap2 = d0_2.a;
            ((d0_2.e) null).k(checkableImageButton, paddingStart, paddingTop, dimensionPixelSize, paddingBottom);
        }
    }

    public final void updateVisibility() {
        boolean z = false;

        // The prefix is shown only when there is prefix text and the hint does not hide it
        boolean z3 = this.prefixText != null && !this.hintEnabled;
        int i = z3 ? 0 : 8;

        // The strip stays visible when either child is, so a visible icon alone keeps it shown
        // while the prefix is GONE.
        if (this.startIconView.getVisibility() == 0 || z3) {
            z = true;
        }

        setVisibility(z ? 0 : 8);
        this.prefixTextView.setVisibility(i);
        textInputLayout.p();
    }

    @Override
    public final void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // Recomputed after every measure so that the prefix padding follows any change in the
        // compound padding of textInputLayout.d.
        updatePrefixPadding();
    }
}
