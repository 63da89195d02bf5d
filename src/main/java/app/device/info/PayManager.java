package app.device.info;

import android.content.Context;

import com.o.vivopay.VivoPayChannel;
import com.sdk.pay.PayAgent;

import org.greenrobot.eventbus.EventBus;

import app.activity.StatusResult;
import app.config.loader.KvStore;
import app.config.loader.Logger;
import app.net.model.ContactProfile;
import app.net.model.Outcome;

/**
 * The app's pay channel: VivoPayChannel (pay type 107, the type SdkApplication names), with the
 * monthly quota of QuotaManager. Pay results go to the engine as StatusResult 11 (status, product id,
 * amount, order id), paid orders found at launch as StatusResult 26 (order number, order id).
 */
public final class PayManager {
    private static final String TAG = "PayManager";
    private static final String CONSUME_SWITCH = "pay_consume_switch";
    private static final PayManager INSTANCE = new PayManager();
    private final VivoPayChannel agent = new VivoPayChannel();
    private PaymentParams lastResult;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public VivoPayChannel getPayAgent() {
        return agent;
    }

    /** Starts the channel with the game's activity (its fee table, and the SDK for an in-app activity). */
    public void init(Context context) {
        if (agent.mPayAgentRecord == null) {
            agent.mPayAgentRecord = new QuotaManager();
            agent.mPayAgentRecord.loadUsage("pay_quota");
        }
        agent.init(context);
    }

    public void notifyInitFinish(PayAgent payAgent) {
        Logger.logDebug(TAG, "pay channel ready: " + payAgent.getPayType() + ", fee items " + payAgent.getFeeInfo().getEntryCount());
    }

    public void handleLaunchConsume(Outcome result, ContactProfile output) {
        if (result.isSuccess()) {
            EventBus.getDefault().post(new StatusResult(26, result.getDetail(), output.getTitle()));
        }
    }

    public void onPayResult(PaymentParams result) {
        lastResult = result;
        EventBus.getDefault().post(new StatusResult(11, String.valueOf(result.getStatus()), result.getTitle(),
                String.valueOf(result.getCount()), result.getImageUrl()));
    }

    /** The last pay result; null before any. */
    public PaymentParams getLastResult() {
        return lastResult;
    }

    public boolean getConsumeOrderSwitch() {
        return KvStore.getBoolean(CONSUME_SWITCH, false);
    }

    public void setConsumeOrderSwitch(boolean on) {
        KvStore.putBoolean(CONSUME_SWITCH, on);
    }
}
