/*
 * Counter with an enabled flag: the one-int constructor disables it, and the two-int constructor
 * enables it and ignores its second int.
 */
package app.editor2;

public final class CountFlag {
    public int count;
    public boolean enabled;

    public CountFlag(int i) {
        this.count = i;
        enabled = false;
    }

    public CountFlag(int i, int i2) {
        this.count = i;
        enabled = true;
    }

    public CountFlag(int i, boolean z) {
        this.enabled = z;
        this.count = i;
    }
}
