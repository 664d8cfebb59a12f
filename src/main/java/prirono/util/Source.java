package prirono.util;

/***************************************************************
* Marker interface.
****************************************************************/
public interface Source extends Marker3{
  }
