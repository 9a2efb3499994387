/*
 * A fixed name paired with a mutable enabled flag.
 */
package app.editor2;

public final class NamedFlag {
    public final String name;
    public boolean enabled;

    public NamedFlag(String str, boolean z) {
        this.name = str;
        this.enabled = z;
    }
}
