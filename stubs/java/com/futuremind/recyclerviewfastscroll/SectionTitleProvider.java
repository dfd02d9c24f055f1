package com.futuremind.recyclerviewfastscroll;

/**
 * Stand-in for the recyclerviewfastscroll interface SectionTitleProvider: getSectionTitle(position)
 * gives the fast scroller the label of a row.
 */
public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
