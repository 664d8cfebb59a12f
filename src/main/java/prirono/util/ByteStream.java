/*
 * Joins BinaryReader's reads and the Source marker into one type with no members of its own.
 */
package prirono.util;

public interface ByteStream extends BinaryReader, Source{
}
