/*
 * Adds nothing to SessionFactory; SessionManager implements it, and its create makes outgoing
 * ConnectSessions.
 */
package prirono.client;

public interface SessionFactoryProvider extends SessionFactory {}
