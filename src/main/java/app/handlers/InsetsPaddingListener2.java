package app.handlers;

import android.view.View;
import android.widget.RelativeLayout;

import zendenex.karmous.quran.islamicdesing.arabicfony.CreateBgActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.FeaturesKarmousActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.ShapeMaskActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.WorkspaceAct;

/**
 * Pads one of four screens, chosen by mode, with the type-16 insets at top and bottom.
 */
public final class InsetsPaddingListener2 implements l0.s_2 {
    public final RelativeLayout layout;
    public final int mode;

    public InsetsPaddingListener2(RelativeLayout relativeLayout, int mode) {
        this.mode = mode;
        this.layout = relativeLayout;
    }

    // Applies the top and bottom insets as padding and consumes them
    @Override
    public final l0.s0_2 b(View view, l0.s0_2 windowInsets) {
        // Every branch pads the same way, including default, which takes any mode other than 0, 1
        // or 2.
        switch (this.mode) {
            case 0: {
                View layoutView = this.layout;
                int defaultCode = CreateBgActivity.DEFAULT_CODE;
                e0.b_2 insets = windowInsets.a(16);
                // Left and right padding stay as laid out. setPadding replaces top and bottom on
                // each call rather than adding to them.
                layoutView.setPadding(layoutView.getPaddingLeft(), insets.b, layoutView.getPaddingRight(), insets.d);
                return l0.s0_2.b;
            }
            case 1: {
                View layoutView = this.layout;
                String sku = FeaturesKarmousActivity.yearSku;
                e0.b_2 insets = windowInsets.a(16);
                layoutView.setPadding(layoutView.getPaddingLeft(), insets.b, layoutView.getPaddingRight(), insets.d);
                return l0.s0_2.b;
            }
            case 2: {
                View layoutView = this.layout;
                int defaultFlag = ShapeMaskActivity.DEFAULT_FLAG;
                e0.b_2 insets = windowInsets.a(16);
                layoutView.setPadding(layoutView.getPaddingLeft(), insets.b, layoutView.getPaddingRight(), insets.d);
                return l0.s0_2.b;
            }
            default: {
                View layoutView = this.layout;
                int defaultPosition = WorkspaceAct.DEFAULT_POSITION;
                e0.b_2 insets = windowInsets.a(16);
                layoutView.setPadding(layoutView.getPaddingLeft(), insets.b, layoutView.getPaddingRight(), insets.d);
                return l0.s0_2.b;
            }
        }
    }
}
