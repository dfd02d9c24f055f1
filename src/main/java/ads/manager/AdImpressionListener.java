/*
 * Callback that the native ad loaders fire when their ad is clicked.
 */
package ads.manager;

public interface AdImpressionListener {
    void onAdImpression();
}
