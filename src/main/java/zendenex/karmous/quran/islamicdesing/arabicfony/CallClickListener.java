/*
 * Forwards a click on any view to the held ImageButton by running that button's own click handler,
 * and does nothing when the button is null.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.view.View;
import android.widget.ImageButton;

public final class CallClickListener implements View.OnClickListener {

    private final ImageButton button;

    public CallClickListener(ImageButton button) {
        this.button = button;
    }



    @Override
    public void onClick(View view) {
        if (button != null) {
            button.callOnClick();
        }
    }
}
