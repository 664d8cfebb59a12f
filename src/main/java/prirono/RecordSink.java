/*
 * Declares no members of its own and only extends Tag4.
 */
package prirono;

public interface RecordSink extends Tag4
{
}
