/*
 * A piece of store work whose result comes back untyped from execute().
 */
package store;

/** A unit of store work; execute() returns its result. */
public interface StoreTask {
    Object execute();
}
