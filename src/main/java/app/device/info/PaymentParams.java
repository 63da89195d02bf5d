/*
 * Holds the settings of one payment request as public fields with defaults, filled either from a
 * string map by the map constructor or by setters, with payType and payAttribute optionally taken
 * from a PayAgent through applyPayInfo. Map keys are compared against strings produced by
 * StringDecoder.decode or StringDecryptor.decrypt2 calls. toMap turns an instance back into a
 * string map, writing the fixed fields first and then the extras, so extras can override them. The
 * fields are public and unsynchronized, so direct writes bypass the setters' null-to-empty
 * handling.
 */
package app.device.info;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.sdk.pay.PayAgent;

import java.util.HashMap;
import java.util.Map;

public class PaymentParams{

    public int mode            = 1;
    public int payType         = 0x00;
    /**
     * Stays -1 until applyPayInfo copies a value from a PayAgent; neither the map constructor nor
     * any setter writes it.
     */
    public int payAttribute    = -1;
    public String title        = "";
    public int count           = 0;
    public String params       = "";
    public String desc         = "";
    /**
     * -4 is not a case in setStatus, so with the default status the message stays "".
     */
    public int status          = -4;
    public String imageUrl     = "";
    public String message      = "";
    public String reference    = "";
    public int retries         = 0;
    public float weight        = 0f;
    public float scale         = 1f;
    public String token        = "";
    public String callbackUrl  = "";
    /**
     * getExtras returns this same map, so changes made by callers through it also show up in
     * toMap.
     */
    public HashMap<String, String> extras = new HashMap<>();

    public PaymentParams(){

    }

    // Known keys fill the matching fields; any other key is kept as an extra.
    public PaymentParams(HashMap<String, String> input){
        // The raw Map.Entry needs the casts below, and a null key or value skips the entry instead
        // of failing.
        for(Map.Entry e: input.entrySet()){
            String key = (String) e.getKey();
            String value = (String) e.getValue();
            if(key == null || value == null){
                continue;
            }
            // The first matching branch wins, and the key strings are recomputed for every entry.
            // A non-numeric value for an int or float field makes parseInt or parseFloat throw
            // NumberFormatException, which aborts construction. HashMap iteration order is
            // unspecified, so if both the status key (with -1, -2 or -3) and the message key are
            // present, the final message is whichever was applied last.
            if(key.equals(StringDecoder.decode(new byte[]{}, 3))){ this.setStatus(Integer.parseInt(value)); }
            else if(key.equals(StringDecryptor.decrypt2(new byte[]{}, 110))){ this.setWeight(Float.parseFloat(value)); }
            else if(key.equals(StringDecoder.decode(new byte[]{}, 135))){ this.setPayType(Integer.parseInt(value)); }
            else if(key.equals(StringDecoder.decode(new byte[]{}, 224))){ this.setCount(Integer.parseInt(value)); }
            else if(key.equals(StringDecoder.decode(new byte[]{}, 86))){ this.setParams(value); }
            else if(key.equals(StringDecoder.decode(new byte[]{}, 209))){ this.setMessage(value); }
            else if(key.equals(StringDecryptor.decrypt2(new byte[]{}, 193))){ this.setImageUrl(value); }
            else if(key.equals(StringDecryptor.decrypt2(new byte[]{}, 252))){ this.setDesc(value); }
            else if(key.equals(StringDecryptor.decrypt2(new byte[]{}, 209))){ this.setReference(value); }
            else if(key.equals(StringDecryptor.decrypt2(new byte[]{}, 198))){ this.setRetries(Integer.parseInt(value)); }
            else if(key.equals(StringDecoder.decode(new byte[]{}, 186))){ this.setToken(value); }
            else if(key.equals(StringDecoder.decode(new byte[]{}, 190))){ this.setCallbackUrl(value); }
            else if(key.equals(StringDecryptor.decrypt2(new byte[]{}, 148))){ this.setMode(Integer.parseInt(value)); }
            else if(key.equals(StringDecryptor.decrypt2(new byte[]{}, 161))){ this.setTitle(value); }
            else if(key.equals(StringDecoder.decode(new byte[]{}, 48))){ this.setScale(Float.parseFloat(value)); }
            else { this.putExtra(key, value); }
        }
    }

