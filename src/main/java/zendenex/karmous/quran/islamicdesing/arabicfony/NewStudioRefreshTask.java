package zendenex.karmous.quran.islamicdesing.arabicfony;

public final class NewStudioRefreshTask implements Runnable {
    
    public final NewStudioActivity.ActivityRefListener wrapper;
    
    public NewStudioRefreshTask(NewStudioActivity.ActivityRefListener wrapper) {
        this.wrapper = wrapper;
    }
    
    @Override
    public void run() {
        // Layer bitmaps are rebuilt on the calling thread before the redraw is posted, so the draw
        // sees them.
        wrapper.activity.studioView.updateLayerBitmaps();
        wrapper.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // invalidate and the refresh callback must run on the UI thread.
                wrapper.activity.studioView.invalidate();
                NewStudioActivity.onStudioRefreshed(wrapper.activity);
            }
        });
    }
}
