package com.DalbeVio.alarmclock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dalbevio.alarm.clock.R;

/**
 * Lists the rings (res/values ring_names, played from res/raw by AlarmNotifier in the same order);
 * a pick sets the ring's position and name on the shared record and closes the list.
 */
public class RingPickerFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] rings = getResources().getStringArray(R.array.ring_names);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.ring)
                .setItems(rings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped position in rings. It is stored as the ring mode,
                        // which AlarmNotifier uses as an index into its tones, so both lists must
                        // keep the same order and length. AlertDialog closes itself after an item
                        // is tapped.
                        new AlarmClockBuilder().buildLab(0).setRingMode(which).setRingtoneName(rings[which]);
                    }
                })
                .create();
    }
}
