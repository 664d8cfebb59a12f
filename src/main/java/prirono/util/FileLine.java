package prirono.util;

import java.io.File;

/** A file with a name; positions are formatted as name:line. */
public final class FileLine {

public final File file;
public final String name;

/**
 * Formats a position as name:line, e.g. "a.txt:12".
 */
protected String formatPosition( int line ) { 
      return name+":"+line; 
      }

public FileLine( File _file, String _name ){ file=_file; name=_name; }
/**
 * Uses no file, only a name.
 */
public FileLine( String   _name ){ this( null, _name ); }

}
