/*
 * Scans the bundled verse text file line by line for the current search query. Each matching verse
 * is posted to the result adapter together with the span of the match in the original text. All
 * view changes go through viewHandler, so run itself only reads and matches. The reader and stream
 * are kept on the activity, and clearing activity.isRunning stops the scan before the next line is
 * read. After the file is closed, a final posted step refreshes the count if nothing matched and
 * hides the progress bar.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.view.View;

import app.editor2.DrawnItem;
import app.ui.DiacriticUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class SearchIndexLoader implements Runnable {
    public final SearchQuranActivity activity;

    public SearchIndexLoader(SearchQuranActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Show progress bar on UI thread
        activity.viewHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.progressBar != null) {
                    activity.progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        try {
            // Lines are read as sura|aya|text with 1-based numbers.
            activity.inputStream = activity.getAssets().open("quran/quran-simple.txt");
            activity.bufferedReader = new BufferedReader(new InputStreamReader(activity.inputStream));

            String line;
            // Reading stops at end of file, at the first empty line, at a line with fewer than
            // three fields, or once isRunning is cleared.
            while (activity.isRunning && (line = activity.bufferedReader.readLine()) != null) {
                if (line.isEmpty()) break;

                String[] parts = line.split("\\|");
                if (parts.length < 3) break;

                // The numbers become 0-based here. For example, "2|1|..." gives suraIdx 1 and
                // ayaIdx 0, and suraIdx then indexes suraNames directly.
                final int suraIdx = Integer.parseInt(parts[0]) - 1;
                final int ayaIdx = Integer.parseInt(parts[1]) - 1;

                // For the first verse of every sura except the first, a fixed leading phrase and
                // its trailing space are removed, so that phrase is neither matched nor shown.
                // parts[2] is replaced in place, so the stored text and the computed span refer to
                // the same string.
                if (suraIdx > 0 && ayaIdx == 0) {
                    parts[2] = parts[2].replaceAll("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0640\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650 ", "");
                }
                String rawVerse = parts[2];
                final String verse = DiacriticUtils.stripDiacritics(rawVerse);
                // A one-slot array lets the posted Runnable read the match offset. Each line gets
                // its own array, verse and indices, so later lines don't change earlier posts.
                final int[] indexRef = new int[1];

                // Search logic
                indexRef[0] = activity.transcoder.indexOf(verse);
                // A result of -1 means no match, and the line is skipped. Otherwise the offset
                // points into the diacritic-stripped verse. The posted step maps it back to
                // rawVerse by counting spaces, which relies on both strings having the same
                // spaces.
                if (indexRef[0] != -1) {
                    // Post result to UI thread
                    activity.viewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.resultAdapter == null) return;

                            // Calculate spaces before match (in stripped string)
                            int spacesBefore = 0;
                            String earlyMatchSegment = verse.substring(0, indexRef[0]);
                            for (int i = 0; i < earlyMatchSegment.length(); i++) {
                                if (earlyMatchSegment.charAt(i) == ' ') spacesBefore++;
                            }

                            // Find position in original text
                            int startIndex = 0;
                            int spacesSeen = 0;
                            // For example, a match in stripped "ab cd ef" at offset 3 has one
                            // space before it, so startIndex stops just past the first space of
                            // rawVerse, at 3.
                            while (spacesSeen < spacesBefore) {
                                if (rawVerse.charAt(startIndex) == ' ') spacesSeen++;
                                startIndex++;
                            }

                            // Calculate spaces in query
                            String query = (String) activity.transcoder.secondary;
                            int spacesInQuery = 0;
                            for (int i = 0; i < query.length(); i++) {
                                if (query.charAt(i) == ' ') spacesInQuery++;
                            }

                            // Find end position in original text
                            int endIndex = startIndex;
                            int spacesMatched = 0;
                            // The span grows until it has passed one more space than the query
                            // contains, or until the text ends. For raw "AB CD EF" starting at 3,
                            // the query "cd" (no spaces) ends at 6, including the trailing space.
                            // The query "cd ef" ends at 8, the full length.
                            while (endIndex < rawVerse.length() && spacesMatched <= spacesInQuery) {
                                if (rawVerse.charAt(endIndex) == ' ') spacesMatched++;
                                endIndex++;
                            }

                            int sura = suraIdx;
                            int aya = ayaIdx;

                            activity.resultAdapter.addItem(new DrawnItem(parts[2], activity.suraNames[sura], aya, sura, startIndex, endIndex));
                            SearchQuranActivity.updateResultCount(activity);
                        }
                    });
                }
            }
        } catch (IOException e) {
            System.out.println(e);
        } finally {
            try {
                if (activity.bufferedReader != null) activity.bufferedReader.close();
                if (activity.inputStream != null) activity.inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // When done, hide the progress bar and refresh the count if nothing was found
        activity.viewHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.resultAdapter != null) {
                    ArrayList items = activity.resultAdapter.items;
                    // Each match already refreshed the count, so this only handles the case where
                    // nothing was added.
                    if ((items != null ? items.size() : 0) == 0) {
                        SearchQuranActivity.updateResultCount(activity);
                    }
                }
                if (activity.progressBar != null) {
                    activity.progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
