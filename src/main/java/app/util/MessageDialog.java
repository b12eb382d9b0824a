package app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import eu.valriza.game.southamericamap.MainActivity;

// This class is for managing the alert message dialog
public class MessageDialog extends DialogFragment {

    // generic method that creates a dialog and handles callbacks
    public static MessageDialog create
            (int id, String title, String message, String positive, String negative, String neutral, long db_id) {

        // dialog reference
        MessageDialog frag = new MessageDialog();

        // create new bundle
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positive_title", positive);
        args.putString("negative_title", negative);
        args.putString("neutral_title", neutral);
        // All values go into the argument bundle so the dialog can rebuild them when it is
        // recreated.
        args.putLong("db_id", db_id);
        frag.setArguments(args);

        return frag;
    }

    /**
     * The hosting activity must be a MainActivity, or the button handlers throw a
     * ClassCastException.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // declare new builder
        AlertDialog.Builder builder;

        // dialog identifier
        final int id = getArguments().getInt("id");
        // dialog title
        String title = getArguments().getString("title");
        // dialog message
        String message = getArguments().getString("message");
        // dialog positive button
        String positive = getArguments().getString("positive_title");
        // dialog negative button
        String negative = getArguments().getString("negative_title");
        // dialog neutral button
        String neutral = getArguments().getString("neutral_title");
        // dialog database message id
        final long dbid = getArguments().getLong("db_id");

        builder = new AlertDialog.Builder(getActivity());

        builder.setIcon(AppUtils.getDialogIcon());
        builder.setTitle(title);
        builder.setMessage(message);
        // adds ok button and listener
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            // on click positive button
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MainActivity) getActivity()).onDialogAction(id, dbid);
            }
        });
        // add neutral button if available
        if (!neutral.equals("")) {
            builder.setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                // on click neutral button
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((MainActivity) getActivity()).onDialogInfo(id);
                }
            });
        }
        // add negative button if available
        if (!negative.equals("")) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                // on click negative button
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((MainActivity) getActivity()).onDialogDismissed(id);
                }
            });
        }

        return builder.create();
    }

    // Back or a tap outside counts as the negative button, so the activity can show dialogs again
    @Override
    public void onCancel(DialogInterface dialog) {
        ((MainActivity) getActivity()).onDialogDismissed(getArguments().getInt("id"));
    }
}
