/*
 * Retrofit endpoint that fetches the latest draw from the proxy as a RealDrawDto.
 */
package com.evlevia.eurojackpot.data;

import com.evlevia.eurojackpot.model.RealDrawDto;

import retrofit2.Call;
import retrofit2.http.GET;

public interface EuroProxyApi {
    @GET("eurojackpot/latest")
    Call<RealDrawDto> latest();
}
