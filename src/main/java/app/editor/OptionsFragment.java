/*
 * Lets the user pick a surah and an ayah range in a bottom sheet, reads the ayah text and an
 * optional translation from bundled asset files, and posts layer-building tasks to the host
 * activity's handler. onCreateView checks that the layout has its required views, restores saved
 * selections and toggles from the "state_quran_ar" preferences, and wires the spinners, icon list
 * and buttons. It also starts a SpinnerPopulateTask on a new thread. The export button either
 * builds one combined layer for the whole range or, when the split box is checked, calls
 * addAyahsWhenReached, which recurses one ayah at a time. loadQuranText fills selectedAyahs with
 * one LayerState per ayah while it builds the text, and that list goes to QuranLineLayerTask.
 * onDestroyView saves state and clears the fragment's references, including the static instance.
 */
package app.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor2.Gradient;
import app.editor2.LayerState;
import app.ui.BillingPrefs;
import app.ui.FontManager;
import app.ui.LocaleHelper;
import app.ui.PrefsHelper;
import app.ui.adapter.QuranIconAdapter;
import app.ui.binding.LayoutPairBinding;
import views.ViewFinder;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import zendenex.karmous.quran.islamicdesing.arabicfony.NewStudioActivity;
import zendenex.karmous.quran.islamicdesing.arabicfony.ListenerHolder;
import zendenex.karmous.quran.islamicdesing.arabicfony.QuranLineLayerTask;
import zendenex.karmous.quran.islamicdesing.arabicfony.RefreshStudioRunnable;
import zendenex.karmous.quran.islamicdesing.arabicfony.TextLayerTask;
import zendenex.karmous.quran.islamicdesing.arabicfony.BismillahLayerTask;
import zendenex.karmous.quran.islamicdesing.arabicfony.MaskLayerTask;
import zendenex.karmous.quran.islamicdesing.arabicfony.AddQuranTextRunnable;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;
import zendenex.karmous.quran.islamicdesing.arabicfony.SearchQuranActivity;

import ime.CallbackDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One fragment is shared through the static instance field: callers obtain it with getInstance,
 * and the export paths write the chosen surah and ayahs back through that field.
 */
public class OptionsFragment extends BottomSheetDialogFragment {

