/*
 * Declares the sales back end's HTTP endpoints as a Retrofit interface. Retrofit builds a proxy of
 * it, and each method call yields a request described by its annotations. Most methods return an
 * RxJava Observable of BaseResponse around the parsed payload, so the Retrofit instance needs an
 * RxJava call adapter and a JSON converter; getOkhttpPolicy returns a plain Call and downLoad a
 * raw ResponseBody. Request data travels as a Map or entity serialized into the JSON body, as path
 * segments, or as query parameters. Many meeting operations have a boxroom twin that differs only
 * in the path prefix.
 */
package com.ralrevia.salesmanagement.net;

import com.ralrevia.salesmanagement.entity.Activities;
import com.ralrevia.salesmanagement.entity.ActivityApprovalBean;
import com.ralrevia.salesmanagement.entity.ActivityApprovalDetalisBean;
import com.ralrevia.salesmanagement.entity.ApprovalPostBean;
import com.ralrevia.salesmanagement.entity.Area;
import com.ralrevia.salesmanagement.entity.AssetKcData;
import com.ralrevia.salesmanagement.entity.BankInfo;
import com.ralrevia.salesmanagement.entity.Banner;
import com.ralrevia.salesmanagement.entity.BusinessInfo;
import com.ralrevia.salesmanagement.entity.ChargeInfo;
import com.ralrevia.salesmanagement.entity.CommonData;
import com.ralrevia.salesmanagement.entity.CompanyAll;
import com.ralrevia.salesmanagement.entity.CompanyInfo;
import com.ralrevia.salesmanagement.entity.CompanySelectEntity;
import com.ralrevia.salesmanagement.entity.ContractDetails;
import com.ralrevia.salesmanagement.entity.ContractList;
import com.ralrevia.salesmanagement.entity.CustInfoStatistics;
import com.ralrevia.salesmanagement.entity.CustomerInfo;
import com.ralrevia.salesmanagement.entity.CustomerSource;
import com.ralrevia.salesmanagement.entity.CustomerStatistics;
import com.ralrevia.salesmanagement.entity.Dept;
import com.ralrevia.salesmanagement.entity.FamilyInfo;
import com.ralrevia.salesmanagement.entity.FilterData;
import com.ralrevia.salesmanagement.entity.FilterTerm;
import com.ralrevia.salesmanagement.entity.IndustryBean;
import com.ralrevia.salesmanagement.entity.KeyValueBean;
import com.ralrevia.salesmanagement.entity.MeetingInfo;
import com.ralrevia.salesmanagement.entity.MeetingSchedule;
import com.ralrevia.salesmanagement.entity.MeetingSummary;
import com.ralrevia.salesmanagement.entity.MemberMap;
import com.ralrevia.salesmanagement.entity.MessageBean;
import com.ralrevia.salesmanagement.entity.MessageTypeBean;
import com.ralrevia.salesmanagement.entity.MettingStatistics;
import com.ralrevia.salesmanagement.entity.MonthTarget;
import com.ralrevia.salesmanagement.entity.PCDBean;
import com.ralrevia.salesmanagement.entity.PerformanceListBean;
import com.ralrevia.salesmanagement.entity.PerformanceRecord;
import com.ralrevia.salesmanagement.entity.PerformanceYearofMonth;
import com.ralrevia.salesmanagement.entity.PersonInfo;
import com.ralrevia.salesmanagement.entity.PersonalAllInfo;
import com.ralrevia.salesmanagement.entity.Plan;
import com.ralrevia.salesmanagement.entity.PlanList;
import com.ralrevia.salesmanagement.entity.SavePerformanceTarget;
import com.ralrevia.salesmanagement.entity.SavePlan;
import com.ralrevia.salesmanagement.entity.SaveVisitRecord;
import com.ralrevia.salesmanagement.entity.SourceReceive;
import com.ralrevia.salesmanagement.entity.StatisticMonth;
import com.ralrevia.salesmanagement.entity.TrackListResult;
import com.ralrevia.salesmanagement.entity.UserInfo;
import com.ralrevia.salesmanagement.entity.event.OrderChangeRecordBean;
import com.ralrevia.salesmanagement.entity.event.TrackListBean;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * With the RxJava adapter each returned Observable is cold: nothing is sent until subscription,
 * and every further subscription sends the request again, so subscribing twice hits the server
 * twice. Connection failures, non-2xx statuses (as HttpException) and bodies the converter cannot
 * parse all arrive through onError rather than being thrown from the method.
 */
public interface ApiService {
    /**
     * An interface field, so it is implicitly public, static and final. Retrofit's builder rejects
     * a base URL whose path does not end in a slash. If this is the base URL, a relative path
     * without a leading slash resolves under the base path, while one with a leading slash
     * resolves from the host root; both forms reach the same place only while this URL has no path
     * of its own.
     */
    String BASR_URL = "https://app.crm.example/";

    /**
     * The query string is fixed inside the relative URL, so callers cannot vary id, cmd or limit.
     * Retrofit accepts literal query text in the path but forbids placeholders there. The
     * Cache-Control header is attached to every request this method builds.
     */
    @Headers("Cache-Control: public, max-age=3600")//缓存一个小时
    @GET("appapi/index/banner/id/1?cmd=home_slider_top&limit=5")
    Observable<BaseResponse<List<String>>> getBanner();

    /**
     * Wraps the policy text in BaseResponse. getOkhttpPolicy requests the same path but yields the
     * body as a bare String.
     */
    @GET("/appUser/private/policy")
    Observable<BaseResponse<String>> getPolicy();

