/*
 * Wraps an Activity Result launcher so that each launch can carry its own callback. The
 * constructor registers the contract with the caller, which the Activity Result API requires
 * before the caller is started. launch stores the callback and starts the intent, and the
 * registered lambda forwards the result to whichever callback is stored at that moment.
 */
package app.ui;

import android.content.Intent;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

public final class ResultLauncher<Input, Result> {
    /**
     * Only one callback is held: a second launch before the first result arrives replaces it, and
     * the callback is not cleared after delivery.
     */
    public ResultCallback<Result> callback = null;
    public final ActivityResultLauncher<Input> launcher;

    public ResultLauncher(ActivityResultCaller registry, ActivityResultContracts.StartActivityForResult contract) {
        // The double cast through a wildcard lets the Intent launcher be stored under the generic
        // Input type; the result is likewise cast to Result without a check.
        this.launcher = (ActivityResultLauncher<Input>) (ActivityResultLauncher<?>) registry.registerForActivityResult(contract, result -> {
            if (callback != null) {
                callback.deliver((Result) result);
            }
        });
    }

    public void launch(Intent intent, ResultCallback<Result> resultCallback) {
        this.callback = resultCallback;
        this.launcher.launch((Input) intent);
    }

    public interface ResultCallback<O> {
        void deliver(O result);
    }
}
