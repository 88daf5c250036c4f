package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push SDK (a push service that commands devices): the builder the app
 * calls; init() starts nothing.
 */
public class OneSignal {

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        /**
         * Starts nothing, while OneSignal initialises and registers the device for push.
         */
        public void init() {
        }
    }
}
