/*
 * Rebuilds motionView's layer bitmaps on the calling thread. Then, on the UI thread, it redraws
 * the view and calls NewStudioActivity.onEntityChanged, so the redraw uses the refreshed bitmaps.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

public final class NewStudioRefreshTask implements Runnable {
    
    public final ActivityRefListener wrapper;
    
    public NewStudioRefreshTask(ActivityRefListener wrapper) {
        this.wrapper = wrapper;
    }
    
    @Override
    public void run() {
        wrapper.activity.motionView.updateLayerBitmaps();
        wrapper.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wrapper.activity.motionView.invalidate();
                NewStudioActivity.onEntityChanged(wrapper.activity);
            }
        });
    }
}
