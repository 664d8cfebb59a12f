package prirono.osa2.listeners;

import prirono.session.ClientInfo;

/** Signal U Metadata received for a service.
 */
public interface UMetaDataListener {
    /**
     * svcId names the service; attr and clInfo carry the received metadata.
     */
    public abstract void gotUMetaData(String svcId, String attr, ClientInfo clInfo);

}