    /**
     * A Call is not reactive: the caller must execute or enqueue it, and a Call instance runs only
     * once, so a retry needs clone(). Producing a String needs a converter on the Retrofit
     * instance that can read the body as one.
     */
    @GET("/appUser/private/policy")
    Call<String> getOkhttpPolicy();

    @GET("/common/column")
    Observable<BaseResponse<List<CommonData>>> getCommonData(@Query("classify") String classify, @Query("id") String id);

    /**
     * Each map entry becomes a query parameter whose value is converted to a string. For example,
     * a map of classify to "x" and id to 3 yields ?classify=x&id=3, in the map's iteration order.
     * Retrofit rejects a null map, key or value with IllegalArgumentException.
     */
    @GET("/common/column")
    Observable<BaseResponse<JsonObject>> getVersionInfo(@QueryMap Map<String,Object> map);

    /**
     * The path ends with a slash, unlike the other /common/column methods, so its request URL
     * differs by that character.
     */
    @GET("/common/column/")
    Observable<BaseResponse<List<KeyValueBean>>> getReasonData(@Query("classify") String classify);

    @GET("/common/column")
    Observable<BaseResponse<List<IndustryBean>>> getIndustry(@Query("classify") String classify,@Query("id") String id);

    /**
     * Same path as the other /common/column methods, but the payload is read as a list of strings,
     * so the converter must be able to read each element as a String.
     */
    @GET("/common/column")
    Observable<BaseResponse<List<String>>> getCommonPlanData(@QueryMap Map<String, Object> map);

    /**
     * Overloads the two-argument getCommonData. Java picks this one when a Map is passed, and both
     * variants parse into the same CommonData list.
     */
    @GET("/common/column")
    Observable<BaseResponse<List<CommonData>>> getCommonData(@QueryMap Map<String, Object> map);

    /**
     * Posts free-form criteria as a JSON body. getCompanyAndMemberDetailsById reaches a related
     * path with the integer in the URL instead; id 42 requests
     * /appUser/companyAndMember/detail/42. Both parse into CustomerInfo.
     */
    @POST("/appUser/companyAndMember/detail")
    Observable<BaseResponse<CustomerInfo>> getCompanyAndMemberDetails(@Body Map<String, Object> map);

    @GET("/appUser/companyAndMember/detail/{id}")
    Observable<BaseResponse<CustomerInfo>> getCompanyAndMemberDetailsById(@Path("id") int id);

    @POST("/common/getAreaByLevel")
    Observable<BaseResponse<List<Area>>> getAreaByLevel(@Body Map<String, Object> map);

    //企业基本信息
    @GET("/appUser/company/query/{id}")
    Observable<BaseResponse<CompanyInfo>> getCompanyInfo(@Path("id") int tenantCompanyId);

    /**
     * These name and member searches return an untyped JsonObject, leaving callers to pull fields
     * out by key. A field the server renames therefore fails only at that lookup, not during
     * parsing.
     */
    @POST("/appUser/company/query/name")
    Observable<BaseResponse<JsonObject>> getSelectCompanyList(@Body Map<String, Object> map);

    @POST("/appUser/member/query/name")
    Observable<BaseResponse<JsonObject>> getSelectMemberList(@Body Map<String, Object> map);

    @POST("/appUser/member/query/all")
    Observable<BaseResponse<JsonObject>> getCompanyMemberAll(@Body Map<String, Object> map);

    /**
     * getExternalCompany and getInternalCompany take the same kind of map and parse into the same
     * CompanySelectEntity list; only the path differs.
     */
    @POST("/appUser/externalCompany/query")
    Observable<BaseResponse<List<CompanySelectEntity>>> getExternalCompany(@Body Map<String, Object> map);

    @POST("/appUser/internalCompany/query")
    Observable<BaseResponse<List<CompanySelectEntity>>> getInternalCompany(@Body Map<String, Object> map);

    /**
     * The int is placed into the URL as one segment, e.g. 7 requests
     * /appUser/organizationMember/query/all/7.
     */
    @GET("/appUser/organizationMember/query/all/{id}")
    Observable<BaseResponse<List<Dept>>> getOrganizationMember(@Path("id") int id);

    //企业业务信息
    @POST("/appUser/companyEnterPriseInfo/query")
    Observable<BaseResponse<BusinessInfo>> getCompanyEnterPriseInfo(@Body Map<String, Object> map);

    @POST("/appUser/companyAll/query")
    Observable<BaseResponse<CompanyAll>> getCompanyAllInfo(@Body Map<String, Object> map);

    //保存信息
    @POST("/appUser/companyAll/save")
    Observable<BaseResponse<Integer>> saveCompanyAllInfo(@Body Map<String, Object> map);

    /**
     * Serializes the whole CompanyInfo entity as the body. Declaring the payload as Object leaves
     * callers only the converter's generic value.
     */
    @POST("/appUser/company/save")
    Observable<BaseResponse<Object>> saveCompanyInfo(@Body CompanyInfo companyInfo);

    @POST("/appUser/register")
    Observable<BaseResponse<Object>> saveRegisterId(@Body Map<String, Object> map);

    @POST("/user/query/password/rule")
    Observable<BaseResponse<Object>> getPwdRule(@Body Map<String, Object> map);

    /**
     * userId travels in the query string, e.g. 5 gives ?userId=5. An int cannot be null, so the
     * parameter is always sent.
     */
    @GET("/appUser/query/tenantUser/detail")
    Observable<BaseResponse<UserInfo>> getUserInfo(@Query("userId") int userId);

