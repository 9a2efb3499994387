/*
 * Split-text listener whose completion callback does nothing.
 */
package app.editor;

public final class WordSplitCallback implements SplitTextFragment.SplitTextListener {
      @Override
      public final void onSplitDone() {
      }
}
