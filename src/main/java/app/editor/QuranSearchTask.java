/*
 * Runs a search over the bundled Quran text asset. It builds the helper's match table from the
 * query with diacritics removed, then reads the asset one ayah per line. From every sura after the
 * first it removes the fixed prefix string, then tests the ayah's diacritic-free text against the
 * table. Each matching ayah becomes a DrawnItem posted through the handler to the adapter. The
 * loop ends at end of file, at an empty line, on an IO error, or when searchRunning is false.
 */
package app.editor;

import android.util.Log;

import app.editor2.DrawnItem;
import app.ui.DiacriticUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class QuranSearchTask implements Runnable {
    public final SearchFragment searcher;
    public final String query;

    public QuranSearchTask(SearchFragment searcher, String query) {
        this.searcher = searcher;
        this.query = query;
    }

    @Override
    public final void run() {
        InputStream inputStream = null;
        BufferedReader reader = null;

        try {
            // Incremented once per run rather than once per match.
            searcher.resultCount++;
            searcher.helper.buildTable(DiacriticUtils.stripDiacritics(query));
            inputStream = searcher.requireContext().getAssets().open("quran/quran-simple.txt");
            reader = new BufferedReader(new InputStreamReader(inputStream));

            // searchRunning is checked before each line, so setting it to false stops the search
            // at the next line.
            while (searcher.searchRunning) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                Log.e("line", searcher.resultCount + "");

                // An empty line ends the whole search instead of being skipped.
                if (line.isEmpty()) {
                    break;
                }

                // A limit of 3 keeps any '|' inside the ayah text in parts[2]. Example:
                // "2|255|text" splits into "2", "255" and "text", giving surah 1 and aya 254.
                String[] parts = line.split("\\|", 3);
                // Subtracting one makes both zero-based: surah 1 becomes 0, so the check below skips
                // the first.
                int surah = Integer.parseInt(parts[0]) - 1;
                final int aya = Integer.parseInt(parts[1]) - 1;

                // Every sura after the first starts with the basmala; strip it before matching
                if (surah > 0) {
                    parts[2] = parts[2].replaceAll("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0640\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650 ", "");
                }

                final String text = parts[2];
                int index = searcher.helper.indexOf(DiacriticUtils.stripDiacritics(text));
                // -1 means no match; a match adds the ayah to the results on the UI thread.
                if (index != -1) {
                    // suraNames is indexed by the zero-based surah, so index 0 is the first sura.
                    final DrawnItem item = new DrawnItem(text, searcher.suraNames[surah], aya, surah, -1, -1);
                    searcher.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter may be gone by the time the posted runnable runs, so a
                            // null adapter drops the result.
                            if (searcher.adapter != null) {
                                searcher.adapter.addItem(item);
                            }
                        }
                    });
                }
            }
        } catch (IOException e) {
            // On an IO error the search stops and the finally block still closes both streams.
            System.out.println(e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