    @POST("/appUser/tenantUser/save")
    Observable<BaseResponse<UserInfo>> saveUserInfo(@Body UserInfo userInfo);

    /**
     * DELETE requests here carry no body; the path id alone selects the record, as in the other
     * deletes.
     */
    @DELETE("/appUser/companyBank/delete/{id}")
    Observable<BaseResponse<Object>> deleteCompanyBank(@Path("id") int id);

    @POST("/appUser/companyBank/save")
    Observable<BaseResponse<Integer>> saveCompanyBank(@Body BankInfo bankInfo);

    @POST("/appUser/member/save")
    Observable<BaseResponse<Object>> saveMember(@Body PersonInfo userInfo);

    @GET("/appUser/member/query/{id}")
    Observable<BaseResponse<PersonInfo>> getMemberInfo(@Path("id") int id);

    @GET("/appUser/memberAll/query/{id}")
    Observable<BaseResponse<PersonalAllInfo>> getMemberInfoAll(@Path("id") int id);

    @GET("/appUser/memberMap/query")
    Observable<BaseResponse<List<MemberMap>>> getMemberMap(@QueryMap Map<String, Object> map);

    @DELETE("/appUser/familyMember/delete/{id}")
    Observable<BaseResponse<Object>> deleteFamily(@Path("id") int id);

    @POST("/plan/cancel/{id}")
    Observable<BaseResponse<Object>> cancelPlan(@Path("id") int id);

    @POST("/appUser/familyMember/save")
    Observable<BaseResponse<String>> saveFamilyInfo(@Body FamilyInfo bankInfo);

    @POST("/appUser/archives/transfer")
    Observable<BaseResponse<Object>> transferArchives(@Body Map<String, Object> map);

    @GET("/appUser/familyMember/query/all/{id}")
    Observable<BaseResponse<List<FamilyInfo>>> getFamilyList(@Path("id") int id);

    @GET("/appUser/familyMember/query/{id}")
    Observable<BaseResponse<FamilyInfo>> getFamilyInfo(@Path("id") int id);

    @DELETE("/appUser/member/delete/{id}")
    Observable<BaseResponse<Object>> deletePersonal(@Path("id") int id);

    @POST("/appUser/organization/save")
    Observable<BaseResponse<Object>> saveOrganization(@Body Map<String, Object> map);

    @DELETE("/appUser/organization/delete/{id}")
    Observable<BaseResponse<Object>> deleteOrganization(@Path("id") int id);

    /**
     * The hobby text travels URL-encoded in the query string of a POST, not in the body. A null
     * hobby drops the parameter and leaves a request with neither query nor body content.
     */
    @POST("/appUser/hobby/save")
    Observable<BaseResponse<Object>> saveHobby(@Query("hobby") String hobby);

    /**
     * The payload is parsed into the nested type MessageTypeBean.DataDTO, not the outer
     * MessageTypeBean that getMessageListForType returns.
     */
    @GET("/appUser/query/habit/{id}")
    Observable<BaseResponse<MessageTypeBean.DataDTO>> getGoodHabit(@Path("id") int id);

    /**
     * This path, like plan/save, plan/statistic/month, conditionFilter/save and the
     * contractTemplate paths without a slash, has no leading slash, so it resolves beneath the
     * base URL's path rather than from the host root.
     */
    @POST("plan/finish")
    Observable<BaseResponse<Object>> planComplete(@Body Map<String, Object> map);

    @POST("plan/save")
    Observable<BaseResponse<Object>> savePlan(@Body SavePlan plan);

    /**
     * Serializes the ApprovalPostBean entity as the body, while getApprovaList below sends a map
     * and parses an ActivityApprovalBean.
     */
    @POST("/boxroom/approve")
    Observable<BaseResponse<Object>> approval(@Body ApprovalPostBean postBean);

    @POST("/boxroom/activity/approve/order")
    Observable<BaseResponse<ActivityApprovalBean>> getApprovaList(@Body Map<String, Object> map);

    /**
     * The month string is URL-encoded as a single path segment, so a slash inside it becomes %2F
     * instead of a new segment. A null month throws IllegalArgumentException.
     */
    @GET("plan/statistic/month/{month}")
    Observable<BaseResponse<StatisticMonth>> getPlanStatistic(@Path("month") String month);

    @POST("/plan/form/query")
    Observable<BaseResponse<JsonObject>> getPlanForm(@Body Map<String, Object> map);

    @POST("conditionFilter/save")
    Observable<BaseResponse<Object>> saveCondition(@Body Map<String, Object> map);

    /**
     * A POST with no parameters; it goes out with an empty body.
     */
    @POST("/conditionFilter/queryAll")
    Observable<BaseResponse<List<FilterTerm>>> getConditionAll();

    /**
     * A POST whose only input, userId, is sent in the query string; the body stays empty.
     */
    @POST("/conditionFilter/queryList")
    Observable<BaseResponse<FilterData>> getSelectCondition(@Query("userId") int userId);

    /**
     * queryPlan returns one page as PlanList, while queryPlanSize posts a map to a separate count
     * path whose payload is only an Integer.
     */
    @POST("/plan/query/page")
    Observable<BaseResponse<PlanList>> queryPlan(@Body Map<String, Object> map);

    @POST("/plan/query/cust/page")
    Observable<BaseResponse<PlanList>> getCustPlan(@Body Map<String, Object> map);

    @POST("/plan/query/count")
    Observable<BaseResponse<Integer>> queryPlanSize(@Body Map<String, Object> map);

