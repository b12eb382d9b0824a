/*
 * Shows a progress screen while the game data is prepared and an app-open ad is offered, then
 * starts MainActivity. Consent completion calls onConsentRequired, which either launches at once
 * when the application is already marked initialized or builds a load listener and has the
 * application create its game core with it. The listener's callbacks drive advanceStep, which
 * starts background LoadDataTask instances in a fixed order: an optional create task, an update
 * task, then the load task. The main screen opens once the data side reports onComplete and an ad
 * event or onReady has arrived, or when the user taps the continue button.
 */
package eu.valriza.game.southamericamap;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.country.Entity;
import app.prefs.Preferences;
import app.util.AppUtils;
import app.util.DatabaseOps;
import app.util.DateFormats;

import ads.AdEvent;

public class SplashActivity extends AppCompatActivity implements AdsManager.ConsentListener {

    /**
     * Runs one step of the data preparation off the main thread, chosen by its TaskType, and shows
     * the progress it publishes in the splash labels.
     */
    public class LoadDataTask extends AsyncTask<Void, String, Void> {
        /**
         * Lets code outside the task push progress: report forwards to publishProgress, so
         * AsyncTask delivers the values to onProgressUpdate on the main thread; callers pass the
         * percentage first and the label second, as showProgress expects.
         */
        public class ProgressReporter {
            private LoadDataTask task;

            public ProgressReporter(LoadDataTask task) {
                this.task = task;
            }

            public void report(String... updates) {
            	this.task.publishProgress(updates);
            }
        }

    	private ProgressReporter progressReporter;

        private Context context;
        private MapDataManager.LoadListener listener;
        private TaskType taskType;

        public LoadDataTask(Context context, MapDataManager.LoadListener listener, TaskType type) {
            this.context = context;
            this.listener = listener;
            this.progressReporter = new ProgressReporter(this);
            this.taskType = type;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadInBackground(params);
        }

