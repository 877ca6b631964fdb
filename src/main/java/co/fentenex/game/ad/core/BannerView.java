package co.fentenex.game.ad.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import co.fentenex.game.ad.FenteNexAd;
import co.fentenex.game.ad.R;
import co.fentenex.game.ad.callback.AbrBannerListener;
import co.fentenex.game.ad.callback.internal.BannerViewListener;
import co.calnovik.game.core.StudioMarker;
import co.calnovik.game.core.model2.RemoteConfig;

import java.util.Observable;
import java.util.Observer;

/**
 * It is a customized framelayout to wrap and handle a banner stuff gracefully
 */
public class BannerView extends FrameLayout implements Observer, StudioMarker {

    private static final String TAG = "TapsellMediationBanner";
    private String zoneId;
    private boolean observing = false;
    /**
     * Set when a RemoteConfig update arrives. The next load clears it once no load is running.
     */
    private boolean refreshPending = false;
    /**
     * Once true it stays true; nothing in this class resets it, so a filled view never loads
     * again.
     */
    private boolean filled = false;
    private boolean loading = false;
    private AbrBannerListener listener;

    public BannerView(Context context) {
        super(context);
        this.init(context, null,  0);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.init(context, attrs,  0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context, attrs,  defStyle);
    }

    /**
     * Attributes are read before the load attempt so an XML zone id is used by the first load.
     * Views built in code load later, through loadBanner or a config update.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {

        if(attrs != null) {
            readAttributes(context, attrs, defStyle);
        }

        this.loadIfReady();

        FenteNexAd.register(this);

        // Registers only once the SDK is initialized; loadBanner retries the registration.
        registerObserver();
    }

    private boolean hasZoneId(boolean throwEx) {
        // Null and empty ids both count as missing.
        boolean missing = this.zoneId == null || this.zoneId.isEmpty();
        if (missing) {
            if (throwEx) {
                throw new RuntimeException("zone Id cannot be empty");
            }
        }
        return !missing;
    }

    private void registerObserver() {
        if(!this.isObserving() && FenteNexAd.isInitialized()) {
            FenteNexAd.getAdManager().getConfig().addObserver(this);
            this.observing = true;
        }
    }

    private void readAttributes(Context ctx, AttributeSet attrs, int defStyle) {

        // read zone id
        TypedArray styled = ctx.getTheme().obtainStyledAttributes(attrs, R.styleable.FenteNexBannerView, defStyle, 0);
        this.zoneId = styled.getString(R.styleable.FenteNexBannerView_tapsell_mediator_zone_id);
        styled.recycle();
    }

    /**
     * Silent check used by automatic loads; loadBanner throws instead.
     */
    private boolean canLoad() {

        // return status of the banner
        return this.hasZoneId(false) && !this.loading && !this.filled && FenteNexAd.isInitialized();
    }

    private boolean isObserving() {
        return observing;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerObserver();
    }

    // The shared config holds its observers, so a view taken off its screen leaves it.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.isObserving()) {
            FenteNexAd.getAdManager().getConfig().deleteObserver(this);
            this.observing = false;
        }
    }

    private void loadIfPending(){

        if(refreshPending && canLoad()){
            refreshPending = false;
            loadBanner();
        }
    }

    private void loadIfReady() {

        if(this.canLoad()) {
            this.loadBanner();
        }
    }

    /**
     * Starts loading a banner unless one is already loading or filled
     */
    public void loadBanner() {

        // Calls made while loading or after a fill are ignored.
        if(this.loading || this.filled){return;}

        // raise exceptions
        if (!FenteNexAd.isInitialized()) {
            throw new RuntimeException("must initialize TapsellPlus before loading banner");
        }

        registerObserver();
        this.hasZoneId(true);
        this.loading = true;

        // The view's context must be an Activity, or the cast throws ClassCastException.
        FenteNexAd.getAdManager()
                .requestBanner((Activity) getContext(), this.zoneId, new BannerLoadListener());

    }

    // return zone id of the current banner view
    public String getZoneId() {
        return this.zoneId;
    }

    public void setListener(AbrBannerListener listener) {
        this.listener = listener;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    // implementation of observer
    @Override
    public void update(Observable o, final Object arg) {

        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A RemoteConfig marks a refresh that runs once no load is in progress and the
                // view is still unfilled. Any other notification loads only if ready. Work is
                // posted to the UI thread, so the context must be an Activity.
                if (arg != null && arg instanceof RemoteConfig) {
                    refreshPending = true;
                    loadIfPending();
                } else {
                    loadIfReady();
                }
            }
        });
    }

    // load listener
    private class BannerLoadListener implements BannerViewListener {

        @Override
        public void onError(int errorCode) {
            // Clear loading before loadIfPending, or canLoad would refuse the pending refresh.
            loading = false;
            loadIfPending();
            Log.e(TAG, "onError");
            if (listener != null) {
                listener.onError(errorCode);
            }
        }

        @Override
        public void onNoAdAvailable() {
            loading = false;
            loadIfPending();
            if (listener != null) {
                listener.onNoAdAvailable();
            }
            Log.e(TAG, "onNoAdAvailable");
        }

        @Override
        public void onNoNetwork() {
            loading = false;
            loadIfPending();
            if (listener != null) {
                listener.onNoNetwork();
            }
            Log.e(TAG, "onNoNetwork");
        }

        @Override
        public void onRequestFilled(View view) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
             FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;

            // Drops any earlier child so only the new banner is shown.
            removeAllViews();
            addView(view, params);

            loading = false;
            // Blocks every later load, including pending refreshes.
            filled = true;

            if (listener != null) {
                listener.onRequestFilled();
            }
        }
    }
}
