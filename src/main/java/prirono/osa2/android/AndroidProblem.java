/*
 * Builds Problem objects for failures seen on the platform side: a lost or refused service
 * connection, a service shutdown, an unsupported CPU architecture, and media player errors. Each
 * factory wraps the matching StandardProblems description in a new Problem.
 */
package prirono.osa2.android;

import prirono.client.problem.StandardProblems;
import prirono.session.Problem;

/**
 * This class is for android mostly. It contains logic that is eventually android-specific.
 */
public final class AndroidProblem {
	
	public static Problem connectionLost(){
		return new Problem( StandardProblems.serviceConnError() );
	}
	
	/**
	 * Chooses by what first and then by extra: what 100 with extra -110 gives a timed-out problem,
	 * while what 100 with extra 5 falls to the server-died default. Any what other than 100, 1 or
	 * 200 becomes a generic media error. Both codes are always passed on into the problem.
	 */
	public static Problem mediaPlayerError( int what, int extra ){
		if (what == 100){ //MEDIA_ERROR_SERVER_DIED
			switch (extra){ 
				case -1004:
					return new Problem( StandardProblems.mediaIoError( what, extra ));

				case -110:
					return new Problem( StandardProblems.mediaTimedOut( what, extra ));
					
				default:
					return new Problem( StandardProblems.mediaServerDied( what, extra ));
			}
			
		}else if (what == 1){ //MEDIA_ERROR_UNKNOWN
			switch (extra){ 
				case -1010:
					return new Problem( StandardProblems.mediaUnsupported( what, extra ));
				case -1007:
					return new Problem( StandardProblems.mediaMalformed( what, extra ));
				default:
					return new Problem( StandardProblems.mediaUnknown( what, extra ));
			}
		
		}else if (what == 200){ //MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK
			// For this what value, extra does not affect which problem is chosen.
			return new Problem( StandardProblems.mediaNotProgressive( what, extra ));
		}

		return new Problem( StandardProblems.mediaError( what, extra ));
	}
	
	public static Problem unsupportedArchitecture( String archName ){
		return new Problem( StandardProblems.unsupportedArchitecture( archName ));
	}
	
	public static Problem octoClientShutdown(){
		return new Problem( StandardProblems.serviceShutdown() );
	}
	
	public static Problem bindError(){
		return new Problem( StandardProblems.serviceBindError() );
	}
	 
}
