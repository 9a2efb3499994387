/*
 * Runnable that writes the filter activity's cut-out state to storage under the given file path;
 * it reads the state when it runs, not when it is created.
 */
package app.handlers;

import app.ui.StorageUtil;

import zendenex.karmous.quran.islamicdesing.arabicfony.FilterActivity;

public final class FilterSaveTask
    implements Runnable
{

    public final FilterActivity activity;
    public final String filePath;

    public final void run()
    {
        StorageUtil.saveObject(activity.getApplicationContext(), activity.cutOutState, filePath);
    }

    public FilterSaveTask(FilterActivity filteractivity, String s)
    {
        activity = filteractivity;
        filePath = s;
    }
}
