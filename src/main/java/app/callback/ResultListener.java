package app.callback;

import app.net.model.ContactProfile;
import app.net.model.Outcome;

/** The answer to an order query: the outcome and the order it was about. */
public interface ResultListener {
    void onResult(Outcome result, ContactProfile output);
}
