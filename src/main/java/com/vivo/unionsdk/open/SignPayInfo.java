/*
 * Holds an agreement pay order's agreement number and uid and turns them into request parameters.
 */
package com.vivo.unionsdk.open;

import java.util.HashMap;
import java.util.Map;

/** A signed (agreement) pay order. */
public class SignPayInfo {
    private String cpAgreementNo;
    private String uid;

    /** Whether the order has what an agreement needs. */
    public boolean check() {
        // Only a non-null, non-empty agreement number passes; uid is not checked.
        return cpAgreementNo != null && !cpAgreementNo.isEmpty();
    }

    public String getCpAgreementNo() {
        return cpAgreementNo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Map<String, String> toMapParams() {
        Map<String, String> params = new HashMap<>();
        // Both keys are always present, null values included, unlike VivoPayInfo, which leaves
        // unset fields out.
        params.put("cpAgreementNo", cpAgreementNo);
        params.put("uid", uid);
        return params;
    }
}
