/*
 * Looks up a Backend by name for callers that only know the backend's name.
 */
package backend;

public interface BackendRegistry {
    Backend getBackend(String name);
}
