// Replacement for the com.youth banner library (not served by any registry), written from its
// callers: the names of the page-change animations a Banner takes (the callers use Accordion).
package com.youth.banner;

public enum Transformer {
    Accordion
}
