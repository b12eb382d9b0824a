/*
 * Shows a single button whose label depends on whether DatabaseOps reports the database version as
 * unset, and passes each click to the host as a Handler message. The handler comes only through
 * the constructor, and sendMessageWhat posts to it.
 */
package eu.valriza.game.southamericamap;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.DatabaseOps;
import eu.valriza.game.southamericamap.R.id;
import eu.valriza.game.southamericamap.R.layout;
import eu.valriza.game.southamericamap.R.string;

public class StartFragment extends Fragment {

    /**
     * Set in bindButton and used only to query DatabaseOps.
     */
    private TMApplication app;

    private Activity activity;

    /**
     * If null, obtainMessage throws inside sendMessageWhat and the click message is silently lost.
     */
    private Handler handler = null;

    // Constructor
    //
    public StartFragment(Handler handler) {
        this.handler = handler;
    }// StartFragment

    // Activity creation, get activity handle
    //
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            throw new IllegalStateException("Fragment must be attached to an Activity");
        }
    }// onAttach

    // Fragment creation method. Inflate the view, bind views, show appropriate button
    //
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout.s2_start, container, false);
        bindButton(view, savedInstanceState);
        return view;
    }// onCreateView

    // Set the start button text and its click handler
    //
    protected void bindButton(View view, Bundle savedInstanceState) {

        // The receiving handler has to check for what 51 to react to the start button.
        final int BUTTON_GET_DATA = 51;   // Start button click message

        try {
            app = (TMApplication) activity.getApplication();
            Button startGameButton = view.findViewById(id.bt_start_game);

            // An unset database version shows the common_game label; otherwise the
            // common_collection label is shown.
            if (DatabaseOps.isDbVersionUnset(app)) {
                startGameButton.setText(getResources().getString(string.common_game));
            } else {
                startGameButton.setText(getResources().getString(string.common_collection));
            }

            startGameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label does not change the message; both cases send the same what code.
                    sendMessageWhat(BUTTON_GET_DATA);
                }
            });

        } catch (Exception e) { /* ignore */ }
    }// bindButton

    // Send a message with the given what code to the handler
    //
    public void sendMessageWhat(int messageType) {
        try {
            // The message comes from the same handler it is sent to. Both args are zeroed and obj
            // is left null, so only what carries information.
            Message msg = handler.obtainMessage();
            msg.what = messageType;
            msg.arg1 = 0;
            msg.arg2 = 0;
            msg.obj = null;

            // Queues the message on the handler's thread instead of running it inline.
            handler.sendMessage(msg);
        } catch (Exception e) { /* ignore */ }
    }// sendMessageWhat

}// class StartFragment
