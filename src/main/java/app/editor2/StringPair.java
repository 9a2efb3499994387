/*
 * Serializable pair of two mutable strings, stored as given.
 */
package app.editor2;

import java.io.Serializable;

public final class StringPair implements Serializable {
    public String first;
    public String second;

    public StringPair(String str, String str2) {
        this.first = str;
        this.second = str2;
    }
}
