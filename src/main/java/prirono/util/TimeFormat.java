/*
 * Renders signed durations as text into an AbstractAppender. normalizeNegative first writes any
 * minus sign, or writes an out-of-range value as a date. The remaining value becomes an
 * IsoDateTime, whose day, hour, minute, second and millisecond fields choose a pattern that
 * appendFormatted writes. formatDuration and formatShortDuration run the two writers on a new
 * CharBuilder and return its text.
 */
package prirono.util;

public final class TimeFormat{
  /**
   * The largest non-zero unit picks the branch, and the smallest non-zero field decides how much
   * detail follows, so trailing zero fields are dropped: minute 2, second 5 and millisecond 0 pick
   * "m'm' s's'". After normalizing, 0 writes "0 s", and -1 writes nothing more because the date is
   * already written.
   */
  public static AbstractAppender writeDuration(AbstractAppender result,long value){
    value = normalizeNegative(result,value);
    if(value <= 0){
      if(value == 0)
        result = result.appendText("0 s");
      }
    else{
      IsoDateTime duration = new IsoDateTime(value);
      String format;
      if(duration.days != 0){
        if(duration.millisecond != 0){
          format = "D'd' HH:mm:ss.SSS";
          }
        else if(duration.second != 0){
          format = "D'd' HH:mm:ss";
          }
         else if(duration.minute != 0){
           format = "D'd' HH:mm";
           }
         else if(duration.hour != 0){
           format = "D'd' H'h'";
           }
         else{
           format = "D 'd'";
           }
         }
      else if(duration.hour != 0){
        if(duration.millisecond != 0){
          format = "H:mm:ss.SSS";
          }
        else if(duration.second != 0){
          format = "H:mm:ss";
          }
        else if(duration.minute != 0){
          format = "H:mm";
          }
        else{
          format = "H 'h'";
          }
        }
      else if(duration.minute != 0){
        if(duration.millisecond != 0){
          format = "m'm' s.SSS's'";
          }
        else if(duration.second != 0){
          format = "m'm' s's'";
          }
        else{
          format = "m 'm'";
          }
        }
       else{
         // Under a minute the choice rests on the seconds: 0 gives a milliseconds-only pattern, 1
         // to 9 a combined pattern, and 10 or more a decimal seconds pattern.
         if(duration.millisecond != 0){
           if(duration.second == 0){
             format = "S 'ms'";
             }
           else if(duration.second < 10){
             format = "sSSS 'ms'";
             }
           else{
             format = "s.SSS 's'";
             }
           }
         else{
           format = "s 's'";
           }
         }
      duration.appendFormatted(result,format);
      }
    return result;
    }

   /**
    * Keeps the millisecond part whenever there are days, hours or minutes: hour 1 with all lower
    * fields 0 still uses "H:mm:ss.SSS". Only below a minute does the choice follow the seconds, as
    * in writeDuration.
    */
   public static AbstractAppender writeShortDuration(AbstractAppender result,long value){
     value = normalizeNegative(result,value);
     if(value <= 0){
       if(value == 0)
         result = result.appendText("0 s");
       }
     else{
       IsoDateTime duration = new IsoDateTime(value);
       String format;
       if(duration.days != 0)
         format = "D'd' HH:mm:ss.SSS";
       else if(duration.hour != 0)
         format = "H:mm:ss.SSS";
       else if(duration.minute != 0)
         format = "m'm' s.SSS's'";
       else if(duration.second == 0)
         format = "S 'ms'";
       else if(duration.second < 10)
         format = "sSSS 'ms'";
       else 
         format = "s.SSS 's'";
       duration.appendFormatted(result,format);
       }
     return result;
     }

  public static String formatDuration(long value){
    return writeDuration(new CharBuilder(20),value).toString();
    }

  // Writes a '-' for negative values and returns the magnitude; values out of range
  // are written as a date instead and -1 is returned.
  private static long normalizeNegative(AbstractAppender result,long value){
    if(value < 0){
      // The lower bound lies above Long.MIN_VALUE, so negating any value that passes it cannot
      // overflow.
      if(value >= -9130600743261175808L){
          result.appendChar('-');
        value = -value;
        }
      else{
        new IsoDateTime(value).appendFormatted(result,"yyyy-MM-dd HH:mm:ss z");
        value = -1;
        }
      }
    else if(value > 9130600743261175807L){
      new IsoDateTime(value).appendFormatted(result,"yyyy-MM-dd HH:mm:ss z");
      value = -1;
      }
    return value;
    }

  public static String formatShortDuration(long duration){
    return writeShortDuration(new CharBuilder(20),duration).toString();
    }
  }
