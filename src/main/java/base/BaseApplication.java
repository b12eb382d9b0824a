package base;

import android.app.Application;

/**
 * Base of the game's application class. It adds nothing to Application; the game's own state lives
 * in its subclasses.
 */
public abstract class BaseApplication extends Application {
}
