/*
 * Scans flight data for a station-lost condition and shows a confirm dialog once. It keeps
 * stationLostShown set during a ten-tick Timer countdown so the dialog is not repeated.
 * checkStationLost returns the product id that triggered it. startCountdown, stopCountdown and the
 * timer task all lock this presenter, so a tick and a cancel never interleave.
 */
package com.zennevio.space.present;

import com.zennevio.space.R;
import com.zennevio.space.activity.SelectAllActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.util.UiUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StationLostPresenter extends BasePresenter {
    SelectAllActivity activity;
    /**
     * It is volatile because the timer thread clears it while checkStationLost reads it on the
     * caller's thread.
     */
    public volatile boolean stationLostShown;
    int remainingSeconds = 10;

    public StationLostPresenter(SelectAllActivity selectAllActivity) {
        activity = selectAllActivity;
    }

    TimerTask countdownTask;
    Timer countdownTimer;


    private synchronized void startCountdown() {
        // The count is reset even when a timer is already running, which stretches the window back
        // to ten ticks.
        remainingSeconds = 10;
        if (countdownTask == null && countdownTimer == null) {
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (StationLostPresenter.this) {
                        remainingSeconds--;
                        if (remainingSeconds == 0) {
                            stationLostShown = false;
                            stopCountdown();
                        }
                    }
                }
            };
            countdownTimer = new Timer();
            // The first tick runs at once, so the count goes 10→9 at 0 ms and reaches 0 at 9000
            // ms, about nine seconds after the start.
            countdownTimer.schedule(countdownTask, 0, 1000);
        }
    }

    /**
     * Returns 0 unless an entry has bit 0x10 set in formation_status, bit 0x10 clear in
     * sensors_health, and product_id[3] from 1 to 5 while no dialog is shown. In that case it
     * returns that id.
     */
    public int checkStationLost(List<FlyData> flyData) {
        int i = 0;
        int restart_type = 0;
        for (FlyData data : flyData) {
            // Example: formation_status 0x12 gives 0x12 & 0x10 = 0x10, and sensors_health 0x02
            // gives 0x02 & 0x10 = 0, so i becomes 0 and the entry goes on to the id check.
            if ((data.formation_status & 0x10) == 0x10) {
                if ((data.sensors_health & 0x10) == 0x10) {
                    i = 1;
                } else {
                    i = 0;
                }
                if (i == 0) {
                    if (stationLostShown) {
                        continue;
                    }
                    int id = data.product_id[3];
                    // Ids 1 to 5 break out of the switch and reach the dialog. Any other id skips
                    // to the next entry.
                    switch (id) {
                        case 1:
                            break;
                        case 2:
                            break;
                        case 3:
                            break;
                        case 4:
                            break;
                        case 5:
                            break;
                        default:
                            continue;
                    }
                    stationLostShown = true;
                    String content = UiUtils.getString(R.string.station_lost);
                    UiUtils.showPositiveDialog(activity, content, UiUtils.getString(R.string.confirm));
                    startCountdown();
                    restart_type = data.product_id[3];
                    // Stops at the first match, so a call shows at most one dialog.
                    break;
                }
            }
        }
        return restart_type;
    }


    public synchronized void stopCountdown() {
        if (countdownTask != null && countdownTimer != null) {
            countdownTimer.cancel();
            countdownTask.cancel();
            countdownTask = null;
            countdownTimer = null;
        }
    }
}
