package com.futuremind.recyclerviewfastscroll;

/**
 * Stand-in for the recyclerviewfastscroll interface SectionTitleProvider, under the short name
 * this app's callers use: a(position) gives the fast scroller the label of a row.
 */
public interface g_2 {
    String a(int position);
}
