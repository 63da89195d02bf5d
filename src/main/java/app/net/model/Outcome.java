/*
 * A result with a code, a success flag, a message, a token and a detail. It is made through
 * OutcomeBuilder, whose build() passes itself to the constructor, which copies the fields through
 * static accessors. The builder has no token setter, so token comes from its public field and is
 * null unless that field is assigned directly. setToken and setDetail can change those values
 * after building.
 */
package app.net.model;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class Outcome {

    /**
     * These defaults are overwritten in the constructor with the builder's values, which default
     * the same way.
     */
    public int code = -1;
    public String message;
    public String token;
    public String detail;
    public boolean success = false;

    public Outcome(OutcomeBuilder outcomeBuilder){
        // The accessors are static and are called through the instance; each reads the field of
        // the builder passed to it.
        this.code = outcomeBuilder.getCode(outcomeBuilder);
        this.message = outcomeBuilder.getMessage(outcomeBuilder);
        this.success = outcomeBuilder.isSuccess(outcomeBuilder);
        this.token = outcomeBuilder.getToken(outcomeBuilder);
        this.detail = outcomeBuilder.getDetail(outcomeBuilder);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }


    public String getToken() {
        return token;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail(){
        return this.detail;
    }

    public static class OutcomeBuilder {

        /**
         * On an empty builder, build() gives code -1, success false and null strings.
         */
        public int code = -1;
        public String message;
        public String token;
        public String detail;
        public boolean success = false;

        public OutcomeBuilder setDetail(String detail) {
            this.detail = detail;
            return this;
        }

        public OutcomeBuilder() {

        }

        public OutcomeBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public OutcomeBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        public OutcomeBuilder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public Outcome build(){
            return new Outcome(this);
        }

        public static String getDetail(OutcomeBuilder b) {
            return b.detail;
        }

        public static String getToken(OutcomeBuilder b) {
            return b.token;
        }

        public static int getCode(OutcomeBuilder b) {
            return b.code;
        }

        public static boolean isSuccess(OutcomeBuilder b) {
            return b.success;
        }

        public static String getMessage(OutcomeBuilder b) {
            return b.message;
        }
    }

    @Override
    public String toString() {
        // The order is code, message, success, detail and token. The string values are each closed
        // by a quote, and the whole ends with a brace.
        return StringDecoder.decode(new byte[]{}, 165)+ code + StringDecoder.decode(new byte[]{}, 151)+ message + '\'' +
                StringDecoder.decode(new byte[]{}, 168)+ success +
                StringDecryptor.decrypt2(new byte[]{}, 107)+ detail + '\'' +
                StringDecoder.decode(new byte[]{}, 83)+ token + '\'' +
                '}';
    }
}
