package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.view.View;

public final class ExportClickListener implements View.OnClickListener {

    public final CropActivity activity;
    public final String workspaceId;
    public final String format;

    public ExportClickListener(CropActivity activity, String workspaceId, String str) {
        this.activity = activity;
        this.workspaceId = workspaceId;
        this.format = str;
    }

    @Override
    public final void onClick(View v) {
        // busy blocks repeated taps until onBitmapSaved clears it after a failed save, or the
        // activity finishes.
        if (!this.activity.busy) {
            this.activity.busy = true;
            this.activity.progressView.setVisibility(View.VISIBLE);
            new Thread(new ExportThread(this)).start();
        }
    }
}
