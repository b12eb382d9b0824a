package eu.valriza.game.southamericamap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** For tests: seeds the database as the splash does, through the application's game core. */
public final class SplashSeed {

    private SplashSeed() {
    }

    /** Opens the game core and runs its seeding; each progress report's first value goes to progress, if given. */
    public static TMApplication seed(List<String> progress) {
        // The Robolectric application is the app under test.
        TMApplication app = (TMApplication) RuntimeEnvironment.getApplication();
        // The game core is opened before the task that uses it is made.
        app.initGameCore(app, null);
        // The activity is only built, never created; it is needed because LoadDataTask is an inner
        // class.
        SplashActivity.LoadDataTask task = Robolectric.buildActivity(SplashActivity.class).get()
                .new LoadDataTask(app, null, SplashActivity.TaskType.A_CREATE);
        app.registerCallback(task.new ProgressReporter(task) {
            @Override
            public void report(String... updates) {
                // Only the first value of each report is kept, and none when progress is null.
                if (progress != null) progress.add(updates[0]);
            }
        });
        return app;
    }
}
