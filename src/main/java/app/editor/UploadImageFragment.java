/*
 * Panel fragment with one upload button that asks the background tabs host to apply. onCreateView
 * checks that the button exists and wraps the root in a binding. When resources were given, it
 * also labels the button and attaches the click listener. A click reaches the host through the
 * stored callback, cast to BackgroundTabsFragment.UploadHostImpl, and calls onApply on that host
 * fragment's callback when one is set. onDestroyView releases the views and onDestroy drops the
 * listener and callback.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import app.ui.binding.LinearLayoutBinding;
import androidx.fragment.app.Fragment;

import views.ViewFinder;

import zendenex.karmous.quran.islamicdesing.arabicfony.R;

public class UploadImageFragment extends Fragment {

    public LinearLayoutBinding binding;
    public UploadCallback uploadCallback;
    public Resources resources;
    public static UploadImageFragment instance = null;
    public UploadClickListener uploadClickListener = new UploadClickListener();


    /**
     * Empty type; the only value stored in it here is an UploadHostImpl, which the click handler
     * depends on.
     */
    public interface UploadCallback {
    }

    /**
     * The click handler casts the stored callback back to BackgroundTabsFragment.UploadHostImpl.
     */
    public UploadImageFragment(Resources resources, BackgroundTabsFragment.UploadHostImpl uploadHost) {
        this.uploadCallback = uploadHost;
        this.resources = resources;
    }

    public UploadImageFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_img, container, false);
        AppCompatButton button = (AppCompatButton) ViewFinder.findChildViewById(view, R.id.btn_upload_bg);
        // Fails early with the missing view's resource name when the layout lacks the button.
        if (button == null) {
            String resourceName = view.getResources().getResourceName(R.id.btn_upload_bg);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        LinearLayout root = (LinearLayout) view;
        this.binding = new LinearLayoutBinding(root);
        // With the no-argument constructor resources is null, so the button is shown without a
        // label or click handling.
        if (resources == null) {
            return root;
        }
        AppCompatButton uploadButton = (AppCompatButton) root.findViewById(R.id.btn_upload_bg);
        uploadButton.setText(resources.getString(R.string.upload));
        uploadButton.setOnClickListener(uploadClickListener);

        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            binding.layout.removeAllViews();
            this.binding = null;
        }
        instance = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, a click that still arrives finds a null callback and does nothing.
        this.uploadClickListener = null;
        this.uploadCallback = null;
    }

    public class UploadClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (UploadImageFragment.this.uploadCallback != null) {
                BackgroundTabsFragment.StudioListener editorListener;
                BackgroundTabsFragment.UploadHostImpl uploadHostImpl = (BackgroundTabsFragment.UploadHostImpl) UploadImageFragment.this.uploadCallback;
                // Either the stored callback or the host fragment's callback being null skips
                // onApply.
                if ((editorListener = uploadHostImpl.fragment.callback) != null) {
                    editorListener.onApply();
                }
            }
        }
    }

}
