/*
 * Declares six purchase states, from INIT and TNX_INIT through DONE, FAILED and CANCELED.
 */
package co.fentenex.game.directiab.state;

public enum PurchaseState {
    INIT, TNX_INIT, TNX_PAID, DONE, FAILED, CANCELED
}
