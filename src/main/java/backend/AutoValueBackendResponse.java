/*
 * Immutable value holding a backend status and the wait before the next request, with value-based
 * equality. It equals any BackendResponse that has the same status and wait, and hashCode mixes
 * both fields. toString renders the status through ViewEffectUtils.resultToString. The constructor
 * rejects status 0 with a NullPointerException, so every instance carries a nonzero status.
 */
package backend;

import app.fragment.effects.ViewEffectUtils;

public final class AutoValueBackendResponse extends BackendResponse {
    public final long nextRequestWaitMillis;
    public final int status;

    @Override
    public final boolean equals(Object obj) {
        boolean result = true;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BackendResponse)) {
            return false;
        }
        BackendResponse backendResponse = (BackendResponse) obj;
        if (status != backendResponse.getStatus() || nextRequestWaitMillis != backendResponse.getNextRequestWaitMillis()) {
            result = false;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // Example: status 1 with a wait of 0 gives (0 ^ 1000003) * 1000003, wrapping in int
        // arithmetic, XORed with 0. The wait's high and low 32 bits are folded together before
        // mixing.
        int hashCode = ((status - 1) ^ 1000003) * 1000003;
        long waitMillis = nextRequestWaitMillis;
        return hashCode ^ (((int) (waitMillis >>> 32)) ^ ((int) waitMillis));
    }

    @Override
    public final long getNextRequestWaitMillis() {
        return nextRequestWaitMillis;
    }

    @Override
    public final int getStatus() {
        return status;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("BackendResponse{status=");
        builder.append(ViewEffectUtils.resultToString(status));
        builder.append(", nextRequestWaitMillis=");
        builder.append(nextRequestWaitMillis);
        builder.append("}");
        return builder.toString();
    }

    public AutoValueBackendResponse(int status, long nextRequestWaitMillis) {
        if (status == 0) {
            throw new NullPointerException("Null status");
        }
        this.status = status;
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }
}
