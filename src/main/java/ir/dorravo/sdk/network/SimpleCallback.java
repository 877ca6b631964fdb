package ir.dorravo.sdk.network;

import retrofit2.Call;
import retrofit2.Response;

/**
 * handleSuccessBody receives the body of a 2xx or 3xx response, and handleErrorBody receives the
 * error-side body.
 */
public abstract class SimpleCallback<R, E> extends ApiCallback<R, E> {

    @Override
    public void handleSuccess(final Call<R> call, final Response<R> response) {
        handleSuccessBody(call, response.body());
    }

    public abstract void handleErrorBody(final Call<R> call, final E errorBody);

    @Override
    public void handleError(final Call<R> call, final Response<E> errorResponse) {
        handleErrorBody(call, errorResponse.body());
    }

    public abstract void handleSuccessBody(final Call<R> call, final R successBody);
}
