/*
 * Base class for ad requests. It passes its six collections on to the shared request constructor.
 * It also fixes two values that are the same for every instance: a requester type string and a
 * request type constant.
 */
package app.ads;

import ads_mobile_sdk.hv0;

import android.os.Bundle;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import app.requests.BaseRequest;

public abstract class AbstractAdRequest extends BaseRequest {
   public final String requesterType;
   public final hv0 requestType;

   public AbstractAdRequest(
      LinkedHashSet customAdTypes,
      LinkedHashMap enableCustomClickGestureAdTypes,
      Bundle customEventsAdapterBundle,
      HashSet avoidedPartners,
      HashSet unifiedNativeAdLoaders,
      LinkedHashMap urlsToOverride) {
      // The first superclass argument is always null here. The six constructor arguments follow in
      // the order they were received.
      super(
         null,
         customAdTypes,
         enableCustomClickGestureAdTypes,
         customEventsAdapterBundle,
         avoidedPartners,
         unifiedNativeAdLoaders,
         urlsToOverride);
      this.requesterType = "requester_type_6";
      this.requestType = hv0.SCAR_REQUEST_TYPE_PAW;
   }
}
