/*
 * Wraps the stored bytes in a frame stamped with the registry's current time and passes that frame
 * to SdkApplication.setListener for the application.
 */
package prirono;

import prirono.util.Frames;

public class DataTask implements Task {

    final SdkApplication transmitter;
    private final byte[] data;

    @Override
    public void run() {
        SdkApplication.setListener(transmitter, Frames.buildFrame(data, SdkApplication.registryOf(transmitter).getCurrentTime()));
    }

    DataTask(SdkApplication application, byte[] data) {
        this.transmitter = application;
        this.data = data;
    }

}
