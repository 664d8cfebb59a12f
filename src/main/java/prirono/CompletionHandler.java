/*
 * Action that, when performed, sends the buffer given at construction over the channel given at
 * construction through ChannelUtil.send.
 */
package prirono;

import prirono.util.OctoBuffer;

public class CompletionHandler implements Action{

    private final Channel connection;
    private final OctoBuffer callback;

	@Override
	public void perform() {
            ChannelUtil.send(connection, this.callback);
        }

    CompletionHandler(Channel endpoint, OctoBuffer obuf) {
        this.connection = endpoint;
        this.callback = obuf;
    }

}
