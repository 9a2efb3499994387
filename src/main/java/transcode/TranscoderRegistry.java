/*
 * Answers which output classes a data class can be transcoded to, by a synchronized scan of the
 * registered entries.
 */
package transcode;

import java.util.ArrayList;
import java.util.Iterator;

public final class TranscoderRegistry {
    public final ArrayList entries = new ArrayList();

    public final synchronized ArrayList getTranscodeClasses(Class dataClass, Class transcodeClass) {
        ArrayList transcodeClasses = new ArrayList();
        // A data class already assignable to the target needs no transcoder, so only the target
        // itself is returned and the entries are not consulted.
        if (transcodeClass.isAssignableFrom(dataClass)) {
            transcodeClasses.add(transcodeClass);
            return transcodeClasses;
        } else {
            Iterator iterator = this.entries.iterator();

            while (true) {
                while (true) {
                    Entry entry;
                    boolean matches;
                    do {
                        if (!iterator.hasNext()) {
                            return transcodeClasses;
                        }

                        entry = (Entry) iterator.next();
                        // An entry qualifies when its input accepts dataClass and its output is
                        // assignable to transcodeClass. For example, an entry from Bitmap to
                        // byte[] qualifies for a Bitmap request for byte[].
                        matches = entry.dataClass.isAssignableFrom(dataClass);
                        if (matches) {
                            matches = transcodeClass.isAssignableFrom(entry.transcodeClass);
                        } else {
                            matches = false;
                        }
                    } while (!matches);

                    Class candidate = entry.transcodeClass;
                    // Results keep entry order without duplicates, and no match gives an empty
                    // list.
                    if (!transcodeClasses.contains(candidate)) {
                        transcodeClasses.add(candidate);
                    }
                }
            }
        }
    }

    public static final class Entry<Z, R> {
        public final Class<Z> dataClass;
        public final ResourceTranscoder<Z, R> transcoder;
        public final Class<R> transcodeClass;

        public Entry(Class<Z> dataClass, Class<R> transcodeClass, ResourceTranscoder<Z, R> transcoder) {
            this.dataClass = dataClass;
            this.transcodeClass = transcodeClass;
            this.transcoder = transcoder;
        }
    }
}