        /**
         * A_CREATE hands the reporter to registerCallback, which passes it to the game core's
         * initialize; D_UPDATE_AFTER_OPEN_OR_UPDATE hands it to removeCallback, which passes it to
         * the core's update; C_LOAD picks or creates the record to load. Other types do nothing.
         * Any exception is swallowed, so a failed step ends silently and the method still returns
         * normally.
         */
        private Void loadInBackground(Void... params) {
            try {
                if(this.taskType == TaskType.A_CREATE) {
                    TMApplication app = (TMApplication) getApplication();
                    app.registerCallback(this.progressReporter);
                }else if(this.taskType == TaskType.D_UPDATE_AFTER_OPEN_OR_UPDATE) {
                    TMApplication app = (TMApplication) getApplication();
                    app.removeCallback(this.progressReporter);
                }else if(this.taskType == TaskType.C_LOAD) {
                    TMApplication app = (TMApplication) getApplication();
                    long id = 0;
                    Entity entity = null;

                    // Shows 0% with the hourglass text before the lookups start.
                    String progressText = getResources().getString(R.string.hourglass);
                    publishProgress(AppUtils.intToString(0), progressText);

                    DateFormats.currentTimeMillis();
                    // Candidates are tried in order: the id saved in preferences (only when
                    // positive), then the latest record with code 0, then a new record named after
                    // the list title, fetched by the id createMatch returned. With no saved id and
                    // no stored record, id comes from createMatch and the last lookup reads it
                    // back.
                    if(entity == null) {
                        Preferences pr = new Preferences(this.context);
                        long savedId = pr.getLong(Preferences.iFragmentIdParent);
                        if(savedId > 0) {
                            entity = DatabaseOps.findTripByIdAndCode(app, savedId, 0);
                        }
                    }
                    if(entity == null) {
                        entity = DatabaseOps.findLatestTripByCode(app, 0);
                    }
                    if(entity == null) {
                        String listName = getResources().getString(R.string.title_data_list);
                        id = DatabaseOps.createMatch(app, listName);
                    }
                    if(entity == null) {
                        entity = DatabaseOps.findTripByIdAndCode(app, id, 0);
                    }
                    // If even the final lookup returns null, id keeps the value createMatch
                    // returned.
                    if(entity != null) {
                        id = entity.getId();
                    }
                    // The listener given to this task is set before createData, so the data
                    // manager's callbacks reach it while the data is built.
                    app.getDataManager().setListener(this.listener);
                    app.getDataManager().createData(this.progressReporter, null, id, -1, true, false, false);
                    DateFormats.currentTimeMillis();
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Expects progress[0] as a number string and progress[1] as the label; the percentage is
         * clamped to 0..100, so "150" shows as 100% and "-5" as 0%. A missing label or view throws
         * and is ignored, leaving the previous text.
         */
        protected void showProgress(String... progress) {
            super.onProgressUpdate(progress);
            try {
                Integer progressValue = AppUtils.parseInt(progress[0]);
                String progressName = progress[1];
                if(progressValue < 0) progressValue = 0;
                if(progressValue > 100) progressValue = 100;
                TextView progressLabel = (TextView) findViewById(R.id.progressLabel);
                progressLabel.setText(progressName);
                TextView progressPercent = (TextView) findViewById(R.id.progressPercent);
                progressPercent.setText(progressValue + "%");
            } catch (Exception e) {
            }
        }

        /**
         * Only checks cancellation; moving to the next step is left to the listener callbacks.
         */
        protected void finishLoad(Void result) {
            try {
                if (isCancelled()) {
                    // Cancelled
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            showProgress(progress);
        }

        @Override
        protected void onPostExecute(Void result) {
            finishLoad(result);
        }

    }

    private TMApplication app;
    private MapDataManager.LoadListener loadListener;
    /**
     * Receives app-open ad events from the application; any event counts as the ad side having
     * answered.
     */
    private BaseGameApplication.ResultCallback readyCallback; // ads

    /**
     * Set by readyCallback on any ad event.
     */
    private boolean callbackReceived = false; // ads
    /**
     * Set by onReady; decides whether step 0 runs the create task and whether onComplete may
     * launch at once.
     */
    private boolean loadFinished = false; // data
    private boolean cleared = false; // data
    /**
     * Set by onRebuild; together with phaseTwoDone (set by onStart), whichever of the two arrives
     * when the other is already set calls advanceStep.
     */
    private boolean phaseOneDone = false; // data
    private boolean phaseTwoDone = false; // data
    /**
     * Set by onComplete; lets readyCallback and onResume open the main screen.
     */
    private boolean adsDone = false;
    private boolean secondaryDone = false;
    /**
     * Position in the create, update, load sequence run by advanceStep; 3 means all tasks were
     * started.
     */
    private int step = 0;
    /**
     * Guards launchMain so MainActivity starts once; onResume clears it to allow a relaunch.
     */
    private boolean launched = false;
    /**
     * Makes the listener and game core set-up happen on the first consent call only.
     */
    private boolean initStarted = false;

    private Button continueButton = null;

    private TextView errorText = null;

    /**
     * Each call starts the task for the current step and moves to the next. At step 0 the create
     * task runs only when onReady already fired; otherwise the method calls itself and the update
     * task starts at once. For example, with loadFinished false: step 0 becomes 1, the recursive
     * call makes it 2 and starts the update task. From step 3 on, calls do nothing, so extra
     * callbacks are ignored.
     */
    private void advanceStep() {
        switch (step) {
            case 0:
                step = 1;
                if (loadFinished) {
                    // create data
                    runCreateTask();
                } else {
                    // nothing to create, go on
                    advanceStep();
                }
                break;
            case 1:
                step = 2;
                runUpdateTask();
                break;
            case 2:
                step = 3;
                runLoadTask();
                break;
            default:
                break;
        }
    }

    /**
     * Starts the create task without a listener; a failure to start is ignored and the sequence
     * does not advance.
     */
    public void runCreateTask() {
        try {
            LoadDataTask task = new LoadDataTask(getApplicationContext(), null, TaskType.A_CREATE);
            task.execute();
        } catch (Exception e) {
        }
    }

    /**
     * The load task carries loadListener, which the data manager calls back as the data is built.
     */
    public void runLoadTask() {
        try {
            LoadDataTask task = new LoadDataTask(getApplicationContext(), loadListener, TaskType.C_LOAD);
            task.execute();
        } catch (Exception e) {
        }
    }

    public void runUpdateTask() {
        try {
            LoadDataTask task = new LoadDataTask(getApplicationContext(), loadListener, TaskType.D_UPDATE_AFTER_OPEN_OR_UPDATE);
            task.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Starts MainActivity and closes the splash so back navigation does not return to it; the
     * launched flag makes repeated calls from the button, callbacks and onResume harmless.
     */
    public void launchMain() {
        if (launched) return;
        launched = true;
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Names the kinds of work a LoadDataTask can do; toString returns the short label.
     */
    public enum TaskType {
        A_CREATE("CREATE"),
        B_UPDATE("UPDATE"),
        C_LOAD("LOAD"),
        D_UPDATE_AFTER_OPEN_OR_UPDATE("UPDATE_AFTER_OPEN_OR_UPDATE");

        private String label;

        private TaskType(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * If the application is already marked initialized, the main screen opens unless set-up began
     * here. Otherwise, on the first call only, it builds the listener and creates the game core
     * with it. The application's initGameCoreWithListener calls onStart right away, so
     * phaseTwoDone is set before the other callbacks.
     */
    @Override
    public void onConsentRequired() {
        if (app.isInitialized()) {
            if (!initStarted) {
                launchMain();
            }
        } else if (!initStarted) {
            initStarted = true;
            this.loadListener = new MapDataManager.LoadListener() {

                @Override
                public void onStart() {
                    phaseTwoDone = true;
                    if (phaseOneDone) advanceStep();
                }

                // Shows the message both in the inline error text and in a dialog; the step is not
                // advanced.
                @Override
                public void onError(String message) {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(message);
                        AppCompatActivity activity = SplashActivity.this;
                        Resources r = activity.getResources();
                        AppUtils.showInfoDialog(activity, r.getString(R.string.error), message);
                }

                @Override
                public void onFinishLoad() {
                    secondaryDone = true;
                    advanceStep();
                }

                // Marks the data side done and the application initialized. It launches at once
                // only if an ad event or onReady already arrived; otherwise readyCallback launches
                // on the next ad event, and the continue button lets the user go on by hand.
                @Override
                public void onComplete() {
                    adsDone = true;
                    app.setInitialized(true);
                    if (callbackReceived || loadFinished) {
                        app.getDataManager().setListener(null);
                        launchMain();
                    }
                    continueButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCleared() {
                    cleared = true;
                }

                @Override
                public void onReady() {
                    loadFinished = true;
                }

                @Override
                public void onRebuild() {
                    phaseOneDone = true;
                    if (phaseTwoDone) advanceStep();
                }

                @Override
                public void onRefresh() {
                    advanceStep();
                }
            };
            this.app.initGameCoreWithListener(getApplicationContext(), null, this.loadListener);
        }
    }

    /**
     * Resets preferences, prepares the hidden continue button and error text, then starts consent
     * and the app-open ad side by side: the consent result arrives in onConsentRequired and ad
     * events in readyCallback. Any exception during set-up is swallowed, leaving the splash on
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Preferences pr = new Preferences(this);
            pr.resetPreferences(false);

            setContentView(R.layout.splash);
            this.app = (TMApplication) getApplication();
            this.continueButton = (Button) findViewById(R.id.continue_button);
            this.continueButton.setVisibility(View.GONE);
            this.continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchMain();
                }
            });

            this.errorText = (TextView) findViewById(R.id.errorText);
            this.errorText.setVisibility(View.GONE);

            // Without a TMApplication the main screen opens directly and no consent or ad work
            // starts.
            if (!(getApplication() instanceof TMApplication)) {
                launchMain();
                return;
            }
            this.readyCallback = new BaseGameApplication.ResultCallback() {
                @Override
                public void onResult(AdEvent event) {
                    callbackReceived = true;
                    if (adsDone) launchMain();
                }
            };
            // The listener and activity are set before requestConsentInfo so the consent result
            // can be delivered to this screen.
            this.app.getConsentManager().setConsentListener(this);
            this.app.getConsentManager().setActivity(this);
            this.app.getConsentManager().requestConsentInfo(this);
            // Ad events for this request reach readyCallback, including load results when a load
            // is started.
            this.app.showAppOpenAd(this, this.readyCallback);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * When onComplete already ran, returning to this screen clears the launched guard and opens
     * the main screen again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (adsDone) {
                launched = false;
                launchMain();
            }
        } catch (Exception e) {
        }
    }
}
