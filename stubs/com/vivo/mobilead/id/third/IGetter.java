// Stand-in for the OAID reader of other phones that the ad SDK carries (id.third, not here): the listener of its answer.
package com.vivo.mobilead.id.third;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