    @GET("/plan/query/detail/{id}")
    Observable<BaseResponse<Plan>> getPlanDetails(@Path("id") int id);

    /**
     * saveCommunication and saveCompanyPlanCommunication post to the same path. One serializes the
     * SaveVisitRecord entity, the other a free-form map.
     */
    @POST("/plan/communication/save")
    Observable<BaseResponse<Object>> saveCommunication(@Body SaveVisitRecord saveVisitRecord);

    /**
     * getPlanTracks and getPlanTrack hit the same path but read the payload differently: one as an
     * array of TrackListBean, the other as a TrackListResult object. Only the one matching the
     * server's actual shape parses; the other fails through onError.
     */
    @POST("/plan/track")
    Observable<BaseResponse<List<TrackListBean>>> getPlanTracks(@Body Map<String, Object> map);

    @POST("/plan/track")
    Observable<BaseResponse<TrackListResult>> getPlanTrack(@Body Map<String, Object> map);

    @POST("/plan/communication/save")
    Observable<BaseResponse<Object>> saveCompanyPlanCommunication(@Body Map<String, Object> map);

    @POST("/plan/visit/save")
    Observable<BaseResponse<Object>> saveVisit(@Body Map<String, Object> map);

    @POST("/plan/frequency")
    Observable<BaseResponse<JsonObject>> getPlanFrequency(@Body Map<String, Object> map);

    @POST("/appUser/member/setJobStatus")
    Observable<BaseResponse<Object>> setJobStatus(@Body Map<String, Object> map);

    /**
     * Customer lists and dynamics come back as raw JsonObject pages, with paging keys supplied by
     * the caller in the map.
     */
    @POST("/appUser/member/query/page")
    Observable<BaseResponse<JsonObject>> getCustomerList(@Body Map<String, Object> map);

    @POST("/appUser/customerDynamic/query/page")
    Observable<BaseResponse<JsonObject>> getCustomerDynamic(@Body Map<String, Object> map);

    @POST("/meeting/order/cust/query")
    Observable<BaseResponse<JsonObject>> getCustOrderList(@Body Map<String, Object> map);

    /**
     * Returns only an Integer count. The map is sent as the body, like the page queries.
     */
    @POST("/appUser/query/count")
    Observable<BaseResponse<Integer>> queryCustomerSize(@Body Map<String, Object> map);

    /**
     * Scale and type statistics share the AssetKcData element type and the same kind of filter
     * map.
     */
    @POST("/appUser/queryCustScaleStatics")
    Observable<BaseResponse<List<AssetKcData>>> queryCustScaleStatics(@Body Map<String, Object> map);

    @POST("/appUser/queryCustTypeStatics")
    Observable<BaseResponse<List<AssetKcData>>> queryCustTypeStatics(@Body Map<String, Object> map);

    @POST("/appUser/queryCustTotalStatics")
    Observable<BaseResponse<CustomerStatistics>> queryCustTotalStatics(@Body Map<String, Object> map);

    @POST("/meeting/list/page")
    Observable<BaseResponse<JsonObject>> getMeetingList(@Body Map<String, Object> map);

    /**
     * getMeetingForm and getMeetingRevoke send identical requests to the same path with the same
     * body. Only the Java method name tells them apart.
     */
    @POST("/meeting/form/query")
    Observable<BaseResponse<JsonObject>> getMeetingForm(@Body Map<String, Object> map);

    @POST("/meeting/form/query")
    Observable<BaseResponse<JsonObject>> getMeetingRevoke(@Body Map<String, Object> map);


    /**
     * The boxroom list, form and order queries mirror the meeting ones: the same map bodies and
     * JsonObject payloads under the /boxroom prefix.
     */
    @POST("/boxroom/list/page")
    Observable<BaseResponse<JsonObject>> getBoxList(@Body Map<String, Object> map);

    @POST("/boxroom/form/query")
    Observable<BaseResponse<JsonObject>> getBoxForm(@Body Map<String, Object> map);

    @POST("/boxroom/order/cust/query")
    Observable<BaseResponse<JsonObject>> getBoxCustOrderList(@Body Map<String, Object> map);
    /**
     * Count endpoint paired with getBoxOrderList; its payload is a bare Integer.
     */
    @POST("/boxroom/activity/order/count")
    Observable<BaseResponse<Integer>> getBoxOrderListSize(@Body Map<String, Object> map);
    @POST("/boxroom/activity/order")
    Observable<BaseResponse<JsonObject>> getBoxOrderList(@Body Map<String, Object> map);
    /**
     * Meeting activity orders as a JsonObject page, with getOrderListSize as the matching count.
     */
    @POST("/meeting/activity/order")
    Observable<BaseResponse<JsonObject>> getOrderList(@Body Map<String, Object> map);

    @POST("/meeting/activity/order/count")
    Observable<BaseResponse<Integer>> getOrderListSize(@Body Map<String, Object> map);



    /**
     * The activity id goes into the path. The boxroom twin below differs only in its prefix.
     */
    @DELETE("/meeting/activity/delete/{id}")
    Observable<BaseResponse<Object>> deleteActivities(@Path("id") int id);

    @DELETE("/boxroom/activity/delete/{id}")
    Observable<BaseResponse<Object>> deleteBoxActivities(@Path("id") int id);


    /**
     * Batch updates carry their ids and fields in the map body rather than in the path.
     */
    @POST("/meeting/update/batch")
    Observable<BaseResponse<Object>> batchUpdate(@Body Map<String, Object> map);

    @POST("/message/update/batch/id")
    Observable<BaseResponse<Object>> batchMessage(@Body Map<String, Object> map);


