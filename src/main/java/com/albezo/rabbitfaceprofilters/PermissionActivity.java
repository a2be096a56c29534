package com.albezo.rabbitfaceprofilters;

import android.content.DialogInterface;

/**
 * Base activity providing permission requests, with an optional rationale dialog.
 */
public class PermissionActivity extends android.support.v7.app.AppCompatActivity {


    private android.support.v7.app.AlertDialog permissionDialog;

    /**
     * Request a permission
     *
     * @param permission
     *            The Android permission to request
     * @param rationale
     *            A rationale to show to the user before requesting the actual
     *            permission
     * @param requestCode
     *            Unique request code value to associate with the actual
     *            permission request
     */
    protected void requestPermission(final String permission, String rationale,
                                     final int requestCode) {
        // True when the platform advises a rationale, typically after an earlier denial. The
        // request is then made only when the user taps OK.
        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            // Display the rationale to the user and request the actual
            // permission from there
            showPermissionDialog(
                    getString(R.string.permission_title_rationale),
                    rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            android.support.v4.app.ActivityCompat.requestPermissions(PermissionActivity.this,
                                    new String[] { permission }, requestCode);
                        }
                    }, getString(R.string.label_ok), null,
                    getString(R.string.label_cancel));
        } else {
            // No rationale needed, we request it directly
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[] { permission },
                    requestCode);
        }
    }

    /**
     * Show a permission dialog
     *
     * @param title
     *            The title of the dialog
     * @param message
     *            The actual message of the dialog
     * @param okListener
     *            The ok button click listener
     * @param okButton
     *            The Ok button label
     * @param cancelListener
     *            The cancel button button click listener
     * @param cancelButton
     *            The cancel button label
     */
    protected void showPermissionDialog(String title, String message,
                                        DialogInterface.OnClickListener okListener, String okButton,
                                        DialogInterface.OnClickListener cancelListener, String cancelButton) {
        // Builds and shows the dialog and keeps it, so onStop can dismiss it and avoid leaking the
        // window.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(okButton, okListener);
        builder.setNegativeButton(cancelButton, cancelListener);

        permissionDialog = builder.show();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Hide any currently shown dialog
        if (permissionDialog != null && permissionDialog.isShowing())
            permissionDialog.dismiss();
    }
}
