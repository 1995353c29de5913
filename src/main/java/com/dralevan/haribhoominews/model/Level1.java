package com.dralevan.haribhoominews.model;

/**
 * "level1" of a category. No caller reads a member of it, so Gson skips its keys.
 */
public class Level1 {

}
