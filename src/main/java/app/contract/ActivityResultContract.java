package app.contract;

import android.content.Context;
import android.content.Intent;

public abstract class ActivityResultContract<I, O> {
    /**
     * Creates the {@link Intent} to start for the given input.
     */
    public abstract Intent createIntent(Context context, I input);

    /**
     * Converts the result code and the returned intent into the output.
     */
    @SuppressWarnings({"WeakerAccess", "unused", "SameParameterValue"})
    public abstract O parseResult(int resultCode, Intent intent);

    /**
     * Returns a result that is available without starting an activity, or null.
     */
    @SuppressWarnings("WeakerAccess")
    public SynchronousResult<O> getSynchronousResult(Context context, I input) {
        // Null means the activity must be launched. Subclasses override this to answer without
        // launching.
        return null;
    }

    /**
     * Holds a result returned by {@link #getSynchronousResult}.
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public static final class SynchronousResult<T> {
        private final T value;

        public SynchronousResult(T value) {
            this.value = value;
        }

        public final T getValue() {
            return value;
        }
    }
}
