/*
 * Wraps an InputConnection so that content committed by an input method is first offered to a
 * CallbackDispatcher. If the dispatcher declines it, the wrapped connection handles it.
 */
package ime;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class RichInputConnection extends InputConnectionWrapper {
    public final InputConnectionCompat.OnCommitContentListener dispatcher;

    public RichInputConnection(InputConnection base, CallbackDispatcher callback) {
        // false keeps the wrapped target fixed for the life of this wrapper.
        super(base, false);
        this.dispatcher = callback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle bundle) {
        // Below API 25, or when there is no info, the dispatcher receives a null holder.
        InputContentInfoCompat holder = inputContentInfo == null || Build.VERSION.SDK_INT < 25 ? null
                : InputContentInfoCompat.wrap(inputContentInfo);
        if (((CallbackDispatcher) this.dispatcher).onCommitContent(holder, flags, bundle)) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, bundle);
    }
}
