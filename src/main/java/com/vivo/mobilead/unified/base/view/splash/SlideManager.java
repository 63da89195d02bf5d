/*
 * Adds an invisible touch layer for ads whose active button is a slide. The layer records each
 * gesture into an ISlideManager, and the same instance goes to the action view manager. When the
 * finger lifts, the farthest distance from the first point (in dp) is checked against the button's
 * threshold. Only then does the listener hear onSlide, with the distance and the touch
 * coordinates. Callers keep the returned id and pass it back as oldId next time, so the earlier
 * layer is removed before a new one is added.
 */
package com.vivo.mobilead.unified.base.view.splash;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.util.Pair;
import android.widget.RelativeLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.ad.model.ActiveButton;
import com.vivo.ad.model.AreaSize;
import com.vivo.ad.view.VivoActionViewManager;
import com.vivo.mobilead.model.Analysis;
import com.vivo.mobilead.model.Constants;

/**
 * Lays a transparent layer over an ad's slide area when its action is a slide: the layer follows the gesture and
 * hands a slide that reaches the threshold to the InteractionListener.
 */
public class SlideManager {

    /** Replaces the layer with id oldId (if any) and returns the new layer's id, or -1 when the ad has no slide. */
    public static int addSlideLayerIfNeed(final InteractionListener listener, int oldId, ADItemData adItemData, Context context,
                                          ViewGroup parent, VivoActionViewManager actionViewManager) {
        // An oldId of -1 means there is no earlier layer. Otherwise the old layer is removed
        // first, so repeated calls do not stack layers; this happens even when the new ad turns
        // out to have no slide.
        if (oldId != -1) {
            View old = parent.findViewById(oldId);
            if (old != null) {
                parent.removeView(old);
            }
        }
        final ActiveButton activeButton = adItemData == null ? null : adItemData.getActiveButton();
        if (activeButton == null || !activeButton.isSlideType()) {
            return -1;
        }
        // There is one ISlideManager per layer. Handing it to actionViewManager gives that manager
        // the same object that collects this layer's points.
        final ISlideManager slideManager = new ISlideManager(context, activeButton);
        if (actionViewManager != null) {
            actionViewManager.setSlideManager(slideManager);
        }
        View layer = new View(context);
        // The generated id lets the caller find and remove this exact layer on the next call.
        layer.setId(View.generateViewId());
        AreaSize area = activeButton.getSlideArea();
        RelativeLayout.LayoutParams lp;
        // A usable area is placed from the parent's bottom-left corner. Width and height are the
        // converted sizes, posX is the left margin and posY the bottom margin, so a posY of 40
        // puts the layer's bottom edge 40 px above the parent's bottom. Without a usable area the
        // layer covers the whole parent.
        if (area != null && area.isUsable()) {
            lp = new RelativeLayout.LayoutParams((int) area.getConvertedWidth(), (int) area.getConvertedHeight());
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.leftMargin = (int) area.getConvertedPosX();
            lp.bottomMargin = (int) area.getConvertedPosY();
        } else {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        layer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each down starts a fresh gesture, so points from an earlier touch never
                        // add to this one's distance.
                        slideManager.clearCoordinateArray();
                        slideManager.addCoordinateArray(new Pair<>(event.getRawX(), event.getRawY()));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        slideManager.addCoordinateArray(new Pair<>(event.getRawX(), event.getRawY()));
                        break;
                    case MotionEvent.ACTION_UP:
                        slideManager.addCoordinateArray(new Pair<>(event.getRawX(), event.getRawY()));
                        // Raw screen coordinates are used. For example, points (0,0) and (60,80)
                        // at density 2 give hypot 100 px / 2 = 50 dp, which reaches the default
                        // threshold of 10 dp.
                        double distance = slideManager.getCurrentMaxSlideDistance(activeButton);
                        if (slideManager.isSlideDistanceReached(distance) && listener != null) {
                            listener.onSlide(v, new Analysis().setDistance(distance)
                                    .setRawX((int) event.getRawX()).setRawY((int) event.getRawY())
                                    .setX((int) event.getX()).setY((int) event.getY())
                                    .setTriggerAction(Constants.TriggerAction.SLIDE).setNative(v));
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, including the down. That keeps move and up
                // events coming to this layer, and views beneath it get no touches inside its
                // area.
                return true;
            }
        });
        parent.addView(layer, lp);
        return layer.getId();
    }
}
