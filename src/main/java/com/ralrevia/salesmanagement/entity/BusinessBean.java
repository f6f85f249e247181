/*
 * Maps a JSON response with capitalized keys onto fields through Gson's @SerializedName: a
 * rotation angle, a list of name and value entries, a request id and a Base64 image string. The
 * nested DTO holds each name and value pair. Both classes only store values and print them.
 */
package com.ralrevia.salesmanagement.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusinessBean {

  /**
   * The Java field name may change freely, but the annotation string must match the JSON key
   * exactly, or the value is left at its default.
   */
  @SerializedName("Angle")
  private int angle;
  @SerializedName("BusinessCardInfos")
  private List<BusinessCardInfosDTO> businessCardInfos;
  @SerializedName("RequestId")
  private String requestId;
  /**
   * toString includes this string in full, so its log output grows with the encoded image size.
   */
  @SerializedName("RetImageBase64")
  private String retImageBase64;

  public int getAngle() {
    return angle;
  }

  public void setAngle(int angle) {
    this.angle = angle;
  }

  public List<BusinessCardInfosDTO> getBusinessCardInfos() {
    return businessCardInfos;
  }

  public void setBusinessCardInfos(
          List<BusinessCardInfosDTO> businessCardInfos) {
    this.businessCardInfos = businessCardInfos;
  }

  public String getRequestId() {
    return requestId;
  }

  public void setRequestId(String requestId) {
    this.requestId = requestId;
  }

  public String getRetImageBase64() {
    return retImageBase64;
  }

  public void setRetImageBase64(String retImageBase64) {
    this.retImageBase64 = retImageBase64;
  }

  @Override
  public String toString() {
    return "BusinessBean{" +
            "angle=" + angle +
            ", businessCardInfos=" + businessCardInfos +
            ", requestId='" + requestId + '\'' +
            ", retImageBase64='" + retImageBase64 + '\'' +
            '}';
  }

  /**
   * Declared static, so instances exist without an enclosing BusinessBean; each one holds one Name
   * and Value pair from the JSON list.
   */
  public static class BusinessCardInfosDTO {

    @SerializedName("Name")
    private String name;

    @SerializedName("Value")
    private String value;

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return "BusinessCardInfosDTO{" +
              ", name='" + name + '\'' +
              ", value='" + value + '\'' +
              '}';
    }
  }
}
