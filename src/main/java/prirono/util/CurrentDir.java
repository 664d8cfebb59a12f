package prirono.util;

import java.io.File;

/**
Object representing current working directory.
*/
public final class CurrentDir
{
	/** The current working directory. */
	public static final File currentDir = new File(
	"."
	);

}
