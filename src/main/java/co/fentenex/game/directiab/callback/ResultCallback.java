/*
 * A single-method callback through which an asynchronous operation delivers its result.
 */
package co.fentenex.game.directiab.callback;

public interface ResultCallback<T> {
    void onDone(T result);
}
