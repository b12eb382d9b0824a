package eu.valriza.game.southamericamap;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.prefs.Preferences;

import app.util.AppUtils;
import app.choice.ErrorReport;

/**
 * Base fragment that inflates layoutId, runs onLoadData on its own HandlerThread and then calls
 * onBindView on the main thread; errors are sent to replyHandler.
 */
public class BaseThreadFragment extends Fragment {

    public Context context;
    public Activity activity;
    public TMApplication app;
    public int layoutId;
    public Handler replyHandler;
    public Handler mainHandler;
    public Handler workerHandler;
    
    private HandlerThread loaderThread;

    Preferences prefs = null;

    public BaseThreadFragment() {}

    // Fragment creation method
    //
    public BaseThreadFragment(Context context, int layoutId, Handler replyHandler) {
        try {
            this.context = context;
            this.layoutId = layoutId;
            this.replyHandler = replyHandler;
        } catch (Exception e) { /* ignore */ }
    }// BaseThreadFragment

    // Binds the UI widgets and event listeners to the Fragment
    //
    private void bindView(View view, Bundle savedInstanceState) {
        onBindView(view, savedInstanceState);
    }// bindView

    // Load data and bind it to the Fragment's widgets asynchronously
    //
    private void loadDataAsync(View view, Bundle savedInstanceState) {
        // Load data in the background on the loader thread

        try {
            // Runs on the loader thread; a failure here is swallowed and binding still goes ahead
            // afterwards.
            onLoadData();
        } catch (Exception e) { /* ignore */
        }

        BaseThreadFragment self = this;

        // Bind the data to the UI widgets on the main UI thread
        mainHandler.post(() -> self.bindView(view, savedInstanceState));
    }// loadDataAsync

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    // Activity creation, get activity handle
    //
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        } else {
            throw new IllegalStateException("Fragment must be attached to an Activity");
        }
    }// onAttach

    // Fragment creation method. Inflate the layout, set up the handlers and start loading data
    //
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = null;

        try {
            // Inflate the layout for this fragment
            view = inflater.inflate(layoutId, container, false);

            // Get a reference to the Application object
            this.app = (TMApplication) activity.getApplication();

            prefs = new Preferences(getActivity().getApplicationContext());

            // Intialize the main UI thread handler
            mainHandler = new Handler(Looper.getMainLooper());

            // Start the loader thread and create the handler object
            loaderThread = new HandlerThread("DataLoaderThread");
            loaderThread.start();
            workerHandler = new Handler(loaderThread.getLooper());

            onViewInflated(view, savedInstanceState);

            // Load data in the background on the loader thread
            BaseThreadFragment self = this;
            View finalView = view;
            // The view can be returned before loading finishes; onBindView runs later, once
            // onLoadData is done.
            workerHandler.post(() -> self.loadDataAsync(finalView, savedInstanceState));

        } catch (Exception e) {
            // What code 102 sends an ErrorReport; if inflation failed, view stays null and null is
            // returned.
            postMessage(102,//
                new ErrorReport("FragmentInherited.onCreateView", e.getMessage()));
        }

        return view;
    }// onCreateView

    // Stop the loader thread
    //
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // quitSafely lets messages already due finish running; loaderThread is null when
        // onCreateView failed before creating it.
        if (loaderThread != null) loaderThread.quitSafely();
    }

    // Lifecycle callback, runs the stop hook and logs
    //
    @Override
    public void onPause() {
        super.onPause();

        try {
            onStopHook();
            AppUtils.log("1", "onPause");
        } catch (Exception e) { /* ignore */
        }
    }

    protected void onLoadData() { /* Override */
    }

    protected void onBindView(View view, Bundle savedInstanceState) { /* Override */
    }

    protected void onViewInflated(View view, Bundle savedInstanceState) { /* Override */
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    // Create and send a message
    //
    public void postMessage(int what, Object obj) {
        try {
            AppUtils.hideKeyboard(getActivity());
            Message message = replyHandler.obtainMessage();
            message.what = what;
            message.arg1 = 0;
            message.arg2 = 0;
            message.obj = obj;

            replyHandler.sendMessage(message);
        } catch (Exception e) { /* ignore */
        }
    }// postMessage
    
    protected void onStopHook() { /* Override */}
    
}// class BaseThreadFragment
