/*
 * Supplies the eye icon, its description and its click listener for a password field of a text
 * input layout, and switches the attached EditText to masked display. The EditText arrives through
 * setEditText, which, like onAttached, calls refreshIconState. Until then the masking methods do
 * nothing and isIconVisible returns true.
 */
package app.textinput;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public final class PasswordToggleDelegate extends DialogCancelListener {

    public EditText editText;
    public int iconResId;
    /**
     * Built once in the constructor with this delegate, and returned unchanged by
     * getIconClickListener.
     */
    public final com.google.android.material.datepicker.r_2 iconClickListener;

    @Override
    public final void applyPasswordMask() {
        EditText editText = this.editText;
        // Masks only when the input type equals exactly one of these four values; any other type
        // leaves the transformation unchanged.
        if (editText != null && (editText.getInputType() == 16 || this.editText.getInputType() == 128 || this.editText.getInputType() == 144 || this.editText.getInputType() == 224)) {
            this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    public PasswordToggleDelegate(com.google.android.material.textfield.a_2 textInputLayout, int i) {
        super(textInputLayout);
        this.iconClickListener = new com.google.android.material.datepicker.r_2(1, this);
        this.iconResId = R.drawable.design_password_eye;
        // A zero id keeps the design_password_eye default, and any other id replaces it.
        if (i != 0) {
            this.iconResId = i;
        }
    }

    @Override
    public final void onAttached() {
        refreshIconState();
    }

    @Override
    public final int getIconDescriptionResId() {
        return R.string.password_toggle_content_description;
    }

    @Override
    public final int getIconResId() {
        return this.iconResId;
    }

    @Override
    public final View.OnClickListener getIconClickListener() {
        return this.iconClickListener;
    }

    @Override
    public final boolean shouldTintIcon() {
        return true;
    }

    @Override
    public final boolean isIconVisible() {
        EditText editText = this.editText;
        // Returns true when there is no EditText, or when its text is not currently masked by a
        // PasswordTransformationMethod.
        return !(editText != null && (editText.getTransformationMethod() instanceof PasswordTransformationMethod));
    }

    @Override
    public final void setEditText(EditText editText) {
        this.editText = editText;
        refreshIconState();
    }

    @Override
    public final void hidePassword() {
        // Unlike applyPasswordMask, this masks whenever an EditText is attached, regardless of its
        // input type.
        EditText editText = this.editText;
        if (editText != null) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
