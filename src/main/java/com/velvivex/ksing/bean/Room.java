package com.velvivex.ksing.bean;

/**
 * A live room shown in the feed; label is the room's tag text.
 */
public class Room {
    public String label;
}
