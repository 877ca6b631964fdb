/*
 * Adapts Retrofit's Callback to three abstract hooks, sorting each response by HTTP status into
 * success or error and sending transport failures to the failure hook.
 */
package ir.dorravo.sdk.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<R, E> implements Callback<R> {

    public abstract void handleSuccess(final Call<R> call, final Response<R> response);

    public abstract void handleFailure(final Call<R> call, final Throwable t);

    public abstract void handleError(final Call<R> call, final Response<E> errorResponse);

    @Override
    public final void onFailure(final Call<R> call, final Throwable t) {
        handleFailure(call, t);
    }

    @Override
    public void onResponse(final Call<R> call, final Response<R> response) {
        try {
            // Codes 200–399 count as success; codes below 200 match neither branch, so no hook
            // runs.
            if (response.code() >= 200 && response.code() < 400) {
                handleSuccess(call, response);
            } else if (response.code() >= 400) {
                handleError(call, Response.<E>error(response.errorBody(), response.raw()));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            handleFailure(call, t);
        }
    }
}
