/*
 * Passes a caller-built Intent through unchanged as the intent to launch, then wraps the returned
 * result code and data intent, which may be null, in an ActivityResult. The base
 * getSynchronousResult is not overridden, so every input starts an activity.
 */
package app.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class StartActivityForResult extends ActivityResultContract<Intent, ActivityResult> {
    public static final Companion Companion = new Companion();

    @Override
    public Intent createIntent(Context context, Intent input) {
        return createIntentFor(context, input);
    }

    public Intent createIntentFor(Context context, Intent input) {
        return input;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        return new ActivityResult(resultCode, intent);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
