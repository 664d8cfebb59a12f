package prirono.session;

import prirono.AttemptBase;
import prirono.Channel2;
import prirono.ConnectingStream;
import prirono.Connector;
import prirono.Encodable;
import prirono.SyncTsComponent;
import prirono.client.NodeConsumer;
import prirono.client.SessionFactory;
import prirono.client.SessionManager;
import prirono.client.problem.Problem;
import prirono.client.problem.StandardProblems;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.ProgressListener;
import prirono.util.ContextException;
import prirono.util.xml.XmlNode;
import prirono.IpAddress;

// Represents a connection with the local Prirono Client, which is launched
// and connected to on demand, with a limited number of reconnects and relaunches.
public final class PrironoConnection extends AttemptBase
{
  protected ProgressListener progressListener;
  /**
   * relaunchCount counts reconnects since the last relaunch, and retryCount counts relaunches.
   * Each is capped at 3, and start() resets both.
   */
  private int retryCount = 0;
  private int relaunchCount = 0;

  private boolean launching = false; // We are currently launching the Prirono Client
  private boolean connecting = false; // We are currently trying to make a connection to a running client
  private SessionManager connection = null; // Set once the handshake has been accepted
  private HandshakeHandler handshake = null; // The socket connection carrying the handshake
  private boolean denied = false; // Set when the handshake has been denied
  private Runnable pendingTask = null; // The reconnect or relaunch waiting to run

  // A handshake reply has arrived. If accepted, the session manager is started and handed to the system,
  // otherwise a problem is reported.
  private void onHandshakeReply(final XmlNode reply)
  {
    endProgress();
    if (reply.getName2().equals("prirono-accept"))
    {

      // The handshake socket and the session manager feed nodes to each other. connecting is
      // cleared only on accept.
      connection = new SessionManager(false,scheduler);
      connection.setNodeSink((NodeConsumer) handshake);
      handshake.setNodeSink((NodeConsumer) connection);
      connection.start();
      connecting = false;
      final String value = reply.getOrDefault("authid",null);
      system.setSessionFactory((SessionFactory) connection, value);
    }
    else if (reply.getName2().equals("prirono-deny"))
    {
      // isDenied exposes this flag, and SocketCompletedTask passes it when reporting a problem.
      denied = true;

      if (reply.hasChildNamed("problem"))
      {
        reportFailure(Problem.fromNode(reply, false));
      }
      else
      {
        // A deny without a problem child is reported as a version mismatch.
        reportFailure(StandardProblems.versionMismatch());
      }
    }
    else
    {
      reportFailure(StandardProblems.protocolRejected("Expected handshake reply but got: " + reply.toXmlString()));
    }
  }

  // Report progress as a number between 0 and 1000 that wraps around.
  private void reportProgress()
  {
    if (progressListener != null)
    {
      // Example: after 990 the next call reports 1000. The call after that resets to 0 and reports
      // 10.
      if (progress == 1000) progress = 0;
      progress += 10;
      StreamSystem.log("progress " + progress, 15, "scon");
      progressListener.gotProgress(progress);
    }
  }

  // Tell the user that we have reached 100% progress (only needed if we haven't reached 100% yet).
  private void endProgress()
  {
    // Nothing is sent if no progress was reported yet (0) or if the last report was already 1000.
    if (progressListener != null && progress != 0 && progress != 1000)
    {
      StreamSystem.log("ending progress.", 15, "scon");
      progressListener.gotProgress(1000);
    }
  }

  private int progress = 0;

  private final PrironoLauncher launcher;
  private final StreamSystem system;


  public PrironoConnection(final SyncTsComponent scheduler,final PrironoLauncher launcher,final StreamSystem owner)
  {
    super(scheduler);
    this.launcher = launcher;
    this.system = owner;
  }

  private void connect(final String host, final int port)
  {
    // These guards prevent a second connection while one is open, while a handshake reply is
    // pending, or while a connect is in progress.
    if (isConnected())
    {
      StreamSystem.log("We already have a working connection.", 15, "scon");
    }
    else if (handshake != null &&  handshake.isWaitingForHandshake())
    {
      StreamSystem.log("We are already waiting for the handshake reply.", 15, "scon");
    }
    else if (connecting)
    {
      StreamSystem.log("We are already in the process of making connection.", 15, "scon");
    }
    else
    {
      reportProgress();
      StreamSystem.log("Making new connection.", 15, "scon");


      StreamSystem.log("Tries to connect to " + host+ ":" + port, 15, "scon");

      connecting = true;
      final IpAddress address;
      try
      {
        address = new IpAddress(host);
      }
      catch(final ContextException ce)
      {
        reportFailure(StandardProblems.parseFailure("unparsable address was '" + host + "' (" + ce + ")"));
        return;
      }
      final ConnectingStream ct = new Connector(new Encodable(address, port)).connect(scheduler);
      ct.setOnComplete(new SocketConnectTask(this,ct, host, port));

    }
  }



