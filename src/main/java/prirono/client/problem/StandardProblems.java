/*
 * Factory methods that each build a Problem with a fixed errno, fixed item ids and message keys,
 * and sometimes a debug text and a log entry. messageFor and httpStatusFor then turn a Problem's
 * items into user-facing text and an HTTP status. Problem.getLength falls back to httpStatusFor,
 * and Problem.fromNode and fromContext use retry, streamError and internalError as defaults.
 */
package prirono.client.problem;

import prirono.Causes;
import prirono.RecordSink;
import prirono.Tag4;
import prirono.util.CharBuilder;

/** Standard problems that are reported to the user. */
public final class StandardProblems implements Tag4, RecordSink {

    /** The default problem; it is not written out */
    public static final Problem defaultProblem = new Problem(307) ;

    public static Problem userStop() {
        // The normal item makes messageFor return null, so a user stop shows no message.
        return new Problem(2408).addItem("userstop").addItem("normal");
    }

    public static Problem serviceBindError() {
        return new Problem(2500).addItem("service").addItem("bind").addMessage("ErrorStartingService").addMessage("StreamNotAvailable").markConstructed();
    }

    public static Problem serviceConnError() {
        return new Problem(2502).addItem("service").addItem("conn").addMessage("ErrorStartingService").addMessage("StreamNotAvailable").markConstructed();
    }

    public static Problem serviceShutdown() {
        return new Problem(2501).addItem("service").addItem("shutdown").addMessage("ServiceShutdown").addMessage("StreamNotAvailable").markConstructed();
    }

    public static Problem versionMismatch() {
        // Returns without a log entry, unlike most of the service and media factories, which end
        // with markConstructed.
        return new Problem(2401).addItem("version").addMessage("StreamNotAvailable");
    }

    public static Problem localFailure(String message) {
        // The log entry is written last, so it includes the debug text and the message.
        return new Problem(301).addItem("localerr").addItem("interr").setDebug(message).addMessage("StreamNotAvailable").logConstructed(5);
    }

    public static Problem configError(int status, String message) {
        // The caller supplies the errno, and no items are added, so httpStatusFor gives 503 and
        // messageFor gives the generic unavailable text.
        return new Problem(status).setDebug(message).addMessage("ConfigurationErrorSiteOwner").addMessage("StreamNotAvailable");
    }

    public static Problem connectIoError(String message) {
        return new Problem(2400).addItem("connect").addItem("ioerr").setDebug(message).addMessage("UserShouldMakePrironoReady").addMessage("StreamNotAvailable");
    }

    public static Problem parseFailure(String message) {
        return new Problem(2410).addItem("connect").addItem("parseerr").setDebug(message).addMessage("ConfigurationErrorSiteOwner").addMessage("StreamNotAvailable");
    }

    public static Problem protocolFailure(String message) {
        return new Problem(2406).addItem("protoerr").setDebug(message).addMessage("StreamNotAvailable");
    }

    public static Problem protocolRejected(String message) {
        return new Problem(2407).addItem("protoerr").setDebug(message).addMessage("StreamNotAvailable");
    }

    public static Problem protocolError(Throwable error) {
        // Shares its errno and items with streamError; the difference is that the throwable is
        // logged as data and its toString becomes the debug text.
        return new Problem(302).addItem("localerr").addItem("protoerr").setDebug(error).addMessage("StreamNotAvailable").logConstructed(error, 138);
    }
    public static Problem streamError(String message) {
        return new Problem(302).addItem("localerr").addItem("protoerr").setDebug(message).addMessage("StreamNotAvailable").logConstructed(138);
    }

    public static Problem retry() {
        // Used by Problem.fromNode when a reply has no problem element; its third item, retry, is
        // what sets it apart from the stream error.
        return new Problem(305).addItem("localerr").addItem("protoerr").addItem("retry").addMessage("StreamNotAvailable").logConstructed(138);
    }

    public static Problem playByOsa(String[] osa) {
        // The array is stored as the item's arguments by reference, so later changes to it show
        // through this problem.
        return new Problem(2402).addItem("playbyosa", osa);
    }