    // Known status codes also set a default message.
    public void setStatus(int status){
        this.status = status;
        // Status values other than -1, -2 and -3, such as 0 or -4, leave the current message
        // untouched.
        switch(status){
            case -1: this.message = StringDecryptor.decrypt2(new byte[]{}, 236); break;
            case -2: this.message = StringDecoder.decode(new byte[]{}, 205); break;
            case -3: this.message = StringDecoder.decode(new byte[]{}, 112); break;
        }
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public int getMode() {
        return mode;
    }

    public void putExtra(String key, String value){
        this.extras.put(key, value);
    }

    /**
     * Overwrites any payType set earlier, including one read by the map constructor.
     */
    public void applyPayInfo(PayAgent sm){
        payType = sm.getPayType();
        payAttribute = sm.getPayAttribute();
    }

    public int getPayType() {
        return payType;
    }

    public float getScale() {
        return scale;
    }

    public String getDesc() {
        return desc;
    }

    public int getCount() {
        return count;
    }

    public String getParams() {
        return params;
    }

    public int getRetries() {
        return retries;
    }

    public float getWeight() {
        return weight;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getToken() {
        return token;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getPayAttribute() {
        return payAttribute;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getReference() {
        return reference;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setImageUrl(String imageUrl) {
        // Only imageUrl, message and reference turn null into ""; the other String setters store
        // null as given.
        this.imageUrl = imageUrl == null ? "" : imageUrl;
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setReference(String reference) {
        this.reference = reference == null ? "" : reference;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * String fields wrapped in String.valueOf become the text "null" when null, while desc,
     * imageUrl, reference, token and callbackUrl are put as-is and may map to null.
     */
    public static HashMap<String, String> toMap(PaymentParams toConvert){
        // Fills the map through an instance initializer of an anonymous HashMap subclass, so the
        // returned object is that subclass rather than a plain HashMap.
        HashMap<String, String> result = new HashMap<String, String>(){{
            put(StringDecryptor.decrypt2(new byte[]{}, 137), String.valueOf(toConvert.getMode()));
            put(StringDecryptor.decrypt2(new byte[]{}, 153), String.valueOf(toConvert.getPayType()));
            put(StringDecryptor.decrypt2(new byte[]{}, 81), String.valueOf(toConvert.getPayAttribute()));
            put(StringDecryptor.decrypt2(new byte[]{}, 32), String.valueOf(toConvert.getTitle()));
            put(StringDecoder.decode(new byte[]{}, 236), String.valueOf(toConvert.getCount()));
            put(StringDecoder.decode(new byte[]{}, 228), String.valueOf(toConvert.getParams()));
            put(StringDecryptor.decrypt2(new byte[]{}, 168), toConvert.getDesc());
            put(StringDecoder.decode(new byte[]{}, 54), String.valueOf(toConvert.getStatus()));
            put(StringDecoder.decode(new byte[]{}, 41), toConvert.getImageUrl());
            put(StringDecryptor.decrypt2(new byte[]{}, 235), String.valueOf(toConvert.getMessage()));
            put(StringDecryptor.decrypt2(new byte[]{}, 55), toConvert.getReference());
            put(StringDecryptor.decrypt2(new byte[]{}, 47), String.valueOf(toConvert.getRetries()));
            put(StringDecoder.decode(new byte[]{}, 139), String.valueOf(toConvert.getWeight()));
            put(StringDecoder.decode(new byte[]{}, 216), String.valueOf(toConvert.getScale()));
            put(StringDecryptor.decrypt2(new byte[]{}, 26), toConvert.getToken());
            put(StringDecryptor.decrypt2(new byte[]{}, 159), toConvert.getCallbackUrl());
        }};
        // Extras are added after the fixed fields, so an extra whose key equals a fixed key
        // replaces that value. For example, an extra with the same key as the status entry
        // overrides String.valueOf(getStatus()).
        for (Map.Entry e: toConvert.getExtras().entrySet()) {
            Object key = e.getKey();
            Object value = e.getValue();
            // An empty or null key and a null value are dropped rather than copied into the
            // result.
            if(key == null || key.equals("") || value == null){
                continue;
            }
            result.put((String)key, (String)value);
        }
        return result;
    }

}