  private void reconnect(final String host, final int port)
  {
    // Nothing is scheduled once the connection is stopped.
    if (!isStopped())
    {
      reportProgress();

      // Up to 3 reconnects, 1000 ms apart, are tried before falling back to a relaunch. The
      // relaunch resets this count.
      if (this.relaunchCount < 3)
      {
        this.relaunchCount++;

        StreamSystem.log("Trying to re-connect in 1000 millis.", 15, "scon");

        scheduler.scheduleAfter(1000,pendingTask = new ReconnectTask(this, host, port));
      }
      else
      {
        relaunch();
      }
    }
  }

  private void relaunch()
  {
    if (!isStopped())
    {
      reportProgress();

      this.relaunchCount = 0;
      if (this.retryCount < 3)
      {
        this.retryCount++;

        StreamSystem.log("Trying to re-launsh and connect in 1000 millis.", 15, "scon");

        scheduler.scheduleAfter(1000,pendingTask = new RelaunchTask(this));
      }
      else
      {
        // Progress is finished and connecting is cleared before the failure is reported.
        endProgress();
        connecting = false;
        reportFailure(StandardProblems.connectIoError("Socket connection shut down and could not be re-established."));
      }
    }
  }

  private boolean launchPrirono()
  {
    // This local variable shadows the field. It is true only when a launch was actually started.
    boolean connecting = false;

    StreamSystem.log("OctoSystem: setting up prirono system.", 15, "scon");

    if (this.launching)
    {
      StreamSystem.log("The launcher is currently launching.", 15, "scon");
    }
    else if (this.connecting)
    {
      StreamSystem.log("We are currently trying to make a connection to the client.", 15, "scon");
    }
    else if (isConnected())
    {
      StreamSystem.log("We have a working connection already.", 15, "scon");
    }
    else
    {
      this.launching = true;

      launcher.launchPrironoClient(new SessionConnector(this));

      connecting = true;
    }




    return connecting;
  }

  // True iff we have a working connection that can be used
  public boolean isConnected()
  {
    return connection!=null && connection.isOpen();
  }

  // True iff we know that we are denied access
  public boolean isDenied()
  {
    return denied;
  }

  @Override
  public void onStart()
  {
    retryCount = 0;
    relaunchCount = 0;
    launchPrirono();
  }

  static void setConnecting(final PrironoConnection pc, final boolean connecting)
  {
    pc.connecting = connecting;
  }

  // Waiting for the launcher to report the port of the client.
  static void setWaiting(final PrironoConnection pc, final boolean waiting)
  {
    pc.launching = waiting;
  }

  static void clearPendingTask(final PrironoConnection pc)
  {
    pc.pendingTask = null;
  }

  static void connect(final PrironoConnection pc, final String host, final int port)
  {
    pc.connect(host, port);
  }

  static void launch(final PrironoConnection pc)
  {
    pc.launchPrirono();
  }

  static void scheduleReconnect(final PrironoConnection pc, final String host, final int port)
  {
    pc.reconnect(host, port);
  }

  // A connect attempt failed: the client is launched anew.
  static void onConnectFailed(final PrironoConnection pc)
  {
    pc.relaunch();
  }

  // The handshake reply, forwarded from the socket.
  static void handleXml(final PrironoConnection pc, final XmlNode xml)
  {
    pc.handshake.waitingForHandshake = false;
    pc.onHandshakeReply(xml);
  }

  // The session manager, which must learn that the socket under it is lost; null until a handshake is accepted.
  static SessionManager getListener(final PrironoConnection pc)
  {
    return pc.connection;
  }

  static HandshakeHandler getConnection(final PrironoConnection pc)
  {
    return pc.handshake;
  }

  static void setHandshake(final PrironoConnection pc, final HandshakeHandler handshake)
  {
    pc.handshake = handshake;
  }

  // The socket is stopped with this connection.
  static void setConnection(final PrironoConnection pc, final Channel2 socket)
  {
    pc.addChild(socket);
  }


}
