/*
 * Holds the types for reading the record store: a mapper that turns a cursor into a result, and a
 * key and value pair.
 */
package store;

/** Reads rows of the record store. */
public final class RecordLoader {
    /** Maps a cursor over the rows to a result. */
    public interface RecordMapper {
        /**
         * The cursor is passed as Object, so an implementation has to cast it to the type it
         * expects.
         */
        Object apply(Object cursor);
    }

    /** One key and value pair of a record. */
    public static final class Entry {
        /**
         * Both fields are final, so an Entry never changes after it is built.
         */
        public final String key;
        public final String value;

        public Entry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