  /**
   * Set by getInstance and nulled in onDestroyView, so the first getInstance after the view is
   * destroyed builds a new fragment with fresh arguments.
   */
  public static OptionsFragment instance;
  /**
   * Declared as Host but always cast to ListenerHolder to reach its activity; it is null after
   * onDestroyView, and the click handlers check it before use.
   */
  public Host host;
  /**
   * Supplied only by the three-argument constructor; when it is null, onCreateView returns the
   * root right after building the binding and wires nothing.
   */
  public Resources resources;
  /**
   * These four flags are read from "state_quran_ar" in onCreateView and written back by saveState;
   * each one decides whether an export posts an extra task (aodh, translation, bismillah,
   * address).
   */
  public boolean aodhEnabled;
  public boolean translationEnabled;
  public boolean bismilahEnabled;
  public boolean addressEnabled;
  public FontManager iconProvider;
  /**
   * Becomes true once layers have been posted; if it is still false when the view is destroyed,
   * the host activity's currentMenu is set to 21.
   */
  public boolean hasAddedAyahs;
  /**
   * Per-surah ayah counts from R.array.sura_count, indexed by the zero-based surah spinner
   * position.
   */
  public int[] ayahCounts;
  public RelativeLayout setupLayout, pickAyaLayout;
  public ArrayAdapter<String> fromAyahAdapter, toAyahAdapter;
  /**
   * When true, the next surah change reapplies selectedToAyah and selectedFromAyah to the refilled
   * ayah spinners and then clears itself, so the saved positions are applied at most once.
   */
  public boolean restoringSelection;
  /**
   * Hold zero-based spinner positions when restored from preferences or set by saveState; the
   * export paths store one-based surah and ayah numbers here through instance.
   */
  public int selectedSurah, selectedFromAyah, selectedToAyah;
  /**
   * Created in onCreateView, so loadQuranText can only format ayah numbers after the view has been
   * built.
   */
  public NumberFormat arabicNumberFormat;
  /**
   * Receives one LayerState per ayah from loadQuranText, in ayah order; the same list object is
   * handed to QuranLineLayerTask.
   */
  public ArrayList<LayerState> selectedAyahs;
  public RecyclerView iconRecycler;
  public QuranIconAdapter iconAdapter;
  public Spinner surahSpinner, fromAyahSpinner, toAyahSpinner;
  public LayoutPairBinding binding;
  public CheckBox splitAyaCheckBox;
  /**
   * Starts at 0, so the first from-ayah selection event only sets it to -1 and leaves the to-ayah
   * spinner alone. Every later from-ayah change copies its position to the to-ayah spinner.
   */
  public int skipSurahCallback = 0;
  /**
   * Rebuilds both ayah adapters with the strings "1" to "n", where n is ayahCounts for the chosen
   * surah; a count of 7 gives the seven entries "1" through "7".
   */
  public AdapterView.OnItemSelectedListener surahSelectionListener =
      new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(
            final AdapterView<?> parent, View view, int position, long id) {
          // A selection equal to selectedSurah returns here and leaves the ayah adapters and their
          // current selections untouched.
          if (selectedSurah == surahSpinner.getSelectedItemPosition()) {
            return;
          }

          selectedSurah = surahSpinner.getSelectedItemPosition();

          int ayahCount = ayahCounts[selectedSurah];
          final ArrayList<String> ayahNumbers = new ArrayList<>();
          for (int i = 0; i < ayahCount; i++) {
            ayahNumbers.add(String.valueOf(i + 1));
          }

          // The adapter changes run in posted runnables, so each clear and refill happens in a
          // later message on the spinner's thread; both runnables share the same final ayahNumbers
          // list.
          fromAyahSpinner.post(
              new Runnable() {
                public void run() {
                  fromAyahAdapter.clear();
                  fromAyahAdapter.addAll(ayahNumbers);
                  fromAyahSpinner.setAdapter(fromAyahAdapter);
                }
              });

          toAyahSpinner.post(
              new Runnable() {
                public void run() {
                  toAyahAdapter.clear();
                  toAyahAdapter.addAll(ayahNumbers);
                  toAyahSpinner.setAdapter(toAyahAdapter);

                  // A restored index is applied only if it fits the new list: a saved index of 10
                  // for a surah with 7 ayahs is dropped and the spinner keeps its default
                  // selection.
                  if (restoringSelection) {
                    restoringSelection = false;
                    if (selectedToAyah < ayahNumbers.size()) {
                      toAyahSpinner.setSelection(selectedToAyah, false);
                    }
                    if (selectedFromAyah < ayahNumbers.size()) {
                      fromAyahSpinner.setSelection(selectedFromAyah, false);
                    }
                  }
                }
              });
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
      };
  public AdapterView.OnItemSelectedListener fromAyahSelectionListener =
      new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          // Any exception from the spinner update is printed and the event is otherwise ignored.
          try {
            if (skipSurahCallback == -1) {
              if (toAyahSpinner != null
                  && toAyahSpinner.getSelectedItemPosition() != position) {
                toAyahSpinner.setSelection(position);
              }
            } else {
              skipSurahCallback = -1;
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
      };
  /**
   * onIconSelected is empty because loadQuranText reads the choice later through
   * iconAdapter.getSelectedIconName(); onLimitReached opens the premium dialog on the host
   * activity while a host is set.
   */
  public QuranIconAdapter.IconListener iconSelectionListener =
      new QuranIconAdapter.IconListener() {
        @Override
        public void onIconSelected(String iconAssetPath) {}

        @Override
        public void onLimitReached() {
          Host host = OptionsFragment.this.host;
          if (host != null) {
            NewStudioActivity.showPremiumDialog(((ListenerHolder) host).activity);
          }
        }
      };

  /**
   * Leaves host, resources and iconProvider null; with a null resources field, onCreateView
   * returns early.
   */
  public OptionsFragment() {}

  public OptionsFragment(
      Resources resources, ListenerHolder listenerHolder, FontManager fontManager) {
    this.host = listenerHolder;
    this.iconProvider = fontManager;
    this.resources = resources;
  }

  /**
   * The arguments are used only when no instance exists; later calls return the existing fragment
   * with its original host, resources and font manager.
   */
  public static synchronized OptionsFragment getInstance(
      Resources resources, ListenerHolder listenerHolder, FontManager fontManager) {
    if (instance == null) {
      instance = new OptionsFragment(resources, listenerHolder, fontManager);
    }
    return instance;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Runs saveState before it drops the spinners' owner references, because saveState reads the
   * spinners and the split checkbox. If onCreateView returned early, those views are null, and the
   * resulting exception is caught and printed.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // A sheet closed without adding any ayahs leaves the host activity's currentMenu at 21.
    if (!hasAddedAyahs && host != null) {
      NewStudioActivity activity = ((ListenerHolder) host).activity;
      activity.currentMenu = 21;
    }

    try {
      saveState();
    } catch (Exception e) {
      e.printStackTrace();
    }

    fromAyahSelectionListener = null;
    surahSelectionListener = null;
    host = null;
    iconAdapter = null;

    if (iconRecycler != null) {
      iconRecycler.setAdapter(null);
      iconRecycler = null;
    }

    iconSelectionListener = null;
    // Clearing the static field makes the next getInstance build a new fragment rather than reuse
    // this destroyed one.
    instance = null;

    // binding.view is the root RelativeLayout passed to LayoutPairBinding in onCreateView, so this
    // empties the sheet's layout.
    if (binding != null) {
      ((RelativeLayout) binding.view).removeAllViews();
      binding = null;
    }
  }

  /**
   * Adds one ayah per call, from fromAyah up to toAyah, and posts a QuranLineLayerTask (plus a
   * TextLayerTask when translation is on) for each. The address, bismillah, aodh and refresh tasks
   * are posted once, on the last call, before dismiss. For 3 to 5 the calls handle 3, 4 and 5, and
   * only the call for 5 meets fromAyah >= toAyah. When toAyah is smaller than fromAyah, the first
   * call already meets that test and stops after one ayah.
   */
  public void addAyahsWhenReached(int fromAyah, int toAyah, int surahNumber) {
    try {
      // A fresh list per call means each QuranLineLayerTask receives only the layer of its own
      // ayah.
      selectedAyahs = new ArrayList<>();

      // Passing fromAyah as both bounds makes loadQuranText return exactly one ayah.
      String ayahText =
          loadQuranText(
              String.valueOf(surahNumber),
              String.valueOf(fromAyah),
              String.valueOf(fromAyah));
      Host hostRef = host;
      ArrayList layerStateList = selectedAyahs;
      ListenerHolder listenerHolder = (ListenerHolder) hostRef;
      NewStudioActivity activity = listenerHolder.activity;
      activity.handler.post(new QuranLineLayerTask(listenerHolder, ayahText, layerStateList));

      if (translationEnabled) {
        Host hostRef2 = host;
        String translationText =
            loadKurdishText(
                String.valueOf(surahNumber),
                String.valueOf(fromAyah),
                String.valueOf(fromAyah));
        ListenerHolder listenerHolder2 = (ListenerHolder) hostRef2;
        listenerHolder2.activity.handler.post(new TextLayerTask(listenerHolder2, translationText));
      }

      // The final call records the selection in the shared instance and posts the extras that
      // belong to the whole range.
      if (host != null && fromAyah >= toAyah) {
        instance.selectedFromAyah = fromAyah;
        instance.selectedToAyah = fromAyah;
        instance.selectedSurah = surahNumber;

        if (addressEnabled) {
          String surahName = (String) surahSpinner.getSelectedItem();
          Host hostRef3 = host;
          // A surah name of "X" and ayah 4 give the label "[X:4]".
          String addressLabel = "[" + surahName + ":" + fromAyah + "]";
          ListenerHolder listenerHolder3 = (ListenerHolder) hostRef3;
          listenerHolder3.activity.handler.post(new MaskLayerTask(listenerHolder3, addressLabel));
        }

        if (bismilahEnabled) {
          ListenerHolder listenerHolder4 = (ListenerHolder) host;
          listenerHolder4.activity.handler.post(new BismillahLayerTask(listenerHolder4));
        }

        if (aodhEnabled) {
          ListenerHolder listenerHolder5 = (ListenerHolder) host;
          listenerHolder5.activity.handler.post(new AddQuranTextRunnable(listenerHolder5));
        }

        hasAddedAyahs = true;
        ListenerHolder listenerHolder6 = (ListenerHolder) host;
        NewStudioActivity activity2 = listenerHolder6.activity;

        if (activity2.motionView != null) {
          activity2.handler.post(new RefreshStudioRunnable(listenerHolder6));
        }

        // Dismissing ends the sheet's view; because hasAddedAyahs is now true, onDestroyView
        // leaves currentMenu unchanged.
        dismiss();
      } else {
        // Recursion depth equals the number of ayahs in the range; the export button lets this
        // path run only when the span is at most 20.
        addAyahsWhenReached(fromAyah + 1, toAyah, surahNumber);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Scans quran/quran-simple.txt, whose lines start with "surah|ayah|". It matches ayahs in order,
   * starting at fromAyah, and appends each ayah's text plus a number marker chosen by the selected
   * icon name. For each ayah it adds a LayerState to selectedAyahs, and it returns the trimmed
   * text once the counter passes toAyah. It needs iconAdapter, arabicNumberFormat and
   * selectedAyahs to be set beforehand.
   */
  public String loadQuranText(
          String surahNumber, String fromAyah, String toAyah) {
    String line = null;
    try {
      // قراءة الألوان
      Gradient gradientColor = PrefsHelper.getLastColorIcon(this.getContext());
      Gradient numberColor = PrefsHelper.getColorNumber(this.getContext());

      // فتح ملف نص القرآن
      InputStream is = this.getContext().getAssets().open("quran/quran-simple.txt");
      BufferedReader br = new BufferedReader(new InputStreamReader(is));
      StringBuilder sb = new StringBuilder();

      int toAyahVal = Integer.parseInt(toAyah);
      String currentAyah = fromAyah;

      while ((line = br.readLine()) != null) {
        // The prefix length covers both numbers and two separators: for surah "2" and ayah "255"
        // it is 3 + 1 + 2 = 6, so "2|255|" yields ["2","255"]. A line "2|7|text" yields "2|7|te"
        // and is skipped because "7" differs from "255".
        int prefixLength = currentAyah.length() + surahNumber.length() + 2;
        String[] lineWords = line.substring(0, prefixLength).split("\\|");

        // currentAyah advances only after a match, so the range is collected in a single forward
        // pass in file order.
        if (lineWords[0].equals(surahNumber) && lineWords[1].equals(currentAyah)) {
          int ayahCounter = Integer.parseInt(currentAyah);
          LayerState lineLayer = new LayerState(-1f, iconAdapter.getSelectedIconName());

          // The trailing space separates the ayah text from the marker that follows.
          String textLine = line.substring(prefixLength) + " ";

          // Every branch appends text, marker and number, then sets x..y as
          // builder indices spanning the marker and the digits. These indices count from the start
          // of the whole joined text, not from this ayah.
          if (iconAdapter.getSelectedIconName().equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0627\u0646-\u0627\u0645\u064a\u0631\u064a")
                  || iconAdapter.getSelectedIconName().equals("\u0643\u062a\u0627\u0628")) {
            // startIdx is the digit count plus the one marker char, so x..y covers the marker and
            // the number; a two-digit number gives startIdx 3, so x = length - 3 and y = length.
            String ayahIndexStr = arabicNumberFormat.format(ayahCounter);
            int startIdx = ayahIndexStr.length() + 1;
            sb.append(textLine).append("\u06dd").append(ayahIndexStr);
            if (iconAdapter.getSelectedIconName().equals("\u0643\u062a\u0627\u0628")) {
              lineLayer.size = 1.3755151f;
            }
            lineLayer.showAyahNumber();
            lineLayer.x = sb.length() - startIdx;
            lineLayer.y = sb.length();
          } else if (iconAdapter.getSelectedIconName().equals("\u0641\u064a \u0627\u0644\u0642\u0631\u0622\u0646")) {
            lineLayer.showAyahNumber();
            String ayahIndexStr2 = arabicNumberFormat.format(ayahCounter);
            // The number is wrapped in two bracket chars, so startIdx is the digits plus 2 and
            // x..y covers the opening bracket, the digits and the closing bracket; two digits give
            // a span of 4.
            int startIdx2 = ayahIndexStr2.length() + 2;
            sb.append(textLine).append("\ufd3f").append(ayahIndexStr2).append("\ufd3e");
            lineLayer.size = 0.68775755f;
            lineLayer.mirrored = true;
            lineLayer.x = sb.length() - startIdx2;
            lineLayer.y = sb.length();

          } else if (iconAdapter.getSelectedIconName().equals("\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649")
                  || iconAdapter.getSelectedIconName().equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0622\u0646 \u0637\u0647")) {
            lineLayer.showAyahNumber();
            String ayahIndexStr3 = arabicNumberFormat.format(ayahCounter);
            int startIdx3 = ayahIndexStr3.length() + 1;
            sb.append(textLine).append("\u06dd").append(ayahIndexStr3);
            if (iconAdapter.getSelectedIconName().equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0622\u0646 \u0637\u0647")) {
              lineLayer.size = 0.82051146f;
            }
            else {
              lineLayer.label = "a";
              lineLayer.size = 0.78600866f;
            }
            lineLayer.x = sb.length() - startIdx3;
            lineLayer.y = sb.length();

          } else if (iconAdapter.getSelectedIconName().equals("\u0642\u0627\u0644\u0648\u0646")) {
            lineLayer.showAyahNumber();
            lineLayer.label = "a";
            String ayahIndexStr4 = arabicNumberFormat.format(ayahCounter);
            // The prefix here is an apostrophe and one letter, hence the +2, so the span covers
            // both prefix chars and the digits.
            int startIdx4 = ayahIndexStr4.length() + 2;
            sb.append(textLine).append("'\u0627").append(ayahIndexStr4);
            lineLayer.size = 1.4545455f;
            lineLayer.x = sb.length() - startIdx4;
            lineLayer.y = sb.length();

          } else if (iconAdapter.getSelectedIconName().equals("\u0646\u0633\u062a\u0639\u0644\u064a\u0642")) {
            lineLayer.showAyahNumber();
            lineLayer.label = "a";
            String ayahIndexStr5 = arabicNumberFormat.format(ayahCounter);
            int startIdx5 = ayahIndexStr5.length() + 2;
            sb.append(textLine).append("'\u0627").append(ayahIndexStr5);
            lineLayer.size = 1.3755151f;
            lineLayer.x = sb.length() - startIdx5;
            lineLayer.y = sb.length();

          } else if (iconAdapter.getSelectedIconName().equals("CIRCLE")) {
            lineLayer.showAyahNumber();
            lineLayer.startIndex = 1;
            lineLayer.text = "\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649";
            lineLayer.label = "a";
            String ayahIndexStr6 = arabicNumberFormat.format(ayahCounter);
            // The frame variants all append a two-char prefix before the digits. They differ in
            // startIndex (the frame shape), 1 to 9, taken from the icon name.
            int startIdx6 = ayahIndexStr6.length() + 2;
            sb.append(textLine).append("\u0627\u0627").append(ayahIndexStr6);
            lineLayer.size = 0.78600866f;
            lineLayer.x = sb.length() - startIdx6;
            lineLayer.y = sb.length();

          } else if (iconAdapter.getSelectedIconName().equals("CIRCLE_OUTLINE")) {
            lineLayer.showAyahNumber();
            lineLayer.startIndex = 2;
            lineLayer.text = "\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649";
            lineLayer.label = "a";
            String ayahIndexStr7 = arabicNumberFormat.format(ayahCounter);
            int startIdx7 = ayahIndexStr7.length() + 2;
            sb.append(textLine).append("\u0627\u0627").append(ayahIndexStr7);
            lineLayer.size = 0.78600866f;
            lineLayer.x = sb.length() - startIdx7;
            lineLayer.y = sb.length();

          } else if (iconAdapter.getSelectedIconName().equals("RECT")) {
            lineLayer.showAyahNumber();
            lineLayer.startIndex = 3;
            lineLayer.text = "\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649";
            lineLayer.label = "a";
            String ayahIndexStr8 = arabicNumberFormat.format(ayahCounter);
            int startIdx8 = ayahIndexStr8.length() + 2;
            sb.append(textLine).append("\u0627\u0627").append(ayahIndexStr8);
            lineLayer.size = 0.78600866f;
            lineLayer.x = sb.length() - startIdx8;
            lineLayer.y = sb.length();

          } else if (iconAdapter.getSelectedIconName().equals("RECT_ROUND")) {
            lineLayer.showAyahNumber();
            lineLayer.startIndex = 4;
            lineLayer.text = "\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649";
            lineLayer.label = "a";
            String ayahIndexStr9 = arabicNumberFormat.format(ayahCounter);
            int startIdx9 = ayahIndexStr9.length() + 2;
            sb.append(textLine).append("\u0627\u0627").append(ayahIndexStr9);
            lineLayer.size = 0.78600866f;
            lineLayer.x = sb.length() - startIdx9;
            lineLayer.y = sb.length();

          } else if (iconAdapter.getSelectedIconName().equals("RECT_OUTLINE")) {
            lineLayer.showAyahNumber();
            lineLayer.startIndex = 5;
            lineLayer.text = "\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649";
            lineLayer.label = "a";
            String ayahIndexStr10 = arabicNumberFormat.format(ayahCounter);
            int startIdx10 = ayahIndexStr10.length() + 2;
            sb.append(textLine).append("\u0627\u0627").append(ayahIndexStr10);
            lineLayer.size = 0.78600866f;
            lineLayer.x = sb.length() - startIdx10;
            lineLayer.y = sb.length();

          } else if (iconAdapter.getSelectedIconName().equals("UNROUND_START_fill")
                  || iconAdapter.getSelectedIconName().equals("ROUND_START_fill")
                  || iconAdapter.getSelectedIconName().equals("ROUND_START_stroke")
                  || iconAdapter.getSelectedIconName().equals("UNROUND_START_stroke")) {
            lineLayer.showAyahNumber();

            // The enclosing condition allows only four names, so the default case is reached only
            // by ROUND_START_stroke.
            int shapeType;
            switch (iconAdapter.getSelectedIconName()) {
              case "UNROUND_START_fill":
                shapeType = 6;
                break;
              case "UNROUND_START_stroke":
                shapeType = 7;
                break;
              case "ROUND_START_fill":
                shapeType = 8;
                break;
              default: // ROUND_START_stroke
                shapeType = 9;
            }

            lineLayer.startIndex = shapeType;
            lineLayer.text = "\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649";
            lineLayer.label = "a";
            String ayahIndexStr11 = arabicNumberFormat.format(ayahCounter);
            int startIdx11 = ayahIndexStr11.length() + 2;
            sb.append(textLine).append("\u0627\u0627").append(ayahIndexStr11);
            lineLayer.size = 0.78600866f;
            lineLayer.x = sb.length() - startIdx11;
            lineLayer.y = sb.length();

          } else if (iconAdapter.getSelectedIconName().equals("\u062e\u0637 \u0648\u0631\u0634")
                  || iconAdapter.getSelectedIconName().equals("\u062e\u0637 \u062d\u0641\u0635")) {
            lineLayer.showAyahNumber();
            // The marker is a single char computed from the ayah number: ayah 1 gives 0xFC00 and
            // ayah 5 gives 0xFC04, and x..y spans that one char.
            sb.append(textLine).append((char) (0xFC00 - 1 + ayahCounter));
            lineLayer.size = 1.3755151f;
            lineLayer.x = sb.length() - 1;
            lineLayer.y = sb.length();

          } else {
            // Names not matched above get the same one-char marker and size as the previous
            // branch.
            lineLayer.showAyahNumber();
            sb.append(textLine).append((char) (0xFC00 - 1 + ayahCounter));
            lineLayer.size = 1.3755151f;
          }

          // تطبيق اللون على الطبقة
          lineLayer.setGradient(gradientColor);
          if (numberColor != null) {
            lineLayer.secondaryGradient = numberColor;
          }
          // kind counts the space-separated pieces of all text built so far, minus one, so it
          // grows with each ayah; text "a b c" gives 2.
          lineLayer.kind = sb.toString().split(" ").length - 1;

          // إضافة الطبقة للقائمة
          selectedAyahs.add(lineLayer);

          // Returns after the ayah that reaches toAyah; if toAyah is below fromAyah, the first
          // match already ends the scan.
          ayahCounter++;
          if (ayahCounter > toAyahVal) {
            return sb.toString().trim();
          }

          // If the file ends before toAyah is reached, the loop exits with line null and that null
          // is what the method returns.
          sb.append(" ");
          currentAyah = String.valueOf(ayahCounter);
        }
      }

      br.close();
      is.close();

    } catch (IOException e) {
      // on a read error the last line read is returned
    }

    return line;
  }

  /**
   * Copies the current spinner positions into the selected fields, then writes them, the split
   * checkbox and the four toggles to "state_quran_ar" under the keys onCreateView reads back. Each
   * value goes through its own edit and apply, so the writes are queued separately. The spinners
   * and splitAyaCheckBox must be non-null.
   */
  public void saveState() {

    // This replaces any one-based values the export paths stored through instance with the current
    // zero-based positions.
    this.selectedSurah = this.surahSpinner.getSelectedItemPosition();
    this.selectedFromAyah = this.fromAyahSpinner.getSelectedItemPosition();
    this.selectedToAyah = this.toAyahSpinner.getSelectedItemPosition();

    Context context = this.getContext();

    int selectedSurah = this.selectedSurah;
    int selectedFromAyah = this.selectedFromAyah;
    int selectedToAyah = this.selectedToAyah;
    boolean bismilahEnabled = this.bismilahEnabled;
    boolean addressEnabled = this.addressEnabled;
    boolean translationEnabled = this.translationEnabled;
    boolean aodhEnabled = this.aodhEnabled;
    boolean isSplitAyaChecked = this.splitAyaCheckBox.isChecked();

    if (context != null) {
      SharedPreferences sharedPreferences = context.getSharedPreferences("state_quran_ar", 0);
      sharedPreferences
          .edit()
          .putInt("selectSurah", selectedSurah)
          .apply();
      sharedPreferences
          .edit()
          .putInt("select_from_ayah", selectedFromAyah)
          .apply();
      sharedPreferences
          .edit()
          .putInt("select_to_ayah", selectedToAyah)
          .apply();
      sharedPreferences
          .edit()
          .putBoolean("isSplitAya", isSplitAyaChecked)
          .apply();
      sharedPreferences
          .edit()
          .putBoolean("bismilah", bismilahEnabled)
          .apply();
      sharedPreferences
          .edit()
          .putBoolean("address", addressEnabled)
          .apply();
      sharedPreferences
          .edit()
          .putBoolean("translation", translationEnabled)
          .apply();
      sharedPreferences
          .edit()
          .putBoolean("aodh_b_allah", aodhEnabled)
          .apply();
    }

    // The icon position is stored in the separate "ActPreference" file; onCreateView reads it back
    // to preselect the icon and scroll to it.
    if (iconAdapter != null) {
      Context context2 = this.getContext();
      int selectedPosition = this.iconAdapter.selectedPosition;
      SharedPreferences.Editor editor =
          context2.getSharedPreferences("ActPreference", 0).edit();
      editor.putInt("PREF_IconQuran", selectedPosition);
      editor.apply();
    }
  }

  /**
   * Inflates the layout and fails fast if any required view is missing, then returns early when no
   * Resources were supplied. Otherwise it sets the texts, restores saved selections and toggles,
   * starts the populate thread and wires every button, the icon list and the option toggles.
   */
  @Override
  @SuppressLint({"SetTextI18n"})
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_quran, container, false);

    // every required view must exist, as view binding demands
    LinearLayout btnSearch = null;
    View setupView = null;
    int missingId = 0;
    if (ViewFinder.findChildViewById(view, R.id.btn_export) == null) {
      missingId = R.id.btn_export;
    } else if ((btnSearch = (LinearLayout) ViewFinder.findChildViewById(view, R.id.btn_search)) == null) {
      missingId = R.id.btn_search;
    } else if (ViewFinder.findChildViewById(view, R.id.layout_add_quran) == null) {
      missingId = R.id.layout_add_quran;
    } else if (ViewFinder.findChildViewById(view, R.id.layout_pick_aya) == null) {
      missingId = R.id.layout_pick_aya;
    } else if ((setupView = ViewFinder.findChildViewById(view, R.id.layout_setup)) == null) {
      missingId = R.id.layout_setup;
    } else if (ViewFinder.findChildViewById(setupView, R.id.add_aya) == null) {
      missingId = R.id.add_aya;
    } else if (ViewFinder.findChildViewById(setupView, R.id.add_plus_aya) == null) {
      missingId = R.id.add_plus_aya;
    } else if (ViewFinder.findChildViewById(setupView, R.id.aoudh_b_allah) == null) {
      missingId = R.id.aoudh_b_allah;
    } else if (ViewFinder.findChildViewById(setupView, R.id.btn_done) == null) {
      missingId = R.id.btn_done;
    } else if (ViewFinder.findChildViewById(setupView, R.id.checkbox_address) == null) {
      missingId = R.id.checkbox_address;
    } else if (ViewFinder.findChildViewById(setupView, R.id.checkbox_bismilalah) == null) {
      missingId = R.id.checkbox_bismilalah;
    } else if (ViewFinder.findChildViewById(setupView, R.id.checkbox_split_aya) == null) {
      missingId = R.id.checkbox_split_aya;
    } else if (ViewFinder.findChildViewById(setupView, R.id.checkbox_translation) == null) {
      missingId = R.id.checkbox_translation;
    } else if (ViewFinder.findChildViewById(setupView, R.id.ly_split_aya_ar) == null) {
      missingId = R.id.ly_split_aya_ar;
    } else if (ViewFinder.findChildViewById(setupView, R.id.rv_icone_quran) == null) {
      missingId = R.id.rv_icone_quran;
    } else if (ViewFinder.findChildViewById(setupView, R.id.tv_split_aya) == null) {
      missingId = R.id.tv_split_aya;
    } else if (ViewFinder.findChildViewById(view, R.id.setup) == null) {
      missingId = R.id.setup;
    } else if (ViewFinder.findChildViewById(view, R.id.spinner_from_aya) == null) {
      missingId = R.id.spinner_from_aya;
    } else if (ViewFinder.findChildViewById(view, R.id.spinner_surah) == null) {
      missingId = R.id.spinner_surah;
    } else if (ViewFinder.findChildViewById(view, R.id.spinner_to_aya) == null) {
      missingId = R.id.spinner_to_aya;
    } else if (ViewFinder.findChildViewById(view, R.id.toolbar) == null) {
      missingId = R.id.toolbar;
    } else if (ViewFinder.findChildViewById(view, R.id.tv_search) == null) {
      missingId = R.id.tv_search;
    }
    // The else-if chain stops at the first missing id, so the exception names only that one view.
    if (missingId != 0) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    RelativeLayout root = (RelativeLayout) view;

    // btnSearch is non-null here because the check chain passed its branch.
    binding = new LayoutPairBinding(root, btnSearch);

    Resources res = this.resources;

    // This path is taken by the no-argument constructor, so the listeners, spinners and saved
    // state are never set up.
    if(res == null)
      return root;

    TextView searchText = root.findViewById(R.id.tv_search);
    searchText.setText(res.getString(R.string.search));

    TextView addQuranText = root.findViewById(R.id.add_aya);
    addQuranText.setText(res.getString(R.string.change_icon_aya));

    TextView addPlusText = root.findViewById(R.id.add_plus_aya);
    addPlusText.setText(res.getString(R.string.added_plus_aya));

    // For any language other than "ar", both labels get their gravity replaced in code.
    String language = LocaleHelper.getLanguage(this.getContext());
    if (!language.equals("ar")) {
      addQuranText.setGravity(8388611);
      addPlusText.setGravity(8388611);
    }

    setupLayout = root.findViewById(R.id.layout_setup);
    pickAyaLayout = root.findViewById(R.id.layout_pick_aya);
    // The ayah counts come from the fragment's own getResources(), not the resources field passed
    // in.
    ayahCounts = getResources().getIntArray(R.array.sura_count);

    Spinner surahSpinner = root.findViewById(R.id.spinner_surah);
    this.surahSpinner = surahSpinner;
    surahSpinner.setOnItemSelectedListener(this.surahSelectionListener);

    this.fromAyahSpinner = root.findViewById(R.id.spinner_from_aya);
    this.toAyahSpinner = root.findViewById(R.id.spinner_to_aya);
    this.fromAyahSpinner.setOnItemSelectedListener(this.fromAyahSelectionListener);

    // These are zero-based positions saved by saveState; the surah listener compares against
    // selectedSurah to skip unchanged selections.
    this.selectedSurah = this.getContext().getSharedPreferences("state_quran_ar", 0).getInt("selectSurah", 0);
    this.selectedFromAyah = this.getContext().getSharedPreferences("state_quran_ar", 0).getInt("select_from_ayah", 0);
    this.selectedToAyah = this.getContext().getSharedPreferences("state_quran_ar", 0).getInt("select_to_ayah", 0);
    // Ayah markers in loadQuranText are formatted by this ar-EG locale's rules.
    this.arabicNumberFormat = NumberFormat.getInstance(new Locale("ar", "EG"));

    // The task receives this fragment and runs off the UI thread.
    SpinnerPopulateTask populateTask = new SpinnerPopulateTask(this);

    new Thread(populateTask).start();

    // Does nothing once host is null; otherwise it sets a pending action on the activity and
    // launches SearchQuranActivity through the activity's launcher with a CallbackDispatcher.
    root.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Host host = OptionsFragment.this.host;
        if (host != null) {
          ListenerHolder listenerHolder = (ListenerHolder) host;
          listenerHolder.activity.setPendingAction(80);
          Intent searchIntent = new Intent(listenerHolder.activity, SearchQuranActivity.class);
          listenerHolder.activity.activityLauncher.launch(searchIntent, new CallbackDispatcher(7, listenerHolder));
        }
      }
    });