    @POST("/meeting/save")
    Observable<BaseResponse<Object>> saveMeeting(@Body Map<String, Object> map);

    @POST("/boxroom/save")
    Observable<BaseResponse<Object>> saveBox(@Body Map<String, Object> map);

    /**
     * The meetingId is placed into the path. Box and meeting details parse into the same
     * MeetingInfo type.
     */
    @GET("/boxroom/meetdetail/{meetingId}")
    Observable<BaseResponse<MeetingInfo>> getBoxDetails(@Path("meetingId") int meetingId);

    @GET("/meeting/meetdetail/{meetingId}")
    Observable<BaseResponse<MeetingInfo>> getMeetingDetails(@Path("meetingId") int meetingId);

    @POST("/meeting/activity/meeting/delete")
    Observable<BaseResponse<Object>> deleteMeeting(@Body Map<String, Object> map);

    @POST("/boxroom/activity/boxroom/delete")
    Observable<BaseResponse<Object>> deleteBox(@Body Map<String, Object> map);


    /**
     * dayOfMonth is URL-encoded as one path segment, so any slash in it is escaped rather than
     * splitting the path.
     */
    @GET("/boxroom/actdetail/{dayOfMonth}")
    Observable<BaseResponse<List<MeetingSchedule>>> actBoxdetail(@Path("dayOfMonth") String dayOfMonth);

    @GET("/meeting/actdetail/{dayOfMonth}")
    Observable<BaseResponse<List<MeetingSchedule>>> actdetail(@Path("dayOfMonth") String dayOfMonth);

    /**
     * Daily summaries take a map body and return MeetingSummary lists. The box variant uses the
     * /boxroom prefix.
     */
    @POST("/meeting/daily/summery")
    Observable<BaseResponse<List<MeetingSummary>>> meetSummery(@Body Map<String, Object> map);

    @POST("/boxroom/daily/summery")
    Observable<BaseResponse<List<MeetingSummary>>> boxSummery(@Body Map<String, Object> map);

    /**
     * timeType is a plain int in the path, e.g. 2 requests /boxroom/statistics/2. Both statistics
     * methods parse into MettingStatistics.
     */
    @GET("/boxroom/statistics/{timeType}")
    Observable<BaseResponse<MettingStatistics>> statisticsBox(@Path("timeType") int timeType);

    @GET("/meeting/statistics/{timeType}")
    Observable<BaseResponse<MettingStatistics>> statisticsMeeting(@Path("timeType") int timeType);

    @POST("/meeting/industry/statics")
    Observable<BaseResponse<List<AssetKcData>>> queryMeetingIndustry(@Body Map<String, Object> map);

    @POST("/boxroom/industry/statics")
    Observable<BaseResponse<List<AssetKcData>>> queryBoxIndustry(@Body Map<String, Object> map);


    /**
     * Sent as GET with the id in the path and no body. The Object payload is left untyped.
     */
    @GET("/boxroom/unshelves/{meetingId}")
    Observable<BaseResponse<Object>> unShelvesBox(@Path("meetingId") int meetingId);

    @GET("/meeting/unshelves/{meetingId}")
    Observable<BaseResponse<Object>> unShelvesMeet(@Path("meetingId") int meetingId);


    @GET("/boxroom/putaway/{meetingId}")
    Observable<BaseResponse<Object>> putAwayBox(@Path("meetingId") int meetingId);

    @GET("/meeting/putaway/{meetingId}")
    Observable<BaseResponse<Object>> putAwayMeet(@Path("meetingId") int meetingId);

    /**
     * Posts the map to /boxroom/up; no meeting counterpart is declared here.
     */
    @POST("/boxroom/up")
    Observable<BaseResponse<Object>> upBox(@Body Map<String, Object> map);

    /**
     * Adding, cancelling and batch-cancelling meetings inside an activity all send map bodies.
     * Each meeting method has a boxroom twin with the same shape.
     */
    @POST("/meeting/activity/meeting/add")
    Observable<BaseResponse<Object>> addActivitiesMeet(@Body Map<String, Object> map);

    @POST("/boxroom/activity/meeting/add")
    Observable<BaseResponse<Object>> addBoxActivitiesMeet(@Body Map<String, Object> map);

    @POST("/meeting/activity/cancel")
    Observable<BaseResponse<Object>> cancelActivities(@Body Map<String, Object> map);

    @POST("/boxroom/activity/cancel")
    Observable<BaseResponse<Object>> cancelBoxActivities(@Body Map<String, Object> map);

    @POST("/meeting/activity/batch/meeting/cancel")
    Observable<BaseResponse<Object>> batchCancelActivities(@Body Map<String, Object> map);

    @POST("/boxroom/activity/batch/meeting/cancel")
    Observable<BaseResponse<Object>> batchCancelBoxActivities(@Body Map<String, Object> map);

    /**
     * Batch and single confirmation use different paths but the same map-body form.
     */
    @POST("/meeting/activity/batch/meeting/confirm")
    Observable<BaseResponse<Object>> confirmBatchMeeting(@Body Map<String, Object> map);

    @POST("/meeting/activity/meeting/confirm")
    Observable<BaseResponse<Object>> confirmMeeting(@Body Map<String, Object> map);

    /**
     * A POST with the activity id in the path and an empty body. urge below follows the same
     * pattern.
     */
    @POST("/meeting/activity/confirm/{activityId}")
    Observable<BaseResponse<Object>> confirmActivities(@Path("activityId") int activityId);

    @POST("/meeting/urge/{id}")
    Observable<BaseResponse<Object>> urge(@Path("id") int id);