    public static Problem internalError(Object top, Object task) {
        // The cause chain and the task are gathered only for the log entry; the returned problem
        // carries no debug text.
        CharBuilder bXmlSb = new CharBuilder();
        Causes.appendTo(bXmlSb, top, "\n");
        if (task != null) { bXmlSb.appendText("\ntop-level task is ").appendObject(task); }
        return new Problem(306).addItem("localerr").addItem("interr").addMessage("StreamNotAvailable").logConstructed(bXmlSb, 5);
    }

    public static Problem interruptedError(String problem) {
        // The log entry is written before the message is added, so the logged text has no
        // messages.
        return new Problem(2409).addItem("localerr").addItem("interr").setDebug(problem).logConstructed(5).addMessage("StreamNotAvailable");
    }

    public static Problem unknownType(String type) {
        return new Problem(601).addItem("unknowntype",type).markConstructed();
    }

    public static Problem mediaUnknown(int what, int extra) {
        // The message key carries both codes after a colon, so mediaUnknown(1, 2) adds
        // "MediaPlayerErrorUnknown:1,2".
        return new Problem(2601).addItem("mplayer").addMessage("MediaPlayerErrorUnknown:"+what+","+extra).addMessage("StreamNotAvailable").markConstructed();
    }

    public static Problem mediaError(int what, int extra) {
        return new Problem(2600).addItem("mplayer").addMessage("MediaPlayerError:"+what+","+extra).addMessage("StreamNotAvailable").markConstructed();
    }

    public static Problem mediaMalformed(int what, int extra) {
        return new Problem(2605).addItem("mplayer").addMessage("MediaPlayerErrorMalformed:"+what+","+extra).addMessage("StreamNotAvailable").markConstructed();
    }

    public static Problem mediaIoError(int what, int extra) {
        return new Problem(2606).addItem("mplayer").addMessage("MediaPlayerErrorIO:"+what+","+extra).addMessage("StreamNotAvailable").markConstructed();
    }

    public static Problem mediaUnsupported(int what, int extra) {
        return new Problem(2604).addItem("mplayer").addMessage("MediaPlayerErrorUnsupported:"+what+","+extra).addMessage("StreamNotAvailable").markConstructed();
    }
    public static Problem mediaServerDied(int what, int extra) {
        return new Problem(2603).addItem("mplayer").addMessage("MediaPlayerErrorServerDied:"+what+","+extra).addMessage("StreamNotAvailable").markConstructed();
    }
    public static Problem mediaNotProgressive(int what, int extra) {
        return new Problem(2602).addItem("mplayer").addMessage("MediaPlayerErrorNotValidForProgressivePlayback:"+what+","+extra).addMessage("StreamNotAvailable").markConstructed();
    }
    public static Problem mediaTimedOut(int what, int extra) {
        return new Problem(2607).addItem("mplayer").addMessage("MediaPlayerErrorTimedOut:"+what+","+extra).addMessage("StreamNotAvailable").markConstructed();
    }
    public static Problem unsupportedArchitecture(String arch) {
        // Has the same errno and items as serviceShutdown, so only the message key tells the two
        // apart.
        return new Problem(2501).addItem("service").addItem("shutdown").addMessage("UnsupportedArchitecture:"+arch).addMessage("StreamNotAvailable").markConstructed();
    }

    /**
     * Checks run in order: a normal item gives null, an admin item with geofilter gives the area
     * text, an admin item alone gives the permission text, and anything else gives the unavailable
     * text, each ending with the errno, such as "(2400)".
     */
    public static String messageFor(Problem problem) {
        if (problem.hasItem("normal")) { return null; }
        if (problem.hasItem("admin")) {
            if (problem.hasItem("geofilter")) { return "This stream is not allowed to be viewed in your area (" + problem.errno + ")"; }
            return "You do not have permission to view this stream (" + problem.errno + ")";
        }
        return "This stream is currently unavailable (" + problem.errno + ")";
    }

    /** @return 404 if a link was not found, 403 for admin problems, and 503 otherwise. */
    public static int httpStatusFor(Problem problem) {
        // Both items must be present; since this check runs first, a problem with link, notfound
        // and admin gets 404, not 403.
        if (problem.hasItem("link") && problem.hasItem("notfound")) { return 404; }
        if (problem.hasItem("admin")) { return 403; }
        return 503;
    }
}
