/*
 * Declares an empty final class with no members.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

public final class AboutEmptyHolder { }
