package com.vivo.mobilead.util;

import com.vivo.ad.model.PositionUnit;
import com.vivo.mobilead.unified.base.FilterCallback;
import com.vivo.mobilead.unified.base.FilterTask;

import java.util.HashMap;

/**
 * The native union request's worker: FilterTask's job (pick the network whose ad wins among the
 * wraps' answers, or fail when the time is up) for the native wraps.
 */
public class UnionWorker<T> extends FilterTask {

    /** The native union wrap hears the pick as FilterTask's callers do. */
    public interface UnionWorkerCallback extends FilterCallback {
    }

    public UnionWorker(HashMap<Integer, PositionUnit> positionUnits, HashMap<Integer, T> wraps, String reqId,
                       String posId) {
        super(positionUnits, reqId, posId);
    }
}
