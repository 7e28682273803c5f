/*
 * Callback that receives a result of type T and may throw any exception, which its caller must
 * handle.
 */
package com.dortedex.lib.async;

public interface TaskResponseHandler<T> {

    /**
     * This method performs logic on a response after the doInBackground task is completed.
     *
     * @param response The response.
     * @throws Exception Any exception thrown as a result of an error in the doInBackground logic.
     */
    void handleResponse(T response) throws Exception;

}
