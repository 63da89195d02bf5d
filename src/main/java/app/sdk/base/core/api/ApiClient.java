package app.sdk.base.core.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.config2.AppConfig;

/**
 * The game service's pages and the privacy-agreement setting: the user agreement, the privacy
 * policy and the third-party list of a company, opened from the game server in the browser.
 */
public final class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /** How refusing the agreement is handled (2 to 6, see ProtocolDialogActivity); -1 when not set. */
    public int getAgreementFlag() {
        return AppConfig.getInstance().getAgreementFlag();
    }

    public void openUserAgreement(Activity activity, int companyIndex) {
        open(activity, "user_agreement", companyIndex);
    }

    public void openPrivacyPolicy(Activity activity, int companyIndex) {
        open(activity, "privacy_policy", companyIndex);
    }

    public void openThirdPartyList(Activity activity, int companyIndex) {
        open(activity, "third_party_list", companyIndex);
    }

    private static void open(Activity activity, String page, int companyIndex) {
        Uri uri = Uri.parse(AppConfig.getInstance().getServerUrl() + "/agreement/" + page + ".html?company=" + companyIndex);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
