/*
 * Carries the user name, open id and token from a vivo login as a LoginData object, which the
 * setters fill and toString renders.
 */
package app.account.login;

import app.crypto.StringDecryptor;
import app.injection.ads.callback.LoginData;

public class LoginInfo implements LoginData {

    public String userName;

    public String openId;

    public String token;

    public void setToken(String token) {
        this.token = token;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Puts a decrypted label before each field, closes each value with a single quote and ends the
     * text with a brace.
     */
    @Override
    public String toString() {
        return StringDecryptor.decrypt2(new byte[]{}, 14) + userName + '\'' + StringDecryptor.decrypt2(new byte[]{}, 202) + openId + '\'' + StringDecryptor.decrypt2(new byte[]{}, 153) + token + '\'' + '}';
    }
}
