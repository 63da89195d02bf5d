/*
 * Command "registerLogin", carrying the account's userId, accessToken, openId and extField; a null
 * value is stored as null, not as the text "null".
 */
package com.vivo.unionsdk.cmd;

public class RegisterLoginCommand extends BaseCommand {
    public RegisterLoginCommand() {
        super("registerLogin");
    }

    public void setCommandParams(String userId, String accessToken, String openId, String extField) {
        put("userId", userId);
        put("accessToken", accessToken);
        put("openId", openId);
        put("extField", extField);
    }
}
