/*
 * Builds JSON arrays describing stored consent keys and serializes them to text. Each method
 * passes a flag key, that text and yn.o to the inherited a method and casts the result to String.
 * createConsentItem shapes the entries of the longer list.
 */
package app.util;

import ads_mobile_sdk.kz;
import ads_mobile_sdk.yn;

import json.ArrayNode;
import json.ObjectNode;

public final class ConsentSignalsProvider extends yn {
    /**
     * Both bk and sk hold the same key, and type comes from the a field of the kz value; for
     * example, gad_rdp with NUMBER gives an entry whose bk and sk are both gad_rdp and whose type
     * is NUMBER.a.
     */
    public static ObjectNode createConsentItem(String key, kz valueType) {
        ObjectNode item = new ObjectNode();
        item.putString("bk", key);
        item.putString("sk", key);
        item.putValue("type", valueType.a);
        return item;
    }

    /**
     * Holds two checks: gad_has_consent_for_cookies must match "0" and IABTCF_gdprApplies must
     * match "1", both with value type 1.
     */
    public final String getConsentCheckMap() {
        ArrayNode consents = new ArrayNode();

        ObjectNode cookiesItem = new ObjectNode();
        cookiesItem.putString("consent_key", "gad_has_consent_for_cookies");
        cookiesItem.putString("consent_value_match", "0");
        cookiesItem.putValue("consent_value_type", 1);
        consents.add(cookiesItem);

        ObjectNode gdprItem = new ObjectNode();
        gdprItem.putString("consent_key", "IABTCF_gdprApplies");
        gdprItem.putString("consent_value_match", "1");
        gdprItem.putValue("consent_value_type", 1);
        consents.add(gdprItem);

        // toString yields the JSON text of the array, which is the second argument to the flag
        // lookup.
        String consentsStr = consents.toString();
        return (String) a("gads:full_consent_check_map", consentsStr, yn.o);
    }

    /**
     * Lists nineteen keys, each tagged STRING, BOOLEAN or NUMBER.
     */
    public final String getConsentJsonString() {
        ArrayNode consents = new ArrayNode();

        kz stringType = kz.STRING;
        kz booleanType = kz.BOOLEAN;
        kz numberType = kz.NUMBER;

        // The entries appear in the array in the order of these add calls, so reordering them
        // changes the emitted JSON text.
        consents.add(createConsentItem("IABTCF_AddtlConsent", stringType));
        consents.add(createConsentItem("IABConsent_CMPPresent", booleanType));
        consents.add(createConsentItem("IABTCF_CmpSdkID", numberType));
        consents.add(createConsentItem("IABConsent_ConsentString", stringType));
        consents.add(createConsentItem("IABTCF_gdprApplies", numberType));
        consents.add(createConsentItem("IABGPP_HDR_GppString", stringType));
        consents.add(createConsentItem("IABGPP_GppSID", stringType));
        consents.add(createConsentItem("gad_has_consent_for_cookies", numberType));
        consents.add(createConsentItem("IABConsent_ParsedPurposeConsents", stringType));
        consents.add(createConsentItem("personalized_ad_status", stringType));
        consents.add(createConsentItem("IABTCF_PolicyVersion", numberType));
        consents.add(createConsentItem("IABUSPrivacy_String", stringType));
        consents.add(createConsentItem("IABTCF_PurposeConsents", stringType));
        consents.add(createConsentItem("gad_rdp", numberType));
        consents.add(createConsentItem("IABConsent_SubjectToGDPR", stringType));
        consents.add(createConsentItem("IABTCF_TCString", stringType));
        consents.add(createConsentItem("UPTC_UptcString", stringType));
        consents.add(createConsentItem("IABConsent_ParsedVendorConsents", stringType));
        consents.add(createConsentItem("UMP_eids", stringType));

        String consentsStr = consents.toString();
        return (String) a("gads:sp:json_string", consentsStr, yn.o);
    }

    /**
     * Hands the FlagStore to the yn superclass.
     */
    public ConsentSignalsProvider(FlagStore flagStore) {
        super(flagStore);
    }
}