    @DELETE("/appUser/company/delete/{id}")
    Observable<BaseResponse<Object>> deleteCompany(@Path("id") int id);

    /**
     * Serializes the whole Activities entity as the body. saveBoxActivities sends the same type to
     * the boxroom path.
     */
    @POST("/meeting/activity/save")
    Observable<BaseResponse<Object>> saveActivities(@Body Activities activities);

    @POST("/boxroom/activity/save")
    Observable<BaseResponse<Object>> saveBoxActivities(@Body Activities activities);

    /**
     * The body is only the nested MeetingsBean, not a whole Activities object, so just that
     * meeting's fields are sent.
     */
    @POST("/meeting/activity/meeting/update")
    Observable<BaseResponse<Object>> updateActivitiesMeet(@Body Activities.MeetingsBean meetingsBean);

    @POST("/boxroom/activity/meeting/update")
    Observable<BaseResponse<Object>> updateBoxActivitiesMeet(@Body Activities.MeetingsBean meetingsBean);

    /**
     * Only the meeting prefix has this time-validation path; the body is a free-form map.
     */
    @POST("/meeting/activity/meeting/time/validate")
    Observable<BaseResponse<Object>> validateTime(@Body Map<String, Object> map);

    @POST("/meeting/activity/update")
    Observable<BaseResponse<Object>> updateActivities(@Body Activities activities);

    @POST("/boxroom/activity/update")
    Observable<BaseResponse<Object>> updateBoxActivities(@Body Activities activities);

    /**
     * The activityId goes into the path, and the result parses into Activities, matching what
     * saveActivities and updateActivities send.
     */
    @GET("/meeting/activity/detail/{activityId}")
    Observable<BaseResponse<Activities>> getActivitiesDetails(@Path("activityId") int activityId);

    @GET("/boxroom/activity/detail/{activityId}")
    Observable<BaseResponse<Activities>> getBoxActivitiesDetails(@Path("activityId") int activityId);

    /**
     * Period queries return untyped JsonObject payloads for meeting and boxroom alike.
     */
    @POST("/meeting/activity/period/query")
    Observable<BaseResponse<JsonObject>> getActivityListForPeriod(@Body Map<String, Object> map);

    @POST("/boxroom/activity/period/query")
    Observable<BaseResponse<JsonObject>> getBoxActivityListForPeriod(@Body Map<String, Object> map);

    //历程记录-获取约办流程顺序
    @GET("/meeting/activity/locus/{id}")
    Observable<BaseResponse<List<OrderChangeRecordBean>>> getOrderChangeRecordForMetting(@Path("id") int activityId);

    /**
     * The boxroom history parses into the same OrderChangeRecordBean list as the meeting history
     * above.
     */
    @GET("/boxroom/activity/locus/{id}")
    Observable<BaseResponse<List<OrderChangeRecordBean>>> getOrderChangeRecordForBoxRoom(@Path("id") int activityId);

    /**
     * Approval details exist only under the meeting prefix and parse into
     * ActivityApprovalDetalisBean.
     */
    @GET("/meeting/activity/approve/detail/{activityId}")
    Observable<BaseResponse<ActivityApprovalDetalisBean>> getActivityAppRovalDetails(@Path("activityId") int activityId);

    @POST("/performance/form/query")
    Observable<BaseResponse<JsonObject>> getPerformanceForm(@Body Map<String, Object> map);

    @POST("/performance/total/year/query/page")
    Observable<BaseResponse<JsonObject>> getYearPerformance(@Body Map<String, Object> map);

    @POST("/performance/total/monthly/query")
    Observable<BaseResponse<List<PerformanceRecord>>> getMonthPerformance(@Body Map<String, Object> map);

    /**
     * dayOfMonth is one URL-encoded path segment; the daily result comes back as a raw JsonObject.
     */
    @GET("/performance/daily/query/{dayOfMonth}")
    Observable<BaseResponse<JsonObject>> getDailyPer(@Path("dayOfMonth") String dayOfMonth);

    @GET("/performance/month/daily/mark/{month}")
    Observable<BaseResponse<List<String>>> getDailyMonthMark(@Path("month") String month);

    /**
     * getTargetPerformanceUser and getNoTargetPerformanceUser take the year as a string path
     * segment and return ChargeInfo lists for the two paths.
     */
    @GET("/performance/targetPerformanceUser/{year}")
    Observable<BaseResponse<List<ChargeInfo>>> getTargetPerformanceUser(@Path("year") String year);

    @GET("/performance/noTargetPerformanceUser/{year}")
    Observable<BaseResponse<List<ChargeInfo>>> getNoTargetPerformanceUser(@Path("year") String year);

    @GET("/performance/daily/query/all/{dayOfMonth}")
    Observable<BaseResponse<List<PerformanceListBean>>> getDailyPerForAll(@Path("dayOfMonth") String dayOfMonth);

    /**
     * The batch save posts one map holding all entries; saveDailyPerformance posts a single entry
     * to a separate path.
     */
    @POST("/performance/daily/save/batch")
    Observable<BaseResponse<JsonObject>> savaPerformanceForAll(@Body Map<String, Object> map);

    @POST("/performance/daily/save")
    Observable<BaseResponse<JsonObject>> saveDailyPerformance(@Body Map<String, Object> map);

    @GET("/performance/years/query")
    Observable<BaseResponse<List<String>>> getPerformanceYear();

