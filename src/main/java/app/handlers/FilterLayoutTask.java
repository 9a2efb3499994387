/*
 * Sizes the filter preview. It reads the preview view's measured size, picks a target size from
 * the cut-out state's ratio setting, fits that size inside the view while keeping its aspect
 * ratio, then stores the result in the activity and applies it to the preview. It must run after
 * the preview has been laid out, since getWidth and getHeight return 0 before layout.
 */
package app.handlers;

import android.graphics.Point;
import android.util.Pair;
import android.view.View;

import app.editor2.CutOutState;
import app.editor2.Dimensions;
import app.ui.AppUtils;
import zendenex.karmous.quran.islamicdesing.arabicfony.FilterActivity;

public final class FilterLayoutTask implements Runnable {
    public final FilterActivity activity;

    @Override
    public final void run() {
        FilterActivity filterActivity = this.activity;
        View view = filterActivity.previewView;
        // Without a preview view, nothing is measured or changed.
        if (view == null) {
            return;
        }
        filterActivity.viewWidth = view.getWidth();
        filterActivity.viewHeight = filterActivity.previewView.getHeight();
        CutOutState settings = filterActivity.cutOutState;
        int ratioType = settings.cursor;
        boolean keepOriginal = filterActivity.keepOriginalSize;
        boolean resized = false;
        int width;
        int height;
        // There are three cases: the original selection size (only when keepOriginalSize is set
        // and cursor is 0), the custom width and height, or a size AppUtils derives from the ratio
        // type and the view size. Only that last size is used as is.
        if (keepOriginal && ratioType == 0) {
            // original image size
            Dimensions size = settings.selection;
            width = size.width;
            height = size.height;
        } else if (ratioType == 23) {
            // custom size
            width = settings.width;
            height = settings.height;
            filterActivity.previewView.setCustom_dimension(new Point(width, height));
        } else {
            resized = true;
            Pair pair = AppUtils.getResizedDimensions(ratioType, filterActivity.viewWidth, filterActivity.viewHeight);
            width = (Integer) pair.first;
            height = (Integer) pair.second;
        }
        // Example: a view of 1000x800 and a requested size of 2000x1000 give a widthScale of 2.0
        // and a heightScale of 1.25. Width is the tighter limit, so height becomes 1/2.0*1000 =
        // 500, and the result is 1000x500, touching the view's sides.
        if (!resized) {
            // scale the requested size to fit the view, keeping its aspect ratio
            float requestedWidth = width;
            width = filterActivity.viewWidth;
            float widthScale = requestedWidth * 1.0F / width;
            float requestedHeight = height;
            height = filterActivity.viewHeight;
            float heightScale = requestedHeight * 1.0F / height;
            if (widthScale > heightScale) {
                height = (int) (1.0F / widthScale * requestedHeight);
            } else {
                width = (int) (1.0F / heightScale * requestedWidth);
            }
        }
        filterActivity.viewWidth = width;
        filterActivity.viewHeight = height;
        filterActivity.previewView.applySize(width, height);
    }

    public FilterLayoutTask(FilterActivity filterActivity) {
        this.activity = filterActivity;
    }
}
