package factory;

import inject.Provider;

/** A Provider that builds a new instance on each get(). */
public interface Factory<T> extends Provider<T> {
}
