/*
 * Compile-time boolean switches; their values are inlined wherever they are read, so changing one
 * means recompiling the code that reads it.
 */
package com.syvotix.cfph.comm;

public final class Flags {

	public static final boolean USE_INTERNAL_DECODER = false;

	public static final boolean ENABLE_DB_PERSISTENCE = true;
	public static final boolean ENABLE_BUG_TRACKING = true;
	public static final boolean DEBUG = false;

}
