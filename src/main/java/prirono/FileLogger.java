package prirono;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import prirono.util.CharBuilder;

/**
 * Formats each entry with its handler and appends it to the log file, one entry per write.
 */
public final class FileLogger implements StatusListener {
	private static final String NEWLINE = System.getProperty("line.separator");
	private final MessageHandler handler;
	private final Writer out;
	private final long start = System.currentTimeMillis();

	public FileLogger(MessageHandler handler, String path) throws IOException {
		this.handler = handler;
		out = new OutputStreamWriter(new FileOutputStream(path, true), "UTF-8");
	}

	@Override
	public void finishWith(CodedValue value) {
		CharBuilder text = new CharBuilder(256);
		handler.handle(StringTransform.IDENTITY, text, value, start);
		text.appendText(NEWLINE);
		try {
			out.write(text.toString());
			out.flush();
		} catch (IOException e) {
			System.err.println("Cannot write the log file: " + e);
		}
	}

	@Override
	public void finish() {
		try {
			out.flush();
		} catch (IOException e) {
			System.err.println("Cannot write the log file: " + e);
		}
	}
}
