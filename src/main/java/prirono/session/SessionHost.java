package prirono.session;

import prirono.Requestor;

/**
 * Marker type: a session host is just a Requestor.
 */
public interface SessionHost extends Requestor {

}
