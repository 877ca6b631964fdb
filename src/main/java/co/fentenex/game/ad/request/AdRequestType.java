package co.fentenex.game.ad.request;

/**
 * The outcome an ad log record reports.
 */
public enum AdRequestType {
    Loaded, Error, TimeOut, NotAvailable, Reward, Closed
}