    /**
     * The year string is a path segment. Each element of the result is a PerformanceYearofMonth.
     */
    @GET("/performance/target/year/query/{year}")
    Observable<BaseResponse<List<PerformanceYearofMonth>>> getTargetPerformanceList(@Path("year") String year);

    /**
     * Sends the typed SavePerformanceTarget entity; savePerformanceTargets below posts a map to
     * the batch path.
     */
    @POST("/performance/target/save")
    Observable<BaseResponse<JsonObject>> savePerformanceTarget(@Body SavePerformanceTarget savePerformanceTarget);

    @POST("/performance/charge/year/query")
    Observable<BaseResponse<List<PCDBean>>> getPerformanceCompleteDetails(@Body Map<String, Object> map);

    @POST("/performance/charge/target/query")
    Observable<BaseResponse<List<MonthTarget>>> getPerformanceMonthTarget(@Body Map<String, Object> map);

    @POST("/performance/summery/total/year/query")
    Observable<BaseResponse<List<PCDBean>>> getPerformanceTotal(@Body Map<String, Object> map);

    @POST("/performance/target/save/batch")
    Observable<BaseResponse<JsonObject>> savePerformanceTargets(@Body Map<String, Object> map);

    @POST("/performance/industry/statics")
    Observable<BaseResponse<List<AssetKcData>>> queryPerformanceIndustryStatics(@Body Map<String, Object> map);

    /**
     * Ids to delete travel in the map body of a POST, not in the path.
     */
    @POST("/performance/delete/ids")
    Observable<BaseResponse<Object>> deletePerformance(@Body Map<String, Object> map);

    /**
     * A POST with the year in the path and an empty body.
     */
    @POST("/performance/allYear/delete/{year}")
    Observable<BaseResponse<Object>> deleteAllYear(@Path("year") String year);


    /**
     * These customer statistics take the same kind of filter map and differ only in path and
     * element type. Most return CustInfoStatistics lists; queryCustConsumeTypeStatics returns
     * AssetKcData and queryCustDistributeStatics a single CustomerStatistics.
     */
    @POST("/appUser/queryCustProvinceCityStatics")
    Observable<BaseResponse<List<CustInfoStatistics>>> queryCustProvinceCityStatics(@Body Map<String, Object> map);

    @POST("/appUser/queryCustIndustryStatics")
    Observable<BaseResponse<List<CustInfoStatistics>>> queryCustIndustryStatics(@Body Map<String, Object> map);

    @POST("/appUser/queryCustAgeStatics")
    Observable<BaseResponse<List<CustInfoStatistics>>> queryCustAgeStatics(@Body Map<String, Object> map);

    @POST("/appUser/queryCustAttributeStatics")
    Observable<BaseResponse<List<CustInfoStatistics>>> queryCustAttributeStatics(@Body Map<String, Object> map);

    @POST("/appUser/queryCustPositionStatics")
    Observable<BaseResponse<List<CustInfoStatistics>>> queryCustPositionStatics(@Body Map<String, Object> map);

    @POST("/appUser/queryCustNationStatics")
    Observable<BaseResponse<List<CustInfoStatistics>>> queryCustNationStatics(@Body Map<String, Object> map);

    @POST("/appUser/queryCustReligionStatics")
    Observable<BaseResponse<List<CustInfoStatistics>>> queryCustReligionStatics(@Body Map<String, Object> map);

    @POST("/appUser/queryNationalityCustStatics")
    Observable<BaseResponse<List<CustInfoStatistics>>> queryNationalityCustStatics(@Body Map<String, Object> map);


    @POST("/appUser/queryHobbyCustStatics")
    Observable<BaseResponse<List<CustInfoStatistics>>> queryHobbyCustStatics(@Body Map<String, Object> map);

    @POST("/appUser/queryCustConsumeMoneyStatics")
    Observable<BaseResponse<List<CustInfoStatistics>>> queryCustConsumeMoneyStatics(@Body Map<String, Object> map);

    @POST("/appUser/queryCustConsumeFrequencyStatics")
    Observable<BaseResponse<List<CustInfoStatistics>>> queryCustConsumeFrequencyStatics(@Body Map<String, Object> map);

    @POST("/appUser/queryCustConsumeTypeStatics")
    Observable<BaseResponse<List<AssetKcData>>> queryCustConsumeTypeStatics(@Body Map<String, Object> map);

    @POST("/appUser/queryCustPoliticalStatusStatics")
    Observable<BaseResponse<List<CustInfoStatistics>>> queryCustPoliticalStatusStatics(@Body Map<String, Object> map);

    @POST("/appUser/queryCustMaintainStatics")
    Observable<BaseResponse<List<CustInfoStatistics>>> queryCustMaintainStatics(@Body Map<String, Object> map);

    @POST("/appUser/queryCustBirthdayStatics")
    Observable<BaseResponse<List<CustInfoStatistics>>> queryCustBirthdayStatics(@Body Map<String, Object> map);

    @POST("/appUser/queryCustDistributeStatics")
    Observable<BaseResponse<CustomerStatistics>> queryCustDistributeStatics(@Body Map<String, Object> map);


    @Multipart
    @POST("/common/attach/upload")
    Observable<BaseResponse<Banner>> upload(@Part MultipartBody.Part file);

    /**
     * Each list element becomes one part. With an empty list no part is added, and OkHttp refuses
     * to build a multipart body without parts, so the call fails instead of sending.
     */
    @Multipart
    @POST("/common/attaches/upload")
    Observable<BaseResponse<List<Banner>>> uploadImages(@Part List<MultipartBody.Part> files);

    @Streaming
    @GET
    Observable<ResponseBody> downLoad(@Url String endPointUrl);


