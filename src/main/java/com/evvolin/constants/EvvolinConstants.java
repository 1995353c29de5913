package com.evvolin.constants;

/**
 * State shared by the live player's classes.
 */
public class EvvolinConstants {

    /** Set when the hosting screen releases the player; a new player clears it. */
    public static boolean isPlayerReleased;
}
