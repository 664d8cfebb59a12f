/*
 * Registered on the shared one-shot signal by each DalvikSession; when run, it forwards a
 * shutdownclient command node through that session.
 */
package prirono.platform.android.dalvik;

import prirono.util.xml.XmlNode;

public class ShutdownCommandTask implements Runnable
{
    final DalvikSession session;

    ShutdownCommandTask(DalvikSession ds) {
        session = ds;
    }
    
    @Override
    public void run() {
        XmlNode node = new XmlNode("e").setAttribute("cmd", "shutdownclient");
        session.forward(node);
    }   
}
