/*
 * Shares one stream listener among many clients, each identified by a 16-bit prefix key. register
 * finds or creates the dispatcher for a target in the socket system's registry and binds the keys.
 * run, queued through scheduleMT, creates and connects the listener, and once the listener is idle
 * it starts and tells every bound client the address. Locks are taken registry lock first, then
 * lock.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.util.BinaryReader;
import prirono.util.OctoBuffer;

public final class PrefixDispatcher extends GatedChannel implements ChannelHandler, java.lang.Runnable {

    private ConnectableSource listener = null;
    /**
     * Maps Short prefix keys to their PrefixClient and is guarded by lock.
     */
    private final HashMap prefixes = new HashMap();
    private final Monitor lock = Monitor.of(this);
    private HashMap portMap = null;
    private final SocketSystem owner;
    private ComponentFactory remote;

    @Override
    public void run() {
        if (listener == null) {
            // First run: the listener is created with this dispatcher as its handler, and this
            // same runnable is submitted to it, so later runs check its state.
            listener = remote.createWith(component.getSocketContext(), this);
            ensureReady(listener);
            listener.connect(this);
            listener.submit((java.lang.Runnable) this);
        } else if (listener.isFailed()) {
            takeOverStatusQuietly((ShutdownStatus) listener, "prefixbase");
        } else if (listener.isIdle()) {
            // an unresolved address is registered again under the one the listener got
            if (remote != listener.getEndpoint()) {
                if (remote.isUnresolved()) {
                    remote = listener.getEndpoint();
                    // register leaves unresolved targets out of the registry, so this is the
                    // dispatcher's first entry there.
                    synchronized (owner.registryLock) {
                        owner.dispatchers.put(remote, this);
                    }
                }
            }
            start();
            Object[] prefs;
            int i;
            synchronized (lock) {
                // Clients are told from a snapshot taken under the lock, so their callbacks run
                // without holding it.
                prefs = prefixes.values();
                i = 0;
            }
            for (; i < prefs.length; i++) {
                ((PrefixClient) prefs[i]).onBound(this, "prefix", remote);
            }
        }
    }

    static boolean shutdownWithCodeOf(PrefixDispatcher dispatcher, int code) {
        return dispatcher.shutdownWithCode(code);
    }

    private int bindPort(
            int portNr, PrefixClient cb, NonceGenerator rnd) {
        // 88888 is the failure result. It lies outside the short range, so it can never equal a
        // real key.
        int result = 88888;
        if (!isRunning()) {
            Log2.log("Attempt to register in shut-down dispatcher for "
                    + remote, 5, "socksys");
        } else {
            Short key;
            synchronized (lock) {
                // 99999 asks for a dynamic key. Values from the generator are tried, starting at
                // its current one, until one is unused. Requests are refused once 21834 keys are
                // held.
                if (portNr == 99999) {
                    if (prefixes.size() >= 21834) {
                        Log2.log("Very many prefixes on " + remote
                                + " in use; rejecting new dynamic port request",
                                10, "socksys");
                        return result;
                    }
                    short candKey = rnd.current();
                    while (prefixes.containsKey(key = new Short(candKey))) {
                        candKey = rnd.nextValue();
                    }
                } else {
                    // A fixed key is cut to a short; for example, 40000 becomes -25536, which is
                    // also the value returned.
                    key = new Short((short) portNr);
                    if (prefixes.containsKey(key)) {
                        Log2.log("Cannot register " + remote + ":"
                                + portNr + " -- already bound", 12,
                                "socksys");
                        return result;
                    }
                }
                prefixes.put(key, cb);
            }
            if (owner.config.verbose) {
                Log2.log("Registered stream prefix " + key
                        + " on " + remote, 15, "socksys");
            }
            result = key.intValue();
        }
        return result;
    }

    private PrefixDispatcher(SocketContext context, ComponentFactory target) {
        super(context.component);
        owner = context.system;
        remote = target;
        // The listener is created only when this queued run executes.
        context.component.scheduleMT(this);
    }

    /**
     * Returns null and changes nothing when keepIfLive is set and keys remain. Otherwise it
     * empties the map and removes the registry entry only if that entry still points here. It then
     * closes the listener and returns the former clients.
     */
    private PrefixClient[] drainPrefixes(boolean keepIfLive) {
        PrefixClient[] result;
        synchronized (owner.registryLock) {
            synchronized (lock) {
                if (keepIfLive && !prefixes.isEmpty()) {
                    return null;
                }
                result = new PrefixClient[prefixes.size()];
                prefixes.values(result);
                prefixes.clear();
            }
            if (owner.dispatchers.get(remote) == this) {
                owner.dispatchers.remove(remote);
            }
            if (listener != null) {
                listener.onClose();
            }
        }
        return result;
    }

    @Override
    public void handle(OctoBuffer data, Channel p) {
        int realPort = -1;
        HashMap pm = portMap;
        if (pm != null) {
            Object o;
            synchronized (lock) {
                o = pm.get(p.getInbound());
            }
            if (o != null) {
                // The mapped short is read as unsigned, so -1 becomes 65535, and it is written to
                // the channel as two bytes. A short write closes the channel.
                realPort = ((Short) o).shortValue() & 65535;
                OctoBuffer out = new OctoBuffer(2);
                out.writeShort(realPort);
                if (p.readFrom((BinaryReader) out) != 2) {
                    Log2.log("Couldn't write 2 bytes on " + p,
                            138, "socksys");
                    p.onClose();
                    return;
                }
            }
        }
        // Reads the peer's two-byte prefix; the delayed step is scheduled only when start hasn't
        // already failed the read.
        BufferedRead r = new BufferedRead(p, 2);
        r.start();
        if (!r.isFailed()) {
            r.scheduleDelayed(5000);
        }
        r.offerTask(new SubportGreetingTask(this, r, p, realPort));
    }

    public static void register(SocketContext ctx, ComponentFactory target,
            int[] shortKeys, PrefixClient cb) {
        SocketSystem s = ctx.system;
        // Registry keys use the STREAM phase, so every caller looks up the same key.
        target = target.withPhase(Phase.STREAM);
        synchronized (s.registryLock) {
            Object po = s.dispatchers.get(target);
            PrefixDispatcher pd;
            if (po instanceof PrefixDispatcher) {
                pd = (PrefixDispatcher) po;
            } else {
                pd = new PrefixDispatcher(ctx.parentContext, target);
                // Unresolved targets stay out of the registry until run learns the listener's real
                // endpoint.
                if (!target.isUnresolved()) {
                    s.dispatchers.put(target, pd);
                }
            }
            for (int i = 0; i < shortKeys.length; i++) {
                int key = pd.bindPort(shortKeys[i], cb, ctx.random);
                if (key == 88888) {
                    // Undoes the keys bound earlier in this call. Dynamic ones were already
                    // replaced in shortKeys, so their real keys are removed. For example, {99999,
                    // 80} with 80 taken binds a key k, then unbinds k and reports 40106.
                    for (int j = 0; j < i; j++) {
                        pd.unbind(shortKeys[j]);
                    }
                    cb.onFailure(40106, "Already bound: prefix " + shortKeys[i]
                            + " at " + target);
                    return;
                }
                if (shortKeys[i] == 99999) {
                    // The caller's array is updated in place with the assigned key.
                    shortKeys[i] = key;
                }
            }
            cb.onBound(pd, "prefix", pd.remote);
            cb.onComplete(new IntArrayTask(pd, shortKeys));
        }
    }

    static Monitor lockOf(PrefixDispatcher dispatcher) {
        return dispatcher.lock;
    }

    public void unbind(int keySh) {
        synchronized (lock) {
            prefixes.remove(new Short((short) keySh));
            if (!prefixes.isEmpty()) {
                return;
            }
        }
        // Only removing the last key queues a DeferredCheck, and this happens outside the lock.
        component.scheduleMT(new DeferredCheck(this));
    }

    @Override
    protected Object shutdownValue(int code, Object reason) {
        // Clients are drained and unregistered before the status is recorded and before any of
        // them hears of the shutdown.
        PrefixClient[] cbs = drainPrefixes(false);
        Object result = super.shutdownValue(code, reason);
        setStatus(code, result);
        if (cbs != null && cbs.length != 0) {
            Keyed status = FormattedError.of(this, "prefix");
            for (int i = 0; i < cbs.length; i++) {
                cbs[i].onParentShutdown(status);
            }
            return result;
        }
        return result;
    }

    public void unbindAll(int[] addr) {
        for (int i = 0; i < addr.length; i++) {
            unbind(addr[i]);
        }
    }

    static HashMap prefixesOf(PrefixDispatcher dispatcher) {
        return dispatcher.prefixes;
    }

    static ComponentFactory remoteOf(PrefixDispatcher dispatcher) {
        return dispatcher.remote;
    }

    static SocketSystem ownerOf(PrefixDispatcher dispatcher) {
        return dispatcher.owner;
    }

    static PrefixClient[] drainPrefixesOf(PrefixDispatcher dispatcher, boolean keepIfLive) {
        return dispatcher.drainPrefixes(keepIfLive);
    }
}
