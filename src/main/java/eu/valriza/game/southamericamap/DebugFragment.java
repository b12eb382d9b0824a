/*
 * A debug panel that shows game statistics and two local values (level and config), and sends
 * integer command codes to the Handler given to the constructor. bindViews finds the text views
 * and gives each tappable frame one action: send one or two commands, reset the stats, cycle level
 * or config, or just refresh. Most actions end with updateInfo, which rereads GameStats from the
 * application object and rewrites all four text views. Every message sent carries only its `what`
 * code.
 */
package eu.valriza.game.southamericamap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.choice.GameStats;

import app.util.DateFormats;

import app.prefs.Preferences;

public class DebugFragment extends Fragment {
    /**
     * Receives every command from sendCommand; if it is null, sendCommand throws and its empty
     * catch drops the command.
     */
    private Handler messageHandler = null;
    /**
     * Set in bindViews from the hosting activity; updateInfo and the reset action both read stats
     * through it, so neither works before bindViews has run.
     */
    private TMApplication application = null;
    private TextView statusView;
    private TextView startTimeView;
    private TextView levelView;
    private TextView configView;
    /**
     * Local to this panel and lost when the fragment is recreated; passed to getLevelText and
     * shown as "Level" followed by the number.
     */
    private int level = 0;
    /**
     * Cycles "" → "A" → "B" → "" and is mirrored into Preferences under testAd on every change.
     */
    private String config = "";

    public DebugFragment(Handler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /**
     * Start time is shown with its full date while the last time shows only HH:mm:ss, so both fit
     * on one line.
     */
    private void updateInfo() {
        GameStats gameStats = application.getGameStats();
        statusView.setText(gameStats.getLevelText(level));
        String lastTime = DateFormats.formatDate(gameStats.getLastTime(), "HH:mm:ss");
        String startTime = DateFormats.formatDate(gameStats.getStartTime(), "yyyy-MM-dd HH:mm:ss");
        startTimeView.setText("Start=" + startTime + " last=" + lastTime);
        levelView.setText("Level" + level);
        configView.setText("Conf" + config);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.debugFragment, container, false);
        bindViews(view, savedInstanceState);
        return view;
    }

    protected void bindViews(View view, Bundle savedInstanceState) {
        // One try wraps all the binding: if any lookup or cast fails, later listeners and the
        // first updateInfo are skipped, with no error shown.
        try {
            application = (TMApplication) getActivity().getApplication();
            statusView = (TextView) view.findViewById(IdIds.debugStatusText);
            startTimeView = (TextView) view.findViewById(IdIds.debugTimeText);
            levelView = (TextView) view.findViewById(IdIds.debugLevelText);
            configView = (TextView) view.findViewById(IdIds.debugConfigText);

            ((FrameLayout)view.findViewById(IdIds.debugSend108Frame)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCommand(108);
                    updateInfo();
                }
            });

            ((FrameLayout)view.findViewById(IdIds.debugResetFrame)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameStats gameStats = application.getGameStats();
                    gameStats.reset();
                    updateInfo();
                }
            });

            ((FrameLayout)view.findViewById(IdIds.debugRefreshFrame)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateInfo();
                }
            });

            ((FrameLayout)view.findViewById(IdIds.debugLevelFrame)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cycles 0→1→2→3→4 and wraps to 0; any value outside 0..3 also goes back to 0.
                    if (level == 0) {
                        level = 1;
                    } else if (level == 1) {
                        level = 2;
                    } else if (level == 2) {
                        level = 3;
                    } else if (level == 3) {
                        level = 4;
                    } else {
                        level = 0;
                    }
                    updateInfo();
                }
            });

            FrameLayout configFrame = ((FrameLayout)view.findViewById(IdIds.debugConfigFrame));
            configFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (config.equals("")) {
                        config = "A";
                    } else if (config.equals("A")) {
                        config = "B";
                    } else {
                        config = "";
                    }
                    // Writes on each tap, so the stored testAd value always equals the one shown
                    // in configView.
                    Preferences pref = new Preferences(getActivity().getApplicationContext());
                    pref.putString(Preferences.testAd, config);
                    updateInfo();
                }
            });
            // The listener stays attached, but a GONE frame takes no space and receives no taps.
            configFrame.setVisibility(View.GONE);

            ((FrameLayout)view.findViewById(IdIds.debugSend113Frame)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCommand(113);
                }
            });
            ((FrameLayout)view.findViewById(IdIds.debugSend109And110Frame)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sendMessage only queues, so 109 is delivered before 110, and updateInfo can
                    // run before the handler has acted on either; the refresh frame rereads the
                    // stats later.
                    sendCommand(109);
                    sendCommand(110);
                    updateInfo();
                }
            });
            ((FrameLayout)view.findViewById(IdIds.debugSend107Frame)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCommand(107);
                    updateInfo();
                }
            });
            ((FrameLayout)view.findViewById(IdIds.debugSend103And106Frame)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCommand(103);
                    sendCommand(106);
                    updateInfo();
                }
            });
            // Fills the views once at bind time so they do not stay blank until the first tap.
            updateInfo();
        } catch (Exception e) {}
    }

    public void sendCommand(int command) {
        try {
            // obtainMessage takes a Message from the pool, so arg1, arg2 and obj are cleared
            // explicitly and the receiver sees only the command code.
            Message message = messageHandler.obtainMessage();
            message.what = command;
            message.arg1 = 0;
            message.arg2 = 0;
            message.obj = null;
            messageHandler.sendMessage(message);
        } catch (Exception e) {
        }
    }

}
