/*
 * Holds a key and a secret that are set through a chained builder. build() passes the builder to
 * the constructor, which reads its two fields through static accessors.
 */
package app.net.model;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AuthInfo {

    public String key;
    public String secret;

    /**
     * The builder's values are copied at this point, so changing the builder afterwards does not
     * touch this instance. Fields left unset on the builder stay null here.
     */
    public AuthInfo(AuthInfoBuilder authInfoBuilder){
        key = AuthInfoBuilder.getKey(authInfoBuilder);
        secret = AuthInfoBuilder.getSecret(authInfoBuilder);
    }

    public String getSecret() {
        return secret;
    }

    public String getKey() {
        return key;
    }

    public static class AuthInfoBuilder {

        public String key;
        public String secret;

        public AuthInfoBuilder setKey(String key){
            this.key = key;
            return this;
        }

        public AuthInfoBuilder setSecret(String secret){
            this.secret = secret;
            return this;
        }

        public AuthInfo build(){
            return new AuthInfo(this);
        }

        /**
         * The accessors are static and take the builder as an argument; the constructor above is
         * their only caller in this file.
         */
        public static String getKey(AuthInfoBuilder builder){
            return builder.key;
        }

        public static String getSecret(AuthInfoBuilder builder){
            return builder.secret;
        }
    }

    @Override
    public String toString() {
        // Prints both fields, each followed by a quote, and closes with a brace.
        return StringDecryptor.decrypt2(new byte[]{}, 108) + key + '\'' +
                StringDecoder.decode(new byte[]{}, 51) + secret + '\'' +
                '}';
    }
}
