/*
 * Image button that, while it is held down, makes a TachkilColorHandView show its original state.
 * The view it changes belongs to the activity of the callback set through setiCallabck. On touch
 * down it sets showingOriginal and redraws the view, and on touch up it clears the flag and
 * redraws again. The callback is cast to TachkilColorPickerListener, so any other HandCallback
 * implementation throws ClassCastException on touch. HandCallback itself declares no methods.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony.widget;

import app.handlers.TachkilColorPickerListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

public class MImageButton extends AppCompatImageButton {
    public HandCallback callback;

    public interface HandCallback {
    }

    public MImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && MImageButton.this.callback != null) {
                    TachkilColorHandView handView = ((TachkilColorPickerListener) MImageButton.this.callback).activity.colorHandView;
                    handView.showingOriginal = true;
                    handView.invalidate();
                }
                if (event.getAction() == MotionEvent.ACTION_UP && MImageButton.this.callback != null) {
                    TachkilColorHandView handView2 = ((TachkilColorPickerListener) MImageButton.this.callback).activity.colorHandView;
                    handView2.showingOriginal = false;
                    handView2.invalidate();
                }
                // Returning false passes the touch on to the button's normal handling, so clicks
                // still fire.
                return false;
            }
        });
    }

    public void setiCallabck(HandCallback callback) {
        this.callback = callback;
    }
}
