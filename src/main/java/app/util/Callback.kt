/*
 * Single-method hook that the timer helpers call each time they fire.
 */
package app.util;

interface Callback {
    fun call()
}
