/*
 * Reads HTTP messages over a Channel through a shared OctoBuffer. readChunk fills the buffer from
 * the channel, the HttpMessageReader parses headers and body out of it, and readHeaders and write
 * move the state field between its phases. A read handler registered with addListener is run
 * through invokeReadHandler. A call to readHeaders, write or removeListener during that run marks
 * it as having acted; otherwise the handler is dropped. eof and dataPending together tell whether
 * more input can still be expected, and parse errors finish the task with code 40104.
 */
package prirono;

import prirono.util.ContextException;
import prirono.util.OctoBuffer;

/**
 * Reads HTTP headers from a channel, then exposes the body through write(OctoBuffer, int). state
 * is 0 while reading headers, 1 while a body follows, and 2 once the stream ended after a message.
 */
public final class ConnectionHandle2 extends ScheduledTask implements CombinedSink {
   private int state = 0;
   private final OctoBuffer buffer = new OctoBuffer();
   private final Runnable wakeup = new SocketReady(this);
   private final HttpMessageReader parser;
   /**
    * Set only by readChunk when the channel reports end of stream; after that no more bytes arrive
    * in buffer.
    */
   private boolean eof = false;
   private Action readHandler = null;
   /**
    * True when buffer still holds bytes beyond the message just handled, so progress may be
    * possible without new input.
    */
   private boolean dataPending = false;
   private final Action readCallback = new ChannelReadTask(this);
   /**
    * Cleared before each read handler call and set by readHeaders, write or removeListener; if it
    * is still false afterwards, the handler is dropped.
    */
   private boolean readInvoked = false;
   private final CancelableTask subscription = new FlushTask2(this, this);
   private final Channel connection;

   @Override
   public String toString() {
      return "OperationReadHttpHeaders ( " + this.connection.getInbound() + " -> " + this.connection.getOutbound() + " )";
   }

   private boolean hasEnd() {
      return this.eof || this.dataPending;
   }

   @Override
   public int write(OctoBuffer target, int maxLength) {
      boolean pending = true;
      byte none = 0;
      int result;
      if(this.state != 1) {
         if(!this.isFinished()) {
            result = -1;
         } else {
            result = none;
         }

         return result;
      } else if(maxLength < 0) {
         result = none;
         return result;
      } else {
         this.readInvoked = true;

         int count;
         try {
            count = this.parser.read(target, maxLength);
         } catch (ContextException e) {
            this.finish(40104);
            result = none;
            return result;
         }

         if(count > 0) {
            result = count;
            return result;
         } else if(count < 0) {
            this.dataPending = this.buffer.isEnd()?false:pending;
            this.state = 0;
            result = -1;
            return result;
         } else {
            this.dataPending = false;
            // No bytes and no more input. A parser in state 1 counts as a cleanly ended body;
            // otherwise the stream was cut short, and the task ends through the channel's failure
            // or with code 40103.
            if(this.eof) {
               if(this.parser.getState() == 1) {
                  this.state = 2;
                  result = -1;
                  return result;
               }

               if(this.connection.isFailed()) {
                  this.failWith((ShutdownStatus)this.connection, "socket");
               } else {
                  this.finish(40103);
               }
            }

            result = none;
            return result;
         }
      }
   }

   @Override
   public int write(OctoBuffer target) {
      return this.write(target, 100000);
   }

   public int getState() {
      return this.state;
   }

   @Override
   public void removeListener(Action handler) {
      // A null handler, or the current one, clears the registration; a different handler is only
      // logged and leaves the current one in place.
      if(handler != null && this.readHandler != handler && this.readHandler != null) {
         Log2.log("Attempt to unset read handler " + handler + ", but current handler is " + this.readHandler, 5, "OpRdHdrs");
      } else {
         // Counts as acting, so a handler that unsubscribes itself while invokeReadHandler runs it
         // is not treated as idle.
         this.readInvoked = true;
         this.readHandler = null;
         if(this.connection.isOpen()) {
            this.connection.removeListener(this.readCallback);
         }

      }
   }

   @Override
   public boolean isOpen() {
      return this.readHandler != null;
   }

   @Override
   public void addListener(Action handler) {
      // Once the task has finished, new handlers are ignored and nothing is registered on the
      // channel.
      if(!this.isFinished()) {
         if(this.readHandler != null && this.readHandler != handler) {
            Log2.log(this.readHandler + " already interested in reading " + this + ". Discards in favor of " + handler, 5, "OpRdHdrs");
         }

         this.readHandler = handler;
         this.connection.addListener(this.readCallback);
         this.subscription.schedule();
      }
   }

   private boolean invokeReadHandler() {
      boolean invoked = false;
      if(this.readHandler != null) {
         Action handler = this.readHandler;
         this.readInvoked = false;
         handler.perform();
         // Unset only if the handler neither read nor replaced itself; a handler that swapped in
         // another one keeps that replacement.
         if(!this.readInvoked && handler == this.readHandler) {
            Log2.log("Read handler " + handler + " did not justify invocation for " + this + " and will be unset", 5, "OpRdHdrs");
            this.readHandler = null;
            this.connection.removeListener(this.readCallback);
         }

         invoked = true;
      }

      return invoked;
   }