    root.findViewById(R.id.btn_export).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (OptionsFragment.this.host != null) {
          // Spinner positions are zero-based, so adding 1 gives the numbers used in the text
          // files; positions 0 and 4 give ayahs 1 to 5.
          int fromAyah = OptionsFragment.this.fromAyahSpinner.getSelectedItemPosition() + 1;
          int toAyah = OptionsFragment.this.toAyahSpinner.getSelectedItemPosition() + 1;
          int surah = OptionsFragment.this.surahSpinner.getSelectedItemPosition() + 1;

          // A reversed or single-ayah selection always passes, and a forward range passes when its
          // span is at most 20: 1 to 21 is accepted and 1 to 22 shows the limit message.
          if (toAyah <= fromAyah || toAyah - fromAyah <= 20) {
            CheckBox checkBox = OptionsFragment.this.splitAyaCheckBox;
            // With split checked, each ayah becomes its own layer through addAyahsWhenReached.
            if (checkBox != null && checkBox.isChecked()) {
              OptionsFragment.this.addAyahsWhenReached(fromAyah, toAyah, surah);
              return;
            }

            OptionsFragment optionsFragment = OptionsFragment.this;
            
            try {
              // loadQuranText appends to selectedAyahs, so the list must exist and start empty
              // before the call.
              if (optionsFragment.selectedAyahs == null) {
                optionsFragment.selectedAyahs = new ArrayList<>();
              } else {
                optionsFragment.selectedAyahs.clear();
              }
              
              String ayahText = optionsFragment.loadQuranText(String.valueOf(surah), String.valueOf(fromAyah), String.valueOf(toAyah));

              ArrayList selectedAyahs = optionsFragment.selectedAyahs;
              Host host = optionsFragment.host;

              ((ListenerHolder) host).activity.handler
                .post(new QuranLineLayerTask((ListenerHolder) host, ayahText, selectedAyahs));

              // The comma marks a true range; for ayahs 3 to 5 the address becomes "[name:5,3]",
              // and a single ayah 3 gives "[name:3]".
              String rangeSuffix = (toAyah > fromAyah) ? "," : "";

              if (optionsFragment.addressEnabled) {
                String surahAddress = (String) optionsFragment.surahSpinner.getSelectedItem();
                String addressTag = (rangeSuffix.equals(",")) 
                                    ? "[" + surahAddress + ":" + toAyah + rangeSuffix + fromAyah + "]"
                                    : "[" + surahAddress + ":" + fromAyah + "]";
                
                ListenerHolder holder = (ListenerHolder) optionsFragment.host;
                holder.activity.handler.post(new MaskLayerTask(holder, addressTag));
              }

              if (optionsFragment.translationEnabled) {
                String translatedText = optionsFragment.loadKurdishText(String.valueOf(surah), String.valueOf(fromAyah), String.valueOf(toAyah));
                ListenerHolder holder = (ListenerHolder) optionsFragment.host;
                holder.activity.handler.post(new TextLayerTask(holder, translatedText));
              }

              if (optionsFragment.bismilahEnabled) {
                ListenerHolder holder = (ListenerHolder) optionsFragment.host;
                holder.activity.handler.post(new BismillahLayerTask(holder));
              }

              if (optionsFragment.aodhEnabled) {
                ListenerHolder holder = (ListenerHolder) optionsFragment.host;
                holder.activity.handler.post(new AddQuranTextRunnable(holder));
              }

              // One-based numbers are written to the shared instance here, unlike the zero-based
              // positions saveState stores.
              instance.selectedFromAyah = fromAyah;
              instance.selectedToAyah = toAyah;
              instance.selectedSurah = surah;

              Host currentHost = optionsFragment.host;
              if (currentHost != null) {
                optionsFragment.hasAddedAyahs = true;
                ListenerHolder holder = (ListenerHolder) currentHost;
                NewStudioActivity activity = holder.activity;
                
                if (activity.motionView != null) {
                    activity.handler.post(new RefreshStudioRunnable(holder));
                }
                
                optionsFragment.dismiss();
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            return;
          }

          // Only reached when the span exceeds 20; nothing is added, and a message is shown if the
          // activity has resources.
          NewStudioActivity activity = ((ListenerHolder) OptionsFragment.this.host).activity;
          Resources resources = activity.resources;
          if (resources != null) {
            activity.showMessage(resources.getString(R.string.limitation_aya));
          }
        }
      }
    });

    // Setup hides the pick layout with INVISIBLE, so it keeps its space, while Done removes the
    // setup layout with GONE.
    root.findViewById(R.id.setup).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        OptionsFragment.this.setupLayout.setVisibility(View.VISIBLE);
        OptionsFragment.this.pickAyaLayout.setVisibility(View.INVISIBLE);
      }
    });

    root.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        OptionsFragment.this.setupLayout.setVisibility(View.GONE);
        OptionsFragment.this.pickAyaLayout.setVisibility(View.VISIBLE);
      }
    });

    RecyclerView recyclerView = root.findViewById(R.id.rv_icone_quran);
    this.iconRecycler = recyclerView;
    recyclerView.setHasFixedSize(true);

    // Orientation 0 is horizontal, and the true flag reverses the item order.
    this.iconRecycler.setLayoutManager(new LinearLayoutManager(this.getContext(), 0, true));
    this.iconRecycler.setItemViewCacheSize(20);
    this.iconRecycler.setDrawingCacheEnabled(true);
    this.iconRecycler.setItemAnimator(null);
    this.iconRecycler.setDrawingCacheQuality(1048576);

    ArrayList iconFontNames = FontManager.getPresetFontNames();
    int savedIconPosition = this.getContext().getSharedPreferences("ActPreference", 0).getInt("PREF_IconQuran", 0);
    // The first adapter argument is true exactly when BillingPrefs reports no purchased product.
    boolean isPremium = !BillingPrefs.isAnyProductPurchased(this.getContext());

    QuranIconAdapter adapter = 
        new QuranIconAdapter(isPremium, this.iconProvider, savedIconPosition, iconFontNames, this.iconSelectionListener);
    
    this.iconAdapter = adapter;
    this.iconRecycler.setAdapter(adapter);

    // Scrolls two items before the saved icon when possible: saved position 5 scrolls to 3, while
    // 0 and 1 scroll to themselves.
    int scrollPosition = (savedIconPosition > 1) ? savedIconPosition - 2 : savedIconPosition;
    this.iconRecycler.scrollToPosition(scrollPosition);

    TextView splitTextView = root.findViewById(R.id.tv_split_aya);
    splitTextView.setText(res.getString(R.string.add_splited_aya));
    
    this.splitAyaCheckBox = root.findViewById(R.id.checkbox_split_aya);
    // The split checkbox starts from the "isSplitAya" value that saveState writes.
    boolean isSplit = this.getContext().getSharedPreferences(
        "state_quran_ar", Context.MODE_PRIVATE).getBoolean("isSplitAya", false);
    this.splitAyaCheckBox.setChecked(isSplit);
    
    root.findViewById(R.id.ly_split_aya_ar).setOnClickListener(new CheckBoxToggleListener(this));

    this.bismilahEnabled = this.getContext().getSharedPreferences(
        "state_quran_ar", Context.MODE_PRIVATE).getBoolean("bismilah", false);
    
    this.addressEnabled = this.getContext().getSharedPreferences(
        "state_quran_ar", Context.MODE_PRIVATE).getBoolean("address", false);
    
    this.translationEnabled = this.getContext().getSharedPreferences(
        "state_quran_ar", Context.MODE_PRIVATE).getBoolean("translation", false);
    
    this.aodhEnabled = this.getContext().getSharedPreferences(
        "state_quran_ar", Context.MODE_PRIVATE).getBoolean("aodh_b_allah", false);

    TextView bismilalTextView = root.findViewById(R.id.checkbox_bismilalah);
    bismilalTextView.setText(res.getString(R.string.bismilah));
    
    // A toggle that is already on starts with the highlight text color and the orange rounded
    // background; the same pattern repeats for the other three toggles.
    if (this.bismilahEnabled) {
      bismilalTextView.setTextColor(-13558258);
      bismilalTextView.setBackgroundResource(R.drawable.round_btn_orange);
    }
    bismilalTextView.setOnClickListener(new ToggleTextClickListener(this, bismilalTextView));

    TextView aoudhTextView = root.findViewById(R.id.aoudh_b_allah);
    aoudhTextView.setText(res.getString(R.string.aoudh_b_allah));
    
    if (this.aodhEnabled) {
      aoudhTextView.setTextColor(-13558258);
      aoudhTextView.setBackgroundResource(R.drawable.round_btn_orange);
    }
    aoudhTextView.setOnClickListener(new ToggleClickListener(this, aoudhTextView));

    TextView addressTextView = root.findViewById(R.id.checkbox_address);
    addressTextView.setText(res.getString(R.string.ayah_address));
    
    if (this.addressEnabled) {
      addressTextView.setTextColor(-13558258);
      addressTextView.setBackgroundResource(R.drawable.round_btn_orange);
    }
    addressTextView.setOnClickListener(new ToggleClickListener2(this, addressTextView));

    TextView translationTextView = root.findViewById(R.id.checkbox_translation);
    translationTextView.setText(res.getString(R.string.translation));
    
    if (this.translationEnabled) {
      translationTextView.setTextColor(-13558258);
      translationTextView.setBackgroundResource(R.drawable.round_btn_orange);
    }
    translationTextView.setOnClickListener(new ToggleTextClickListener2(this, translationTextView));
    
    return root;
  }

  /**
   * Scans quran/kurdish.asan.txt the same way loadQuranText scans its file, matching ayahs in
   * order from fromAyah. Each matched ayah is appended followed by its number in braces, so ayahs
   * 3 to 4 give "t3 {3} t4 {4}". It returns the trimmed text after toAyah; an IOException is
   * printed and the last line read is returned.
   */
  public String loadKurdishText(String surahNumber, String fromAyah, String toAyah) {
    String line = null;

    try {
      InputStream kurdishInStream = getContext().getAssets().open("quran/kurdish.asan.txt");
      BufferedReader kurdishReader = new BufferedReader(new InputStreamReader(kurdishInStream));
      StringBuilder textBuilder = new StringBuilder();

      while ((line = kurdishReader.readLine()) != null) {
        int prefixLength = fromAyah.length() + surahNumber.length() + 2;

        String[] surahSplit = line.substring(0, prefixLength).split("\\|");

        if (surahSplit[0].equals(surahNumber) && surahSplit[1].equals(fromAyah)) {

          // Only one trailing ';' is removed before the text after the prefix is taken.
          if (line.charAt(line.length() - 1) == ';') {
            line = line.substring(0, line.length() - 1);
          }

          int ayahStart = Integer.parseInt(fromAyah);
          int ayahCount = Integer.parseInt(toAyah);

          textBuilder.append(line.substring(prefixLength));
          textBuilder.append(" {");
          textBuilder.append(ayahStart);
          textBuilder.append("}");

          int nextAyah = ayahStart + 1;

          if (nextAyah > ayahCount) {
            return textBuilder.toString().trim();
          }

          textBuilder.append(" ");

          // Reusing the fromAyah parameter as the cursor means the next line must carry the
          // following ayah number to match.
          fromAyah = String.valueOf(nextAyah);
        }
      }

      kurdishReader.close();
      kurdishInStream.close();
    }
    catch (IOException e) {
      System.out.println(e);
    }
    return line;
  }

  /**
   * An empty marker type; every use casts it to ListenerHolder, so an implementation of any other
   * class would fail those casts.
   */
  public interface Host {
  }
}
