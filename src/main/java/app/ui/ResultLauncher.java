package app.ui;

import android.content.Intent;

public final class ResultLauncher<Input, Result> {
    public ResultCallback<Result> callback = null;
    public final androidx.activity.result.d_2<Input> launcher;

    public ResultLauncher(androidx.activity.result.c_2 registry, d.d_2 contract) {
        // Only the most recent callback receives results. Each launch replaces it, and results
        // that arrive while it is null are dropped.
        this.launcher = registry.f(result -> {
            if (callback != null) {
                callback.deliver((Result) result);
            }
        }, contract);
    }

    public void launch(Intent intent, ResultCallback<Result> resultCallback) {
        this.callback = resultCallback;
        this.launcher.a((Input) intent);
    }

    public interface ResultCallback<O> {
        void deliver(O result);
    }
}
