/*
 * Contract for a backend that sends a request and decodes encoded data into a response with a
 * status and a wait time.
 */
package backend;

import transport.BackendCallResult;
import transport.BackendRequest;

public interface Backend {
    BackendCallResult send(BackendRequest backendRequest);

    AutoValueBackendResponse decode(EncodedData encodedData);
}
