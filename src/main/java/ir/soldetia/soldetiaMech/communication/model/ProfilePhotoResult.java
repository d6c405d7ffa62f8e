package ir.soldetia.soldetiaMech.communication.model;

import android.net.Uri;

/**
 * Outcome of a profile photo upload: the server message or an error text, and on success the
 * local uri of the uploaded image.
 */
public class ProfilePhotoResult {
    private String message;
    private Uri uri;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
