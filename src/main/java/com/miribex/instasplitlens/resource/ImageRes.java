package com.miribex.instasplitlens.resource;

/**
 * An image entry of the icon row.
 */
public class ImageRes extends TRes {
}