    //    计划管理-获取约访标签
    @GET("/common/getHistory")
    Observable<BaseResponse<JsonObject>> getHistory();

    //    计划管理-重置标签
    @GET("/common/resetHistory")
    Observable<BaseResponse<JsonObject>> resetHistory();

    //    消息管理-获取全部消息类型
    @GET("/message/query/type/all")
    Observable<BaseResponse<MessageBean>> getAllMessageList();


    //获取部门间负责人信息
    @POST("/common/getDeptChargers")
    Observable<BaseResponse<List<CommonData>>> getChargesData(@Body Map<String, Object> map);

    //获取已有合同列表
    @POST("/appUser/contract/query/all")
    Observable<BaseResponse<List<ContractList>>> getContractForId(@Body Map<String, Object> map);

    //获取合同模板列表
    @POST("contractTemplate/queryList")
    Observable<BaseResponse<List<ContractList>>> getTemplateContractAll(@Body Map<String, Object> map);

    //获取已有合同数量
    @POST("/appUser/contract/query/total")
    Observable<BaseResponse<Integer>> getContractSize(@Body Map<String, Object> map);

    //获取已有合同列表--分页
    @POST("/appUser/contract/query/page")
    Observable<BaseResponse<JsonObject>> getContract(@Body Map<String, Object> map);
    //获取客户来源列表--分页
    @POST("/appUser/customer/query/page")
    Observable<BaseResponse<JsonObject>> getCustomerSourceList(@Body Map<String, Object> map);


    //创建合同保存
    @POST("/appUser/contract/save")
    Observable<BaseResponse<JsonObject>> saveContract(@Body ContractDetails contractDetails);

    //获取历史合同详情
    @GET("/appUser/contract/query/{id}")
    Observable<BaseResponse<ContractDetails>> getContractDetails(@Path("id") int id);



    //删除合同
    @DELETE("/appUser/contract/delete/{id}")
    Observable<BaseResponse<JsonObject>> deleteContractForId(@Path("id") int id);

    //获取合同模板列表--分页
    @POST("/contractTemplate/query/page")
    Observable<BaseResponse<JsonObject>> getTemplateContract(@Body Map<String, Object> map);
    //获取合同模板详情
    @GET("contractTemplate/query/{id}")
    Observable<BaseResponse<ContractDetails>> getTemplateContractDetails(@Path("id") int id);
    //保存合同模板
    @POST("contractTemplate/save")
    Observable<BaseResponse<JsonObject>> saveTemplateContract(@Body ContractDetails contractDetails);
    //删除合同模板
    @DELETE("contractTemplate/delete/{id}")
    Observable<BaseResponse<JsonObject>> deleteTemplateContractForId(@Path("id") int id);


    //公海池查询列表
    @POST("/appUser/publicMember/query/page")
    Observable<BaseResponse<JsonObject>> getPublicMember(@Body Map<String, Object> map);
    //公海池领取
    @POST("/appUser/publicMember/receive")
    Observable<BaseResponse<JsonObject>> publicMemberReceive(@Body Map<String, Object> map);
    //公海池转移
    @POST("/appUser/publicMember/transfer")
    Observable<BaseResponse<JsonObject>> publicMemberTransfer(@Body Map<String, Object> map);
    //公海池批量转移
    @POST("/appUser/publicMember/transfer/batch")
    Observable<BaseResponse<JsonObject>> publicMemberTransferForBatch(@Body Map<String, Object> map);


    //公海池个数查询
    @POST("/appUser/publicMember/queryTotal")
    Observable<BaseResponse<Integer>> getPublicMemberSize(@Body Map<String, Object> map);
    //周计划----按天查询
    @GET("/plan/query/daily/{day}")
    Observable<BaseResponse<List<Plan>>> queryPlanForDay(@Path("day") String day);


    //获取客户来源详情
    @GET("/appUser/customer/query/{id}")
    Observable<BaseResponse<CustomerSource>> getCustomerSourceDetails(@Path("id") int id);


    /**
     * The id goes into the path, and the DELETE carries no body.
     */
    @DELETE("/appUser/customer/delete/{id}")
    Observable<BaseResponse<Object>> deleteCustomerSource(@Path("id") int id);


    //保存客户来源
    @POST("/appUser/customer/save")
    Observable<BaseResponse<Object>> saveCustomerSource(@Body CustomerSource customerSource);

    /**
     * Unlike publicMemberReceive, which returns a JsonObject, this receive parses into the typed
     * SourceReceive.
     */
    @POST("/appUser/customer/receive")
    Observable<BaseResponse<SourceReceive>> customerSourceReceive(@Body Map<String, Object> map);


    /**
     * Pages of messages come back as a JsonObject, while getMessageListForType parses into
     * MessageTypeBean.
     */
    @POST("/message/query/page")
    Observable<BaseResponse<JsonObject>> getMessageList(@Body Map<String, Object> map);

    @POST("/message/query/title")
    Observable<BaseResponse<MessageTypeBean>> getMessageListForType(@Body Map<String, Object> map);

    /**
     * The title is URL-encoded into one path segment, so spaces or slashes in it are escaped
     * rather than splitting the path. A null title throws IllegalArgumentException. The POST body
     * is empty.
     */
    @POST("/message/read/record/title/{title}")
    Observable<BaseResponse<Object>> readAll(@Path("title") String title);

    /**
     * Marks a single message by the id in the path; the POST carries an empty body.
     */
    @POST("/message/read/record/{id}")
    Observable<BaseResponse<Object>> readMessage(@Path("id") int id);

}
