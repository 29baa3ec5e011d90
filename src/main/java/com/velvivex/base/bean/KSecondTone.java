package com.velvivex.base.bean;

/**
 * One second of the sermon recording timeline with its tone levels; second -1 is a blank lead-in
 * block.
 */
public class KSecondTone {
    private int second;
    private int[] tones;

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int[] getTones() {
        return tones;
    }

    public void setTones(int[] tones) {
        this.tones = tones;
    }
}
