/*
 * Runnable that runs when a connect attempt ends. On success it adds the channel as a child of the
 * system and streams the payload into it. A refresh listener writes the payload while bytes
 * remain, then sets the shared end flag. From then on the action listener probes the channel and
 * closes it once -1 marks the end of the stream. On failure it only logs.
 */
package prirono.session;

import prirono.Action;
import prirono.Channel;
import prirono.ConnectingStream;
import prirono.Refreshable;
import prirono.util.BinaryReader;
import prirono.util.OctoBuffer;

public class PrepareSocketTask implements Runnable
{
  final StreamSystem system;

  public void run()
  {
    if (connecting.isConnected())
    {
      StreamSystem.log("Prepare socket is connected. ",15, "josa2");
      final Channel channel = connecting.getConnectedStream();
      system.addChild(channel);

      channel.offerTask(new Runnable()
      {
        public void run()
        {
          StreamSystem.log("Prepare socket shut down. " + channel,15, "josa2");
        }
      });

      // A one-element array, because the anonymous listeners can capture only effectively final
      // locals yet must share this mutable flag.
      final boolean[] endSeen = new boolean[1];

      channel.addListener(new Action()
      {
        public void perform()
        {
          if (endSeen[0])
          {
            StreamSystem.log("Trying to read from prepare socket (to detect end of stream). ",15, "josa2");
            // Until the flag is set the action does nothing. A result of -1 closes the channel;
            // any other count is only logged, and the probe runs again on the next perform call.
            final int bytesRead = channel.write(new OctoBuffer());

            if (bytesRead == -1)
            {
              StreamSystem.log("Closing down prepare socket since the end of stream has been reached.",15, "josa2");
              channel.onClose();
            }
            else
            {
              StreamSystem.log("Have read (and skipped) " + bytesRead + " bytes from the prepare socket, but has still not reached end of stream. ",15, "josa2");
            }
          }
        }
      });

      channel.addListener(new Refreshable()
      {
        public void refresh()
        {
          if (payload.available() > 0)
          {
            StreamSystem.log("Writing to prepare socket ...",15, "josa2");
            channel.readFrom(payload);
          }
          else
          {
            StreamSystem.log("We have written all data to prepare socket. ",15, "josa2");
            channel.removeListener((Refreshable) null);
            endSeen[0] = true;
          }

        }
      });
    }
    else
    {
      StreamSystem.log("Could not connect to prepare ipp: " + connecting,15, "josa2");
    }
  }


  PrepareSocketTask(StreamSystem owner, ConnectingStream connecting, BinaryReader payload)
  {
    this.system = owner;
    this.connecting = connecting;
    this.payload = payload;
  }

  private final ConnectingStream connecting;
  private final BinaryReader payload;

}
