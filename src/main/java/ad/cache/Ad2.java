package ad.cache;

/**
 * A pooled ad (NativeEntry, InterstitialEntry) as AdCacheManager and AdQueue hand it out.
 */
public abstract class Ad2 {
    public abstract void destroy();

    public abstract void setSource(int source);

    public abstract void setListener(AdListener listener);

    public abstract void show();
}
