/*
 * A process-wide TaskExecutor that forwards disk IO, main-thread posting and main-thread checks to
 * the executor in state, which is a DefaultTaskExecutor by default. Since state is public and
 * mutable, replacing it redirects all three.
 */
package ui;

import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

public final class Typefaces extends TaskExecutor {
    public TaskExecutor state;
    public volatile static Typefaces instance;

    public Typefaces() {
        super();
        this.state = new DefaultTaskExecutor();
    }

    /**
     * Double-checked locking on the volatile instance: only the first callers take the lock, and
     * getInstance creates at most one instance.
     */
    public static Typefaces getInstance() {
        if (instance != null) {
            return instance;
        } else {
            synchronized(Typefaces.class) {
                if (instance == null) {
                    Typefaces created = new Typefaces();
                    instance = created;
                }
            }

            return instance;
        }
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        state.executeOnDiskIO(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        state.postToMainThread(runnable);
    }

    @Override
    public boolean isMainThread() {
        return state.isMainThread();
    }
}
