/*
 * Declares the server's HTTP endpoints for Retrofit, which builds the calls at runtime; each
 * method returns a Call that sends nothing until it is executed or enqueued. @Body requests are
 * serialised by the converter set on the Retrofit instance, while @FormUrlEncoded methods send
 * their @Field values as form pairs. Because every path starts with a slash, it replaces any path
 * in the base URL and keeps only the host.
 */
package com.branetix.biggleapp.api;

import com.branetix.biggleapp.model.ContactsList;
import com.branetix.biggleapp.model.GroupIdRequest;
import com.branetix.biggleapp.model.MerchantIdRequest;
import com.branetix.biggleapp.model.ProductDetailsRequest;
import com.branetix.biggleapp.model.ProductIdRequest;
import com.branetix.biggleapp.model.PromoCodeRequest;
import com.branetix.biggleapp.model.PromoUsedItRequest;
import com.branetix.biggleapp.model.Response;
import com.branetix.biggleapp.model.SearchRequest;
import com.branetix.biggleapp.model.SearchResponse;
import com.branetix.biggleapp.model.SendMessageRequest;
import com.branetix.biggleapp.model.SignInRequest;
import com.branetix.biggleapp.model.VerifyRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface BiggleAPI {

    @GET("/dev/api/v1/merchant")
    Call<Response> getMerchants();

    @GET("/dev/api/v1/mobile-trendpage")
    Call<Response> getHomeScreenData();

    @POST("/dev/api/v1/product/search")
    Call<SearchResponse> searchProducts(@Body SearchRequest searchRequest);

    /**
     * Posts to the same path as searchProducts but with a different body type; both read a
     * SearchResponse.
     */
    @POST("/dev/api/v1/product/search")
    Call<SearchResponse> getProducts(@Body ProductDetailsRequest productDetailsRequest);

    /**
     * These three use a different path root from the others and send form fields instead of a
     * request object.
     */
    @FormUrlEncoded
    @POST("/api/mobile/v1/secure/user/changeNumber/verify")
    Call<Response> verifyChangeNumber(@Field("code") String code, @Field("verificationId") String verificationId);

    @FormUrlEncoded
    @POST("/api/mobile/v1/secure/user/changeEmailId")
    Call<Response> changeEmailId(@Field("emailId") String emailId);

    /**
     * Sends the new number, its country code and a type as three separate form fields.
     */
    @FormUrlEncoded
    @POST("/api/mobile/v1/secure/user/changeNumber")
    Call<Response> changeNumber(@Field("number") String number, @Field("countryCode") String countryCode, @Field("type") String type);

    /**
     * From here each POST method takes one request object as its body, and every method reads the
     * shared Response type.
     */
    @POST("/dev/api/v1/product/promo/get-promo")
    Call<Response> getPromo(@Body PromoCodeRequest promoCodeRequest);

    @POST("/dev/api/v1/product/promo/promo-note")
    Call<Response>  getPromoNotes(@Body MerchantIdRequest merchantIdRequest);

    @POST("/dev/api/v1/user/mobile-verify")
    Call<Response> verifyCode(@Body VerifyRequest verifyRequest);

    @POST("/dev/api/v1/user/mobile-resend-verify")
    Call<Response> verifyCodeResend(@Body VerifyRequest verifyRequest);

    @POST("/dev/api/v1/user/mobile-signin")
    Call<Response> signIn(@Body SignInRequest signInRequest);

    @POST("/dev/api/v1/user/sync-contacts")
    Call<Response> contacts(@Body ContactsList contactsList);

    @POST("/dev/api/v1/product/promo/promo-status")
    Call<Response> setPromoStatus(@Body PromoUsedItRequest promoUsedItRequest);

    /**
     * Sends no body, so no parameter here chooses which user is returned.
     */
    @GET("/dev/api/v1/user/me")
    Call<Response> getMe();

    @POST("/dev/api/v1/user/add-product")
    Call<Response> addProduct(@Body ProductIdRequest productIdRequest);

    @POST("/dev/api/v1/user/remove-product")
    Call<Response> removeProduct(@Body ProductIdRequest productIdRequest);

    /**
     * The chat group methods all send a GroupIdRequest, except sendFirebaseGroupMessage, which
     * sends a SendMessageRequest.
     */
    @POST("/dev/api/v1/chat/group/create")
    Call<Response> createChatGroup(@Body GroupIdRequest groupIdRequest);

    @POST("/dev/api/v1/chat/group/send-message")
    Call<Response> sendFirebaseGroupMessage(@Body SendMessageRequest sendMessageRequest);

    @POST("/dev/api/v1/chat/group/add-user")
    Call<Response> addFirebaseUser(@Body GroupIdRequest groupIdRequest);

    @POST("/dev/api/v1/chat/group/add-products")
    Call<Response> addFirebaseProducts(@Body GroupIdRequest groupIdRequest);

    @POST("/dev/api/v1/chat/group/users")
    Call<Response> getFirebaseUsers(@Body GroupIdRequest groupIdRequest);

    @POST("/dev/api/v1/chat/group/products")
    Call<Response> getFirebaseProducts(@Body GroupIdRequest groupIdRequest);
}
