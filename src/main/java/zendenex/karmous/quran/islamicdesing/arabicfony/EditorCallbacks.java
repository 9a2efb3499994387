/*
 * Routes the text editor's StudioCallbacks events into the editing activity, mostly by acting on
 * activity.motionView and then telling the activity through static helpers such as onEntityChanged
 * or onLayersChanged. State is shared through fields, not passed along: activity.motionView, the
 * static FontPickerFragment.instance that dismissPanel removes, and the static FontUtils.current
 * read by the brush screen. Copies and texture renders leave the calling step: placeLayer posts
 * EntityCopyRunnable to the view, and onTextureRequested starts EntityRenderRunnable on a new
 * thread, which later hands back to the UI thread.
 */
package zendenex.karmous.quran.islamicdesing.arabicfony;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.drawable.MediaLayer;
import app.editor.FontPickerFragment;
import app.editor.TextEditFragment;
import app.editor.TextEditListener;
import app.editor2.LayerState;
import app.fragment.effects.ViewEffectUtils;
import app.handlers.StudioInsetsListener;
import app.sticker.Layer;
import app.sticker.StyledTextDrawable;
import app.ui.DeleteFileClickListener;
import app.ui.DialogHelper;
import app.ui.FontManager;
import app.ui.ViewDialogDismissListener;

import types.EditAction;
import types.ShadowMode;

import zendenex.karmous.quran.islamicdesing.arabicfony.widget.MotionView;


import app.util.FontUtils;

/**
 * Handles user-interaction and triggers UI events for the editor screen.
 */
public final class EditorCallbacks implements TextEditFragment.StudioCallbacks {
    public final NewStudioActivity activity;

    public EditorCallbacks(NewStudioActivity activity) {
        this.activity = activity;
    }

    /** @see TextEditFragment.StudioCallbacks */
    @Override
    public final void dismissPanel() {
        // Does nothing unless a font picker is open; otherwise it hides container_font, removes
        // the fragment in a committed transaction, calls its onDestroyView directly and clears the
        // static handle, so a second call is a no-op.
        NewStudioActivity act = activity;
        int i = NewStudioActivity.DEFAULT_VALUE;
        if (FontPickerFragment.instance != null) {
            act.findViewById(R.id.container_font).setVisibility(View.GONE);
            FragmentManager f = act.getSupportFragmentManager();
            FragmentTransaction aVar = f.beginTransaction();
            aVar.remove(FontPickerFragment.instance);
            aVar.setReorderingAllowed(true);
            aVar.commit();
            FontPickerFragment.instance.onDestroyView();
            FontPickerFragment.instance = null;
        }
    }

    @Override
    public final void notifyChanged(Layer entity, EditAction s) {
        // Returns early without a motion view; commitTempEntity runs before any action is recorded
        // or redraw requested.
        MotionView motionView = activity.motionView;
        if (motionView == null) {
            return;
        }
        motionView.commitTempEntity();
        // A BG_TEXT action also drops the current selection, calling selectEntity with null only
        // when something is selected.
        if (s == EditAction.BG_TEXT) {
            MotionView template = activity.motionView;
            if (template.selectedEntity != null) {
                template.selectEntity((Layer) null, false);
            }
        }
        // A null action only redraws, any other action goes with its layer to addEntityAction, and
        // in both cases the activity is then told through onEntityChanged.
        if (s == null) {
            activity.motionView.invalidate();
        } else {
            activity.motionView.addEntityAction(entity, s);
        }
        NewStudioActivity.onEntityChanged(activity);
    }

    @Override
    public final void onPanelClosed(Layer s, String active) {
        MotionView view = activity.motionView;
        if (view != null) {
            view.lastEntity = s;
            view.lastTabSelect = active;
        }
    }

