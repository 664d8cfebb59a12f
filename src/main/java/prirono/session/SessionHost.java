package prirono.session;

import prirono.RequestHolder;

/**
 * Marker type: a session host is just a RequestHolder.
 */
public interface SessionHost extends RequestHolder {

}
