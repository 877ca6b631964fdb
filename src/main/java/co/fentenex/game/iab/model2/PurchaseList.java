/*
 * A named list of server purchase replies that adds no behaviour.
 */
package co.fentenex.game.iab.model2;

import java.util.ArrayList;

public class PurchaseList extends ArrayList<PurchaseData> {}
