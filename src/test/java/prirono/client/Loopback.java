package prirono.client;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import prirono.AttemptBase;
import prirono.ConnectingStream;
import prirono.Connector;
import prirono.Encodable;
import prirono.IpAddress;
import prirono.SyncTsComponent;
import prirono.TaskRunner;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlParser;

/**
 * A SocketConnection on its own component, connected over 127.0.0.1 to a plain socket that plays
 * the peer. With a manager, the connection and a SessionManager feed each other as on the real
 * sockets; without one, the nodes the connection reads go to {@link #received}.
 */
final class Loopback {
  static final Charset UTF8 = Charset.forName("UTF-8");

  final SyncTsComponent          component;
  final LinkedBlockingQueue      received = new LinkedBlockingQueue();
  final Socket                   peer;
  volatile SocketConnection      connection;
  volatile SessionManager        manager;
  private final FutureTask       ready;
  private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

  Loopback(final boolean withManager) throws Exception {
    final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    component = SyncTsComponent.createDefault(TaskRunner.getDefault(), "loopback", 256);
    final Root root = new Root(component, server.getLocalPort(), withManager);
    ready = new FutureTask(new Callable() {
      @Override
      public Object call() {
        return null;
      }
    });
    component.start(root);
    server.setSoTimeout(5000);
    peer = server.accept();
    server.close();
    peer.setSoTimeout(5000);
    ready.get(5, TimeUnit.SECONDS);
  }

  /** Runs the call on the component's working thread and returns its result. */
  Object onThread(final Callable call) throws Exception {
    final FutureTask task = new FutureTask(call);
    component.scheduleMT(task);
    return task.get(5, TimeUnit.SECONDS);
  }

  /** Writes raw bytes as the peer. */
  void write(final String text) throws Exception {
    final OutputStream out = peer.getOutputStream();
    out.write(text.getBytes(UTF8));
    out.flush();
  }

  /** Reads the next NUL-terminated document the SDK sent. */
  XmlNode readNode() throws Exception {
    final InputStream in = peer.getInputStream();
    for (;;) {
      final int b = in.read();
      if (b < 0) throw new java.io.EOFException();
      if (b == 0) break;
      pending.write(b);
    }
    final String xml = new String(pending.toByteArray(), UTF8);
    pending.reset();
    return XmlParser.parse(xml);
  }

  XmlNode nextReceived(final long millis) throws InterruptedException {
    return (XmlNode) received.poll(millis, TimeUnit.MILLISECONDS);
  }

  /** Waits until the attempt has ended. */
  static boolean waitEnded(final AttemptBase attempt) throws InterruptedException {
    for (int i = 0; i < 500 && !attempt.isDone(); i++) Thread.sleep(10);
    return attempt.isDone();
  }

  void close() throws Exception {
    peer.close();
    component.onClose();
  }

  /** Connects from the working thread and wires the connection once connected. */
  private final class Root extends AttemptBase {
    private final int     port;
    private final boolean withManager;

    Root(final SyncTsComponent c, final int port, final boolean withManager) {
      super(c);
      this.port = port;
      this.withManager = withManager;
    }

    @Override
    protected void onStart() {
      final ConnectingStream stream = new Connector(new Encodable(IpAddress.LOOPBACK_IPV4, port)).connect(component);
      stream.setOnComplete(new Runnable() {
        @Override
        public void run() {
          final SocketConnection sc = new SocketConnection(component, null, stream.getConnectedStream(), "loopback");
          addChild(sc);
          if (withManager) {
            final SessionManager sm = new SessionManager(false, component);
            addChild(sm);
            sm.setNodeSink(sc);
            sc.setNodeSink(sm);
            sm.start();
            manager = sm;
          } else {
            sc.setNodeSink(new NodeConsumer() {
              @Override
              public void accept(final XmlNode node) {
                received.add(node);
              }
            });
          }
          sc.start();
          connection = sc;
          ready.run();
        }
      });
    }
  }
}
