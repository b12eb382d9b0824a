package app.choice;

/**
 * Outcome of an image check: code 0 accepted, negative codes rejected, with a message for the user.
 */
public class ImageResult {
    public int code;
    public String message;

    public ImageResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
