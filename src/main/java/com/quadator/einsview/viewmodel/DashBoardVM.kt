/*
 * Each method builds a fresh Retrofit client and ApiInterface proxy and returns an Observable of
 * the raw HTTP response for a board or user operation. Requests are subscribed on the IO scheduler
 * and delivered on the main scheduler, so the network work stays off the UI thread while
 * subscribers handle results on the UI thread. The view model holds no state between calls.
 */
package com.quadator.einsview.viewmodel

import android.arch.lifecycle.ViewModel
import com.android.graphics.AppRxSchedulers
import com.quadator.einsview.data_manager.api.ApiInterface
import com.quadator.einsview.data_manager.api.RetrofitFactory
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import java.util.concurrent.TimeUnit

class DashBoardVM: ViewModel() {

    fun deleteBoard(flowId: String, username: String): Observable<Response<ResponseBody>>
    {
       // The flow id is passed first and the username second, matching this method's own parameter
       // order.
       return RetrofitFactory.getRetrofitClient("http://127.0.0.1:8080")
                .create(ApiInterface::class.java)
                .deleteBoard(flowId,username).subscribeOn(AppRxSchedulers.getAppRxSchedulers().getIo())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
    }

    fun createNewClass(username: String, className: String): Observable<Response<ResponseBody>> {
        // The arguments reach createNewFlowBoard in the opposite order to this method's
        // parameters: class name first, then username.
        return RetrofitFactory.getRetrofitClient("http://127.0.0.1:8080")
                .create(ApiInterface::class.java)
                .createNewFlowBoard(className, username).subscribeOn(AppRxSchedulers.getAppRxSchedulers().getIo())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
    }

    // Retries after every failure with a 3 second delay
    fun getUsersList(): Observable<Response<ResponseBody>> {
        // Because retries have no limit, subscribers never receive onError from this stream. A
        // non-2xx status still arrives as a Response value rather than an error, so only thrown
        // failures such as network errors are retried.
        return RetrofitFactory.getRetrofitClient("http://127.0.0.1:8080")
                .create(ApiInterface::class.java)
                .getUsersList().retryWhen { errors -> errors.delay(3L,TimeUnit.SECONDS) }
                .subscribeOn(AppRxSchedulers.getAppRxSchedulers().getIo())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
    }


    fun getFlowBoards(username: String): Observable<Response<ResponseBody>> {
        return RetrofitFactory.getRetrofitClient("http://127.0.0.1:8080")
                .create(ApiInterface::class.java)
                .getFlowBoards(username).subscribeOn(AppRxSchedulers.getAppRxSchedulers().getIo())
                .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
    }

    fun  checkFlowId(flowId : String): Observable<Response<ResponseBody>>
    {
            // Unlike the other calls, this one is sent to a different server host.
            return RetrofitFactory.getRetrofitClient("http://203.0.113.10:9000")
                    .create(ApiInterface::class.java)
                    .checkFlowId(flowId).subscribeOn(AppRxSchedulers.getAppRxSchedulers().getIo())
                    .observeOn(AppRxSchedulers.getAppRxSchedulers().getMain())
    }
}
