/*
 * Builds the texture panel from fragment_texture, checking that the upload button and list exist
 * and throwing with the missing resource's name otherwise. When Resources were supplied, the
 * upload button gets its label and backClickListener, which asks the host's outer studioCallbacks
 * to go back. onDestroyView clears the shared current instance and the layout, and onDestroy
 * clears the listener and host.
 */
package app.editor;

import androidx.fragment.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import app.ui.binding.IndexedLayoutBinding;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;
import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public class TextureFragment extends Fragment {
    /**
     * Cleared in onDestroyView.
     */
    public static TextureFragment current;
    public IndexedLayoutBinding binding;
    public TextureHost host;
    public Resources string;

    /**
     * Clears the shared instance, then detaches the views; the click listener and host are cleared
     * in onDestroy.
     */
    @Override
    public final void onDestroyView() {
        current = null;
        if (binding != null) {
            binding.getLayout().removeAllViews();
            binding = null;
        }
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        backClickListener = null;
        host = null;
        super.onDestroy();
    }

    public interface TextureHost {

    }

    public TextureFragment() {
    }

    public TextureFragment(
            TextureHost host, Resources string) {

        this.host = host;
        this.string = string;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_texture, container, false);
        // missingId starts at the button's id and switches to the list's id only when the button
        // was found but the list was not.
        int missingId = R.id.btn_upload_bg;
        AppCompatButton uploadButton = (AppCompatButton) ViewFinder.findChildViewById(root, R.id.btn_upload_bg);
        if (uploadButton != null) {
            RecyclerView list = (RecyclerView) ViewFinder.findChildViewById(root, R.id.rv);
            if (list != null) {
                binding = new IndexedLayoutBinding((LinearLayout) root, 4);
                View view = binding.getLayout();

                if (string != null) {


                    AppCompatButton textLabel = view.findViewById(R.id.btn_upload_bg);
                    textLabel.setText(string.getString(R.string.upload));

                    // backClickListener is set by a field initializer, so it is already assigned
                    // here even though it is declared below.
                    textLabel.setOnClickListener(backClickListener);

                }


                return view;
            }
            missingId = R.id.rv;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }

    /**
     * Casts host to TextEditFragment.TextureListener and reaches its outer studioCallbacks; does
     * nothing once onDestroy has cleared host or when no callbacks are set.
     */
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (host != null) {
                TextEditFragment.StudioCallbacks callbacks = ((TextEditFragment.TextureListener) host).outer.studioCallbacks;
                if (callbacks != null)
                    callbacks.onBack();
            }
        }
    };


}