    @Override
    public final void onFontPick(StyledTextDrawable selected, FontManager wrapper, TextEditListener listener) {
        String s = "";
        // The font container is made visible before its fragment is swapped in; with no selection
        // the picker gets empty text, a false style flag and a null font name.
        activity.findViewById(R.id.container_font).setVisibility(View.VISIBLE);
        if (selected != null) {
            MediaLayer mediaLayerModel = (MediaLayer) selected.model;
            // When the model loops and frameIndex is above zero, the stored text is rewritten
            // according to the first effect; otherwise the title is used with every newline
            // removed.
            if (mediaLayerModel.loop && mediaLayerModel.frameIndex > 0) {
                s = mediaLayerModel.text;
                StringBuilder sb = new StringBuilder();
                String effectDesc = null;
                MediaLayer mediaLayerModel2 = (MediaLayer) selected.model;
                // effectDesc is only read when the first effect's startIndex is 0, so a nonzero
                // startIndex leaves it null and always lands in the second branch below.
                if (mediaLayerModel2.frameIndex > 0 && ((LayerState) mediaLayerModel2.effects.get(0)).startIndex == 0) {
                    effectDesc = ((LayerState) ((MediaLayer) selected.model).effects.get(0)).text;
                }
                // For the first two listed style names, text is split into lines and then on
                // single spaces; a word shorter than 4 characters whose first char lies strictly
                // between U+FBFF and U+FD1D is replaced as a whole by its decimal distance from
                // U+FBFF, so a word starting with U+FC05 becomes 6. Java's split drops trailing
                // empty strings, so trailing newlines are not kept.
                if (effectDesc != null && (effectDesc.equals("\u062e\u0637 \u0648\u0631\u0634")
                        || effectDesc.equals("\u062e\u0637 \u062d\u0641\u0635"))) {
                    String[] lines = s.split("\n");
                    for (int i = 0; i < lines.length; i++) {
                        String[] parts = lines[i].split(" ");
                        for (int j = 0; j < parts.length; j++) {
                            String parta = parts[j];
                            if (parta.length() < 4) {
                                // An empty word, produced by two spaces in a row, makes charAt
                                // throw; the catch appends it unchanged so the spacing survives.
                                try {
                                    char ch = parta.charAt(0);
                                    if (ch > '\uFBFF' && ch < '\uFD1D') {
                                        int char_index = ch - '\uFBFF';
                                        sb.append(String.valueOf(char_index));
                                    } else {
                                        sb.append(parta);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    sb.append(parta);
                                }
                            } else {
                                sb.append(parta);
                            }
                            // Separators go only between items, never after the last, so the
                            // original spaces and line breaks are rebuilt.
                            if (j < parts.length - 1) {
                                sb.append(" ");
                            }
                        }
                        if (i < lines.length - 1) {
                            sb.append("\n");
                        }
                    }
                } else if (effectDesc != null && (effectDesc.equals("\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649")
                        || effectDesc.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0622\u0646 \u0637\u0647")
                        || effectDesc.equals("\u0642\u0627\u0644\u0648\u0646")
                        || effectDesc.equals("\u0646\u0633\u062a\u0639\u0644\u064a\u0642"))
                        || ((LayerState) ((MediaLayer) selected.model).effects.get(0)).startIndex != 0
                        || (effectDesc != null && (effectDesc.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0627\u0646-\u0627\u0645\u064a\u0631\u064a")
                        || effectDesc.equals("\u0643\u062a\u0627\u0628")))) {
                    sb.append(s.replace("\u06dd", ""));
                } else if (effectDesc != null && effectDesc.equals("\u0641\u064a \u0627\u0644\u0642\u0631\u0622\u0646")) {
                    String[] lines = s.split("\n");
                    for (int i = 0; i < lines.length; i++) {
                        String[] parts = lines[i].split(" ");
                        for (int j = 0; j < parts.length; j++) {
                            String part = parts[j];
                            if (part.length() < 7) {
                                try {
                                    if (part.contains("\ufd3f")) {
                                        part = part.replace("\ufd3f", "");
                                    }
                                    if (part.contains("\ufd3e")) {
                                        part = part.replace("\ufd3e", "");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            sb.append(part).toString();
                            if (j < parts.length - 1) {
                                sb.append(" ").toString();
                            }
                        }
                        if (i < lines.length - 1) {
                            sb.append("\n").toString();
                        }
                    }
                }
                s = sb.toString();
            } else {
                s = mediaLayerModel.title.replace("\n", "");
            }
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transactionInfo = fragmentManager.beginTransaction();
        // getInstance receives the layer, the prepared text, the model's textStyle flag,
        // resources, both listeners and the layer's font name; replace drops any fragment already
        // in container_font.
        transactionInfo.replace(R.id.container_font, FontPickerFragment.getInstance(selected, s, selected != null && ((MediaLayer) selected.model).textStyle, activity.resources, listener, wrapper, selected != null ? selected.getFontName() : null));
        transactionInfo.setReorderingAllowed(true);
        transactionInfo.commit();
    }

    @Override
    public final void onBack() {
        // Only with a motion view: clears what onPanelClosed stored, commits the temporary entity,
        // then switches the activity to tool 21.
        MotionView motionView = activity.motionView;
        if (motionView != null) {
            motionView.lastEntity = null;
            motionView.lastTabSelect = null;
            motionView.commitTempEntity();
            NewStudioActivity parent = activity;
            int i = NewStudioActivity.DEFAULT_VALUE;
            parent.showTool(21);
        }
    }

    @Override
    public final void onReset() {
        MotionView motionView = activity.motionView;
        if (motionView != null && motionView.getmToolEntitySelected() != null) {
            activity.motionView.getmToolEntitySelected().enabled = true;
        }
    }

    @Override
    public final void onUploadRequested() {
        NewStudioActivity parent = activity;
        // Without storage permission only the permission request happens and no picker opens.
        // Otherwise the pending action is set to 80 before launch, and the OPEN_DOCUMENT chooser
        // accepts any MIME type and several files, with the result going to onFilesPicked.
        if (parent.storageGranted) {
            parent.setPendingAction(80);
            Intent filePickerIntent = new Intent("android.intent.action.OPEN_DOCUMENT");
            filePickerIntent.setType("*/*");
            filePickerIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
            Intent openIntent = Intent.createChooser(filePickerIntent, activity.getResources().getString(R.string.choose_storage));
            activity.activityLauncher.launch(openIntent, activity::onFilesPicked);
        } else {
            NewStudioActivity.requestStoragePermission(parent);
        }
    }

    @Override
    public final void onLockedTabTapped() {
        NewStudioActivity.showPremiumDialog(activity);
    }

    @Override
    public final void removeLayer(Layer entity) {
        // Deletes through the motion view without a null check, so a motion view must exist; then
        // returns to tool 21 and reports the layer change.
        NewStudioActivity act = activity;
        act.motionView.deleteEntity(entity);
        NewStudioActivity owner = activity;
        int i = NewStudioActivity.DEFAULT_VALUE;
        owner.showTool(21);
        NewStudioActivity.onLayersChanged(activity);
    }

    @Override
    public final void moveLayerBackward(Layer gradientE) {
        activity.motionView.bringToFront(gradientE);
        NewStudioActivity.onLayersChanged(activity);
    }

    @Override
    public final void moveLayerForward(Layer w0) {
        activity.motionView.bringEntityToFront(w0);
        NewStudioActivity.onLayersChanged(activity);
    }

    @Override
    public final void onEditStarted() {
        // Pairs with onMoveEnd: selection is switched off while editing and back on, with a
        // redraw, when the move ends.
        MotionView view = activity.motionView;
        if (view != null) {
            view.deactivateSelection();
        }
    }

    /** @param e - layer to copy
     * @param xOff - x offset
     * @param yOff - y offset
     */
    @Override
    public final void placeLayer(Layer e, float xOff, float yOff) {
        // An offset of exactly -1 on either axis means no position was given; the layer then goes
        // to the selection listener's alignEntity, and nothing happens when that listener is null.
        if (xOff == -1f || yOff == -1f) {
            SelectionListener2 listener = activity.selectionListener;
            if (listener == null) {
                return;
            }
            listener.alignEntity(e);
            // alignEntity posts the copy at the nudged place itself.
            return;
        }
        // View.post queues the copy on the UI thread, so the new entity is added after the current
        // event has finished.
        activity.motionView.post(new EntityCopyRunnable(this, e, xOff, yOff));
    }

    /** @see TextEditFragment.StudioCallbacks */
    @Override
    public final void applyShadowMode(Layer selected, ShadowMode column) {
        activity.motionView.placeTextEntity(activity.editorCallbacks, selected, column);
    }

    @Override
    public final void onBrushTab(StyledTextDrawable selected) {
        NewStudioActivity parent = activity;
        int i = NewStudioActivity.DEFAULT_VALUE;
        Intent intent = new Intent(parent, TachkilBrushColorAct.class);
        // The drawable reaches TachkilBrushColorAct through the static FontUtils.current,
        // not through the intent.
        FontUtils.current = selected;
        // FontUtils.current is assigned before the launch so the drawable is in place when the
        // brush screen starts; StudioInsetsListener receives the result.
        parent.activityLauncher.launch(intent, new StudioInsetsListener(parent));
    }

    @Override
    public final void onTextureRequested(StyledTextDrawable selected) {
        // Returns early without a motion view. The loading model is shown on the UI thread before
        // the render thread starts; EntityRenderRunnable rebuilds the bitmap off that thread and
        // InvalidateRefreshRunnable later redraws and calls hideView.
        MotionView view = activity.motionView;
        if (view == null) {
            return;
        }
        view.commitTempEntity();
        NewStudioActivity r = activity;
        r.motionView.showLoadingModel();
        new Thread(new EntityRenderRunnable(this, selected)).start();
    }

    @Override
    public final void selectFont(String file, int selected) {
        NewStudioActivity act = activity;
        Resources r = act.resources;
        // Builds a confirmation dialog for deleting a font file: feature 1 is
        // Window.FEATURE_NO_TITLE, -2 is WRAP_CONTENT for both sides, and ColorDrawable(0) gives a
        // transparent background.
        Dialog dialog = new Dialog(act, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(1);
        dialog.getWindow().setLayout(-2, -2);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = LayoutInflater.from(act).inflate(R.layout.layout_dialog_delete, null);
        dialog.setContentView(view);
        DialogHelper.setDeleteFontTexts(r, view);
        Typeface custom = FontUtils.getTypeface(act, r);
        AppCompatButton btnYes = view.findViewById(R.id.btn_yes);
        AppCompatButton btnNo = view.findViewById(R.id.btn_no);
        btnYes.setTypeface(custom);
        btnNo.setTypeface(custom);
        btnYes.setText(r.getString(R.string.delete));
        btnNo.setText(r.getString(R.string.no));
        // Both listeners share the same holder arrays
        View[] views = new View[]{view};
        Dialog[] dialogs = new Dialog[]{dialog};
        // DeleteFileClickListener also receives the file name and the selected int, while the No
        // button only gets the view and dialog holders.
        btnYes.setOnClickListener(new DeleteFileClickListener(act, file, selected, views, dialogs));
        btnNo.setOnClickListener(new ViewDialogDismissListener(views, dialogs));
        dialog.show();
    }

    @Override
    public final void onClose() {
        activity.showTool(70);
    }

    @Override
    public final void onMoveEnd() {
        MotionView view = activity.motionView;
        if (view != null) {
            view.activateSelection();
            activity.motionView.invalidate();
        }
    }

    @Override
    public final void onEditText(Layer selected) {
        NewStudioActivity owner = activity;
        NewStudioActivity.editEntity(owner, selected);
    }
}
