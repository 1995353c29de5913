package com.dralevan.haribhoominews.model;

/**
 * "publishedBy" of a story's user. No caller reads a member of it, so Gson skips its keys.
 */
public class PublishedBy {

}
