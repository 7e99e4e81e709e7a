/*
 * Keeps audio state in statics shared by all code in the app: the last reported audio item, a flag
 * asking for it, and a receiver. The receiver parses the broadcast's state extra as an
 * AudioPlayer.State. Only when that state is Paused and audioItemPending is set does it store the
 * intent's parcelable as currentAudioItem and clear the flag.
 */
package com.mivorio.dev240792.app224394;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static AudioItem currentAudioItem;
    static boolean audioItemPending;
    static AudioServiceReceiver audioReceiver;

    public static class AudioServiceReceiver extends BroadcastReceiver {

        public AudioServiceReceiver() {
            super();
        }

        @Override
        public void onReceive(Context aContext, Intent aIntent) {
            if (aIntent != null) {
                String action = aIntent.getAction();
                if (("".equals(action))) {
                    String state = aIntent.getStringExtra("");
                    switch (AudioPlayer.State.valueOf(state)) {
                        case Paused:
                            // Clearing the flag means one request captures only the first paused
                            // item reported after it.
                            if (audioItemPending) {
                                currentAudioItem = aIntent.getParcelableExtra("");
                                audioItemPending = false;
                            }
                            break;
                        default:
                            //intentionally blank
                            break;
                    }
                }
            }
        }

    }
}
