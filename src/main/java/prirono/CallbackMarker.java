/*
 * Declares a Callback subtype that adds no members of its own.
 */
package prirono;

public interface CallbackMarker extends Callback 
{
}
