/*
 * Fetches the result for a course detail string from the remote service and exposes it as an
 * Observable that emits one AskEinsResult. Each call builds a new Retrofit client and API proxy.
 */
package com.quadator.einsview;

import android.arch.lifecycle.ViewModel;

import com.quadator.einsview.data_manager.api.ApiInterface;
import com.quadator.einsview.data_manager.api.RetrofitFactory;
import com.quadator.einsview.data_manager.objects.AskEinsResult;

import io.reactivex.Observable;

public class AskEinsViewModel extends ViewModel {

    public AskEinsViewModel() {
    }

    public Observable<AskEinsResult> getAskEinsResult(String course_detail) {
        ApiInterface apiService = RetrofitFactory.getRetrofitClient("http://203.0.113.10:3333").create(ApiInterface.class);
        apiService.getAskEinsResult(course_detail);
        return apiService.getAskEinsResult(course_detail)
                .map(listResponse -> {
                    // Only the first list element is used. A null or empty body yields a new empty
                    // AskEinsResult rather than an error.
                    if(listResponse.body() != null && !listResponse.body().isEmpty()){
                        return listResponse.body().get(0);
                    }
                    else return new AskEinsResult();
                });
    }
}
