package com.dralevan.haribhoominews.model;

/**
 * "ctype" of a breadcrumb. No caller reads a member of it, so Gson skips its keys.
 */
public class Ctype {

}
