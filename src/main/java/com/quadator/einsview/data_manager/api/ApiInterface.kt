/*
 * Declares HTTP endpoints for Retrofit, each returning an RxJava Observable of a Response, so
 * callers can read the status code as well as the body. A non-2xx status arrives as a normal
 * emission, and only transport failures reach onError. Methods typed with ResponseBody return the
 * raw body for the caller to parse and close.
 */
package com.quadator.einsview.data_manager.api

import com.quadator.einsview.data_manager.objects.AskEinsResult
import com.quadator.einsview.data_manager.objects.ClassResponse
import com.quadator.einsview.data_manager.objects.CloudMediaRequest
import com.quadator.einsview.data_manager.objects.CloudMediaResults
import com.quadator.einsview.data_manager.objects.RegisterResponse
import com.quadator.einsview.models.User
import io.reactivex.Observable
import java.util.ArrayList
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiInterface {
    @GET("/usersList")
    fun getUsersList(): Observable<Response<ResponseBody>>

    /**
     * Without a leading slash this path, like getDevicesByPkey, resolves beneath the base URL's
     * own path, while slash-prefixed paths start at the host root.
     */
    @POST("mapDeviceToClass")
    fun registerClassWithDeviceId(@Body user: User): Observable<Response<RegisterResponse>>

    /**
     * The fixed query parameters stay in the path and titles is appended after them.
     */
    @GET( "/w/api.php?format=json&action=query&prop=extracts&redirects=true")
    fun getWikiResult(@Query(value = "titles") title : String): Observable<Response<ResponseBody>>

    @GET(  "/youtube/v3/search?part=snippet&order=viewCount&safeSearch=strict&type=video&videoCategoryId=27&videoEmbeddable=true&key=YOUR_API_KEY")
    fun getVideoResult(@Query(value = "maxResults") count : Int,
                       @Query(value = "q" , encoded = true) encodedKey : String): Observable<Response<ResponseBody>>

    @POST("/search/getResults")
    fun getImageResult(@Body cloudMediaRequest: CloudMediaRequest) : Observable<Response<CloudMediaResults>>

    /**
     * Retrofit percent-encodes path values, so a slash inside an id becomes %2F rather than a new
     * segment.
     */
    @GET("getDevicesByPkey/{pkey}")
    fun getClassseFromEinsOsId(@Path("pkey") einsOsId : String): Observable<Response<ClassResponse>>

    @GET("/botitems")
    fun getAskEinsResult(@Query(value = "item_id") itemId : String): Observable<Response<ArrayList<AskEinsResult>>>

    @GET("/flows/{username}")
    fun getFlowBoards(@Path("username") userName : String): Observable<Response<ResponseBody>>

    @POST("/createNewBoard/{flowname}/{username}")
    fun createNewFlowBoard(@Path("flowname") flowName : String, @Path("username")username :String): Observable<Response<ResponseBody>>

    @GET("/openBoard/{flowId}/{username}/{flowName}")
    fun openFlowBoard(@Path("flowId") flowId : String,@Path("username")username :String, @Path("flowName")flowName :String): Observable<Response<ResponseBody>>

    @DELETE("/deleteBoard/{flowId}/{username}")
    fun deleteBoard(@Path("flowId") flowId : String,@Path("username")username :String): Observable<Response<ResponseBody>>

    @GET("/checkFlowId/{flowId}")
    fun checkFlowId(@Path("flowId") flowId : String): Observable<Response<ResponseBody>>
}
