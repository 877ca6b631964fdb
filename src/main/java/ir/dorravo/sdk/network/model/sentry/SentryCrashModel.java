package ir.dorravo.sdk.network.model.sentry;

/**
 * The crash report body; nothing in the SDK builds one yet.
 */
public class SentryCrashModel {
}
