/*
 * Abstract value type marked for AutoValue, exposing a status and the milliseconds to wait before
 * the next request.
 */
package backend;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class BackendResponse {
    public abstract long getNextRequestWaitMillis();

    public abstract int getStatus();
}