   private int readChunk(int maxLength) {
      // Fills the shared buffer that the parser reads from. A result of -1 marks end of stream,
      // after which the channel callback is detached.
      int count = this.connection.write(this.buffer, maxLength);
      if(count == -1) {
         this.connection.removeListener(this.readCallback);
         this.eof = true;
      }

      return count;
   }

   static Action getReadHandler(ConnectionHandle2 handle) {
      return handle.readHandler;
   }

   static Runnable errorHandlerFor(ConnectionHandle2 handle, ShutdownStatus status, String source) {
      return new ShutdownAction(handle, null, status, source);
   }

   static int readChunkOf(ConnectionHandle2 handle, int maxLength) {
      return handle.readChunk(maxLength);
   }

   static void setDataPending(ConnectionHandle2 handle, boolean pending) {
      handle.dataPending = pending;
   }

   static boolean checkEnd(ConnectionHandle2 handle) {
      return handle.hasEnd();
   }

   static Channel getConnection(ConnectionHandle2 handle) {
      return handle.connection;
   }

   static Action getReadCallback(ConnectionHandle2 handle) {
      return handle.readCallback;
   }

   static boolean isDataPending(ConnectionHandle2 handle) {
      return handle.dataPending;
   }

   static boolean isEof(ConnectionHandle2 handle) {
      return handle.eof;
   }

   static boolean invokeHandlerOf(ConnectionHandle2 handle) {
      return handle.invokeReadHandler();
   }

   static CancelableTask getSubscription(ConnectionHandle2 handle) {
      return handle.subscription;
   }

   /**
    * Returns null outside state 0, on a syntax error (the task then finishes with 40104), or while
    * the header is still incomplete. A complete header moves to state 1 only when the parser says
    * a body follows.
    */
   public HttpHeaders readHeaders(boolean strict) {
      if(this.state != 0) {
         return null;
      } else {
         this.readInvoked = true;

         HttpHeaders headers;
         try {
            headers = this.parser.readHeader(strict);
         } catch (ContextException e) {
            Log2.log("Shutting down " + this + " due to bad header syntax: " + e.getMessage(), 15, "OpRdHdrs");
            this.finish(40104);
            return null;
         }

         if(headers != null) {
            if(this.parser.getState() != 0) {
               this.state = 1;
            }

            this.dataPending = !this.buffer.isEnd();
         } else {
            this.dataPending = false;
            // End of stream with no complete header makes state 2. If the channel failed, or
            // unread bytes remain as a cut-off header, shutdown is scheduled rather than done
            // inline; an empty buffer ends quietly.
            if(this.eof) {
               this.state = 2;
               if(this.connection.isFailed()) {
                  this.scheduleOnce(new ShutdownAction(this, null, this.connection, "socket"));
               } else if(!this.buffer.isEnd()) {
                  this.scheduleOnce(this.finishTask(40103));
               }
            }
         }

         return headers;
      }
   }

   // skips interim responses with a status below 200
   public HttpHeaders readFinalHeaders(boolean strict) {
      HttpHeaders headers;
      while(true) {
         headers = this.readHeaders(strict);
         // Stops on null, on request headers, or when a body follows, so only a bodiless response
         // is checked for being interim. Example: a 100 response without a body keeps state 0, and
         // the loop reads the next header from the same buffer.
         if(this.state != 0 || !(headers instanceof HttpResponseHeader)) {
            return headers;
         }

         HttpResponseHeader response = (HttpResponseHeader)headers;
         if(response.getStatusCode() > 199) {
            break;
         }

         Log2.log("Ignoring " + response.getStatusLine() + " from " + this.connection, 15, "OpRdHdrs");
      }

      return headers;
   }

   public ConnectionHandle2(Channel channel, boolean isResponse, int maxHeaderSize) {
      super(channel.getRequest());
      // maxHeaderSize must be positive.
      if(maxHeaderSize <= 0) {
         Assert.check(false, "prirono.syncexec2.operations.OperationReadHttpHeaders.java(OperationReadHttpHeaders.java:73)");
      }

      this.addChild(channel);
      this.connection = channel;
      channel.offerTask(this.wakeup);
      // The parser shares this.buffer, which readChunk fills from the channel.
      this.parser = new HttpMessageReader(this.buffer, isResponse, maxHeaderSize);
      // ClearHandlerTask runs when this task completes.
      this.offerTask(new ClearHandlerTask(this));
   }

   /**
    * Uses a header limit of 65536.
    */
   public ConnectionHandle2(Channel channel, boolean isResponse) {
      this(channel, isResponse, 65536);
   }
}
