/*
 * Holds app-wide constants: keys naming the dictionary lists the app fetches, credential and
 * app-id slots for external SDKs, login-storage keys with the SP_ prefix, and two mutable static
 * settings. Nothing here has logic; other classes read these fields directly.
 */
package com.ralrevia.salesmanagement;

public class Constants
{
    /**
     * Some values differ from their field names, e.g. amount_forecast_list holds
     * CUSTOMER_CONSUME_FEE and character_classify_list holds CUSTOMER_CHARACTER, so use the field
     * and do not assume the value repeats the name.
     */
    public static final String amount_forecast_list="CUSTOMER_CONSUME_FEE";
    public static final String company_attribute_classify_list="company_attribute_classify_list";
    public static final String customer_source_list="customer_source";
    public static final String industry_classify_list="industry_classify_list";
    public static final String wealth_classify_list="CUSTOMER_WEALTH";
    public static final String consumer_classify_list="consumer_classify_list";
    public static final String country_classify_list="country_classify_list";
    public static final String hobby_classify_list="hobby_classify_list";
    public static final String nation_classify_list="nation_classify_list";
    public static final String politicalstatus_classify_list="politicalstatus_classify_list";
    public static final String religion_classify_list="religion_classify_list";
    public static final String character_classify_list="CUSTOMER_CHARACTER";
    public static final String dept_charges_list="dept_charges_list";
    public static final String dept_charge_list="dept_charge_list";
    public static final String tenant_dept_list="tenant_dept_list";
    public static final String user_tenant_list="user_tenant_list";

    public static final String apppId="YOUR_TENCENT_APP_ID";

    public static final String secretKey="YOUR_SECRET_KEY";
    public static final String secretId="YOUR_SECRET_ID";

    /**
     * CLASHTAB and DEVICE_FIRM are not final, so any class can change them at runtime and every
     * reader sees that shared value; DEVICE_FIRM starts at -1.
     */
    public static boolean CLASHTAB = true;

    public static final String SP_LOGIN = "login_info";
    public static final String SP_ISREMEMBER = "login_remember";
    public static final String SP_PHONE = "login_Phone";
    public static final String SP_PASSWORD = "login_password";

    public static int DEVICE_FIRM = -1;

    public static final String WECHATAPPID = "YOUR_WECHAT_APP_ID";
}
