package com.vivo.ad.model;

/**
 * One ad network that serves a position: its network (ParserField.MediaSource), its position id
 * there, its priority and its share of the shows.
 */
public class PositionUnit {
    public String posId;
    public int priority;
    public float showFactor;
    public int sourceType;

    public PositionUnit(String posId, int priority, float showFactor, int sourceType) {
        this.posId = posId;
        this.priority = priority;
        this.showFactor = showFactor;
        this.sourceType = sourceType;
    }
}
