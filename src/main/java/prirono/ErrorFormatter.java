package prirono;

import prirono.util.ByteArray;
import prirono.util.CharBuilder;
import prirono.util.ContextException;

public final class ErrorFormatter extends LogFormatter2 implements MessageHandler {
   @Override
   public void logFinal(CharBuilder out, EmptyBuffer message) {
      try {
         String[][] pairs = this.decoder.decode(new ByteArray(message.data)).entries(0);

         for(int i = 0; i < pairs.length; ++i) {
            if(i != 0) {
               out.append(", ");
            }

            out.append(pairs[i][0]).appendChar('=').append(pairs[i][1]);
         }
      } catch (ContextException e) {
         out.append("<format error>");
      }

   }

   @Override
   public void logSummary(CharBuilder out, EmptyOptions options) {
      // Produces "Disconnect <size> <host> <name> <path>", separated by single spaces.
      out.append("Disconnect ");
      out.appendLong(options.getSize());
      out.addChar(' ');
      out.append(options.host);
      out.addChar(' ');
      out.append(options.name);
      out.addChar(' ');
      out.append(options.path);
   }
}
