/*
 * An empty final class with no members, so creating one has no effect.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

public final class EmptyHolder {
}
