/*
 * Wraps a runtime permission request in a bottom sheet. The constructor keeps the activity,
 * listener and permission names, and show decides whether the sheet is needed at all. The button
 * fires the fragment's own request, and the result callback closes the sheet. It then reports to
 * the listener after checking the activity's grants again.
 */
package com.norritor.statusdownloader.Utils.PermissionUtils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.norritor.statusdownloader.R;

/**
 * Storage permission gate. show() calls onAllPermissionAllow at once when every permission is
 * already held; otherwise the sheet explains the need and its button asks Android. The sheet is
 * closed before the listener hears the answer, because the deny path may recreate the activity
 * and this fragment must not be restored with it.
 */
public class BottomSheetAskPermission extends BottomSheetDialogFragment {

    /**
     * Marks results as this sheet's own; results with other codes go only to super and reach no
     * listener.
     */
    private static final int RC_PERMISSIONS = 101;

    private Activity activity;
    private PermissionResultListener listener;
    private String[] permissions;

    /**
     * With no permission names the grant check passes trivially, so show reports allow at once.
     */
    public BottomSheetAskPermission(Activity activity, PermissionResultListener listener, String... permissions) {
        this.activity = activity;
        this.listener = listener;
        this.permissions = permissions;
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        if (isAllPermissionGranted()) {
            listener.onAllPermissionAllow();
        } else {
            // Not cancelable, so back or a tap outside cannot close the sheet without an answer
            // reaching the listener.
            setCancelable(false);
            super.show(manager, tag);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bottom_sheet_ask_permission, container, false);
        rootView.findViewById(R.id.btn_BottomSheetAskPermission_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermissions(permissions, RC_PERMISSIONS);
            }
        });
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_PERMISSIONS) {
            dismiss();
            // Re-checks the activity's grants instead of reading grantResults, so every listed
            // permission must be held; an interrupted request with empty results counts as deny
            // unless all were already held.
            if (isAllPermissionGranted()) {
                listener.onAllPermissionAllow();
            } else {
                listener.onPermissionDeny();
            }
        }
    }

    private boolean isAllPermissionGranted() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public interface PermissionResultListener {
        void onAllPermissionAllow();

        void onPermissionDeny();
    }
}
