/*
 * Pulls data from a BufferedRead's source until enough has arrived, the source gives nothing, or
 * the read fails. Position counts the bytes still wanted and drops by each read amount. When it
 * reaches zero, the reader drains with 40001; a negative read count drains with 40103.
 */
package prirono;

public class ReadLoop implements Action {

    final BufferedRead reader;

    @Override
    public void perform() {
        while (true) {
            int n = BufferedRead.getSource(reader).write(
                    reader.getBuffer(),
                    BufferedRead.getLimit(reader));
            if (n < 0) {
                BufferedRead.drain(reader, 40103);
                break;
            }
            if (n == 0) {
                // Nothing came this time: the reader drains only if nothing is still wanted;
                // otherwise it waits for the next call.
                if (BufferedRead.getPosition(reader) <= 0) {
                    BufferedRead.drain(reader, 40001);
                }
                break;
            }
            BufferedRead.setPosition(reader,
                    BufferedRead.getPosition(reader) - n);
            BufferedRead.setLimit(reader,
                    BufferedRead.getLimit(reader) - n);
            reader.onReady();
            if (BufferedRead.getPosition(reader) <= 0) {
                BufferedRead.drain(reader, 40001);
                break;
            }
            if (reader.isFailed()) {
                break;
            }
        }
    }

    ReadLoop(BufferedRead reader) {
        this.reader = reader;
    }
}
