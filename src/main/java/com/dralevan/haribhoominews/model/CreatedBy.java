package com.dralevan.haribhoominews.model;

/**
 * "createdBy" of a story's user. No caller reads a member of it, so Gson skips its keys.
 */
public class CreatedBy {

}
