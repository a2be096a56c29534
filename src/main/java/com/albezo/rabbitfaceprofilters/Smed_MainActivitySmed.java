/*
 * Asks the system for an image, copies its bytes into a fixed file in the cache folder, and starts
 * the editor with a file URI for that copy. onCreate sends the pick request, and onActivityResult
 * receives the result, copies the image and launches the editor before this activity closes.
 */
package com.albezo.rabbitfaceprofilters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks the system for a photo, copies it into the cache folder and opens the editor on that
 * file. It finishes either way, so Back from the editor returns to the start screen.
 */
public class Smed_MainActivitySmed extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is sent only on a first launch. After recreation the earlier request is
        // still pending, and sending it again would open a second chooser.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, a different request code or a result without a URI skips the copy and the
        // editor.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The file name is the same on every pick, so a new pick overwrites the previous copy.
            File photo = new File(getCacheDir(), "picked_photo");
            try {
                copy(data.getData(), photo);
                Intent edit = new Intent(this, Smed_EditActivitySmed.class);
                edit.setData(Uri.fromFile(photo));
                startActivity(edit);
            } catch (IOException e) {
                // If the copy fails, no editor is started and the error is only logged.
                e.printStackTrace();
            }
        }
        finish();
    }

    private void copy(Uri source, File target) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("No stream for " + source);
        }
        // Both streams close when the block exits, even when a read or write throws.
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports no more bytes.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
