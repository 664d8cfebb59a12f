/*
 * Implementers hand out a SyncTsComponent through getRequest.
 */
package prirono;

public interface RequestHolder
{
  SyncTsComponent getRequest();
}
