/*
 * Shows an overlay-permission dialog as soon as the object is constructed and passes the user's
 * choice back through a callback. The allow button reports onAllow. The cancel button and a
 * back-press or outside-touch cancellation both report onDeny.
 */
package com.norritor.statusdownloader.Utils.AlertUtils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.norritor.statusdownloader.R;

public class AlertOverlayPermission {


    /**
     *
     * @param context for alert dialog
     * @param permissionAllowDenyListener interface
     */
    public AlertOverlayPermission(Context context,PermissionAllowDenyListener permissionAllowDenyListener){
        // The dialog is built and shown inside the constructor, so creating the object is what
        // displays it; the instance keeps no state afterwards.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.overlayPermissionRequiredTitle)
                .setMessage(R.string.overlayPermissionRequiredDesc)
                .setPositiveButton(R.string.allow,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Dismisses before calling back, so the dialog is already closing
                                // when the listener runs.
                                dialog.dismiss();
                                permissionAllowDenyListener.onAllow();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                permissionAllowDenyListener.onDeny();
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        permissionAllowDenyListener.onDeny();
                    }
                });
        builder.show();
    }

    /**
     * Implemented by the caller; at most one of these runs for each dialog shown.
     */
    public interface PermissionAllowDenyListener{
        void onAllow();
        void onDeny();
    }


}
