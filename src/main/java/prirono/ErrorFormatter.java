/*
 * Formats log records. logFinal decodes the message bytes as a HeaderTable and prints the entries
 * from getEntries(0) as comma-separated key=value pairs, or <format error> when decoding fails.
 * logSummary prints Disconnect, then the size, host, name and path, separated by spaces.
 */
package prirono;

import prirono.util.ByteArray;
import prirono.util.CharBuilder;
import prirono.util.ContextException;

public final class ErrorFormatter extends LogFormatter2 implements MessageHandler {
   @Override
   public void logFinal(CharBuilder out, EmptyBuffer message) {
      try {
         String[][] pairs = HeaderTable.readFrom(new ByteArray(message.data)).getEntries(0);

         for(int i = 0; i < pairs.length; ++i) {
            if(i != 0) {
               out.appendText(", ");
            }

            out.appendText(pairs[i][0]).appendChar('=').appendText(pairs[i][1]);
         }
      } catch (ContextException e) {
         out.appendText("<format error>");
      }

   }

   @Override
   public void logSummary(CharBuilder out, EmptyOptions options) {
      out.appendText("Disconnect ");
      out.appendLong(options.getSize());
      out.addChar(' ');
      out.appendText(options.host);
      out.addChar(' ');
      out.appendText(options.name);
      out.addChar(' ');
      out.appendText(options.path);
   }
}
