package com.dralevan.haribhoominews.model;

/**
 * "primary_category" of a story. No caller reads a member of it, so Gson skips its keys.
 */
public class PrimaryCategory {

}
