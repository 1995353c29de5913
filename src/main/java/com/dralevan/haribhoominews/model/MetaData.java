package com.dralevan.haribhoominews.model;

/**
 * "meta_data" of a story. No caller reads a member of it, so Gson skips its keys.
 */
public class MetaData {

}
