/*
 * Holds one panel entry's package name, used both for launching and for its label.
 */
package com.miribex.instasplitlensd.overlay.model;

/**
 * One entry of the panel: an app, named by its package name.
 */
public class SplitItem {
    public String name;
}
