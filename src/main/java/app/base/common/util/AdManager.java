package app.base.common.util;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/**
 * Fingerprint authentication over FingerprintManagerCompat; one shared instance.
 */
public final class AdManager {
    public static final Builder Companion = new Builder();

    private static AdManager instance;

    private final FingerprintManagerCompat manager;
    private CancellationSignal signal;

    private AdManager(Context context) {
        manager = FingerprintManagerCompat.from(context);
    }

    public boolean isSupported() {
        return manager.isHardwareDetected();
    }

    public boolean isReady() {
        return manager.hasEnrolledFingerprints();
    }

    public void start(final AdListener listener) {
        signal = new CancellationSignal();
        manager.authenticate(null, 0, signal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                listener.onSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onFailed();
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // The signal was cancelled.
                if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    listener.onCanceled();
                } else {
                    listener.onFailed();
                }
            }
        }, null);
        listener.onStarted();
    }

    public void cancel() {
        if (signal != null) {
            signal.cancel();
            signal = null;
        }
    }

    public static final class Builder {
        public synchronized AdManager getInstance(Context context) {
            if (instance == null) {
                instance = new AdManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    public interface AdListener {
        void onStarted();

        void onSucceeded();

        void onFailed();

        void onCanceled();
    }
}
