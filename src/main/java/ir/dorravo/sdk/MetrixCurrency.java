package ir.dorravo.sdk;

/**
 * Currencies a revenue can be reported in; Gson writes the constant's name, e.g. "IRR".
 */
public enum MetrixCurrency {
    IRR, USD, EUR
}
