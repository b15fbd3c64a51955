package ad.cache;

/**
 * The app's callback for a pooled ad (not the SDK's AdListener).
 */
public interface AdListener {
    void onDismiss();

    void onLoaded(Ad2 ad);

    void onFailed(int code);

    void onStart();

    void onFinish();
}
