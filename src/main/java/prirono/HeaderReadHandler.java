/*
 * Relays an HTTP response from a ConnectionHandle2 onto a channel, acting on the reader's state
 * each time it is performed. In state 0 it reads the final response header; if the ChannelHandler2
 * accepts it, the header goes out through a ConnectionRead, after which the slice runner or the
 * closing runner runs. In state 1 the body is either replaced by the handler's filtered text or
 * tunnelled through as chunked HTTP/1.1. In state 2 it runs onComplete, unregisters and connects
 * the channel, and nothing happens once the attempt has finished.
 */
package prirono;

import prirono.util.OctoBuffer;

public final class HeaderReadHandler implements Action {
   private HttpHeaders currentResponse;
   final ConnectAttempt attempt;
   private final Runnable sliceRunner;
   private final Runnable closingRunner;
   private Channel channel;
   private ConnectionHandle2 connection;
   private Runnable onComplete;
   private ChannelHandler2 handler;

   @Override
   public void perform() {
      if(!this.attempt.isFinished()) {
         int state = this.connection.getState();
         if(state == 0) {
            // Non-strict parsing. A null or rejected header leaves this handler registered, so the
            // next readiness call tries again.
            this.currentResponse = this.connection.readFinalHeaders(false);
            if(this.currentResponse != null && this.handler.accepts(this.currentResponse)) {
               // When keepsConnection is true the slice runner follows the sent header; otherwise
               // the closing runner does.
               Runnable runner = this.handler.keepsConnection(this.currentResponse)?this.sliceRunner:this.closingRunner;
               this.connection.removeListener(this);
               ConnectionRead read = new ConnectionRead(this.channel, this.currentResponse.toBuffer(), false);
               ConnectAttempt.handleOutbound(this.attempt, read);
               read.offerTask(new TimedRunnable(runner, ConnectAttempt.getFailureCallback(this.attempt), read));
               read.start();
            }
         } else if(state == 1) {
            if(!this.handler.isBypassed(this.currentResponse)) {
               String body = this.handler.filter(this.currentResponse, this.connection, this, this.closingRunner, this.channel);
               // A null result means no replacement body yet; the handler stays registered and is
               // called again.
               if(body != null) {
                  // Content-Length counts the bytes of the default-charset encoding, not the
                  // characters, and matches the body bytes written below.
                  this.currentResponse.setContentLength(body.getBytes().length);
                  this.connection.removeListener(this);
                  OctoBuffer output = new OctoBuffer();
                  output.readBytes4(this.currentResponse.toBytes());
                  output.readBytes4(body.getBytes());
                  ConnectionRead read = new ConnectionRead(this.channel, output, false);
                  ConnectAttempt.handleOutbound(this.attempt, read);
                  read.offerTask(this.closingRunner);
                  read.start();
               }
            } else {
               this.connection.removeListener(this);
               HttpResponseHeader response = (HttpResponseHeader)this.currentResponse;
               // The length is unknown while streaming, so the header switches to chunked
               // encoding, which needs HTTP/1.1.
               response.removeHeader(HeaderName.CONTENT_LENGTH);
               response.setHeader(HeaderName.TRANSFER_ENCODING, "chunked");
               response.setProtocol("HTTP/1.1");
               TunnelBodyWriter writer = new TunnelBodyWriter(this, this.currentResponse.toBuffer(), this.channel, this.closingRunner, true);
               ConnectAttempt.handleOutbound(this.attempt, writer);
               // Around the reader as data source, the inner wrapper carries the attempt's failure
               // callback and the outer one its success callback.
               CountingDelegate source = new CountingDelegate(new CountingDelegate(this.connection, ConnectAttempt.getFailureCallback(this.attempt)), ConnectAttempt.getSuccessCallback(this.attempt));
               OperationTunnel pump = new OperationTunnel(source, writer);
               pump.closeOnEnd = false;
               ConnectAttempt.handleOutbound(this.attempt, pump);
               pump.start();
            }
         } else if(state == 2) {
            // onComplete runs before the handler unregisters and the channel is connected.
            this.onComplete.run();
            this.connection.removeListener(this);
            this.channel.connect();
         }
      }

   }

   public HeaderReadHandler(ConnectAttempt attempt, Channel channel, ConnectionHandle2 connection, Runnable onComplete, ChannelHandler2 handler) {
      this.attempt = attempt;
      this.sliceRunner = new SliceRunner(this);
      this.closingRunner = new ClosingRunner(this);
      this.channel = channel;
      this.connection = connection;
      this.onComplete = onComplete;
      this.handler = handler;
   }

   static void setCurrentResponse(HeaderReadHandler owner, HttpHeaders response) {
      owner.currentResponse = response;
   }

   static ConnectionHandle2 getReader(HeaderReadHandler owner) {
      return owner.connection;
   }

   static Channel getConnection(HeaderReadHandler owner) {
      return owner.channel;
   }
}
