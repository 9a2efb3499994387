/*
 * Runnable that builds the surah and ayah spinner adapters for an OptionsFragment and hands them
 * to the UI thread. run reads the sura names, lists the ayah numbers of the selected surah,
 * creates one surah adapter and separate from and to ayah adapters stored on the fragment. It then
 * posts work that attaches them and applies the saved selections through setSpinnerValues.
 */
package app.editor;

import android.widget.ArrayAdapter;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

import java.util.ArrayList;
import java.util.List;

public final class SpinnerPopulateTask implements Runnable {
    public final OptionsFragment fragment;

    @Override
    public void run() {
        String[] suraNames = fragment.resources.getStringArray(R.array.sura_names);
        // selectedSurah must be a valid index into ayahCounts, or this throws
        // ArrayIndexOutOfBoundsException before any adapter is built.
        int ayahCount = fragment.ayahCounts[fragment.selectedSurah];
        List<String> ayahs = new ArrayList<>();
        // Labels start at 1: with an ayahCount of 7 the list is "1" to "7", so spinner position p
        // stands for ayah p + 1.
        for (int i = 1; i <= ayahCount; ++i) {
            ayahs.add(String.valueOf(i));
        }
        ArrayAdapter<String> surahAdapter = new ArrayAdapter<>(fragment.requireContext(), R.layout.color_spinner_layout, suraNames);
        surahAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fragment.fromAyahAdapter = new ArrayAdapter<>(fragment.requireContext(), R.layout.color_spinner_layout, ayahs);
        fragment.fromAyahAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fragment.toAyahAdapter = new ArrayAdapter<>(fragment.requireContext(), R.layout.color_spinner_layout, ayahs);
        fragment.toAyahAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The adapters are built first and attached only inside runOnUiThread, because views may
        // be touched only on the UI thread.
        fragment.requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.surahSpinner.setAdapter(surahAdapter);
                fragment.fromAyahSpinner.setAdapter(fragment.fromAyahAdapter);
                fragment.toAyahSpinner.setAdapter(fragment.toAyahAdapter);
                setSpinnerValues(fragment);
            }
        });
    }

    /**
     * Selections pass animate as false; the first exception stops the remaining selections in the
     * block and is printed.
     */
    void setSpinnerValues(OptionsFragment fragment) {
        fragment.getClass();
        try {
            fragment.surahSpinner.setSelection(fragment.selectedSurah, false);
            fragment.fromAyahSpinner.setSelection(fragment.selectedFromAyah, false);
            fragment.toAyahSpinner.setSelection(fragment.selectedToAyah, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SpinnerPopulateTask(OptionsFragment fragment) {
        this.fragment = fragment;
    }
}
