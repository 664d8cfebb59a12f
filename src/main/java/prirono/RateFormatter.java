package prirono;

import prirono.util.CharBuilder;
import prirono.util.DateFormatter;
import prirono.util.StringMisc;
import prirono.util.TimeFormat;

/**
 * This class has static methods to format different kind of
 * quantities into Strings.
 */

public final class RateFormatter implements Tag2 {

    /**
     * Both the unit and the full flag come from the usage word. Composite rates call format again
     * with a new usage word: per hour reuses the plain number, and the 5/18-scaled per-second rate
     * reuses thousandths.
     */
    public static String format(long value, int usage) {
        boolean full = 0 != (usage & 0x200);
        String postfix;
        // The mask keeps bits 5 to 8 and the sign bit. The 0x200 flag therefore never changes
        // which case runs, and an unknown unit falls through to the plain number at the end.
        switch (usage & 0x800001e0) {

            case 0x80000020 : // per hour
                // Passing only the 0x200 bit leaves no unit bits, so the inner call takes the
                // plain-number path.
                return format(value, usage & 0x200) + "/h";
            case 0x80000040 : // per minute, fractions in sixths
                {
                    if (value < 0)
                        return "-" + format(-value, usage);
                    int seconds = (int) (value % 60);
                    String minutes = StringMisc.formatLong(value / 60);
                    if (seconds == 0 && full)
                        return minutes + "/m";
                    // Seconds are shown as two digits: the first is seconds / 6 and the second
                    // comes from the remainder table. For example, 135 is 2 minutes and 15
                    // seconds, giving 2, then .2, then 5, which prints 2.25/m.
                    int tenths = seconds / 6;
                    int fraction = seconds % 6;
                    // In full mode a whole minute drops the fraction and a whole tenth drops the
                    // second digit. Otherwise both digits always print, as in 2.00/m.
                    if (fraction == 0 && full)
                        return minutes + '.' + (char) (tenths + '0') + "/m";
                    {
                        char second = "023578".charAt(fraction);
                        return minutes + '.' + (char) (tenths + '0') + second + "/m";
                    }
                }
            case 0x80000060 : // scaled by 5/18, per second
                // The 0x100 bit selects the thousandths case. So 36 becomes 10 and prints 0.010/s
                // without the full flag.
                return format(5 * value / 18, usage & 0x200 | 0x100) + "/s";
            case 32 : // duration
                if (full)
                    return TimeFormat.formatDuration(value);
                else
                    return TimeFormat.formatShortDuration(value);
            case 64 : // bits per second
                if (full) {
                    postfix = StringMisc.formatScaled(value);
                    // A scaled result that ends in a unit letter takes b/s directly; a bare number
                    // gets a space first.
                    if (Character.isLetter(postfix.charAt(postfix.length() - 1)))
                        return postfix + "b/s";
                    return postfix + " b/s";
                }
                return StringMisc.formatLong(value) + " b/s";
            case 96 : // bytes
                postfix = full
                    ? StringMisc.formatScaled(value)
                    : StringMisc.formatLong(value);
                if (Character.isDigit(postfix.charAt(postfix.length() - 1)))
                    postfix += " B";
                else
                    postfix += 'B';
                return postfix;
            case 128 : // whole percent
                if (value == 0)
                    return "0";
                return value + " %";
            case 160 : // parts per million
                {
                    if (value == 0)
                        return "0";
                    String prefix;
                    if (value < 0) {
                        value = -value;
                        prefix = "-";
                    } else
                        prefix = "";

                    if (full) {
                        // In full mode round values get shorter forms. Multiples of a million from
                        // ten million up print as a ratio over 1, multiples of 10000 as a whole
                        // percent, and multiples of 1000 as a percent with one decimal, so 12000
                        // gives 1.2 %.
                        if (value >= 10000000 && value % 1000000 == 0)
                            return
                                prefix
                                    + StringMisc.formatLong(value / 1000000)
                                    + "/1";
                        if (value % 10000 == 0)
                            return prefix + (value / 10000) + " %";
                        if (value % 1000 == 0) {
                            value /= 1000;
                            return prefix +
                                (value / 10) +
                                '.' +
                                (value % 10) +
                                " %";
                        }
                    }
                    // Outside the range 1000 to 1000000 the value stays in ppm; inside it, the
                    // value becomes a percent with four decimals.
                    if (value < 1000 || value > 1000000)
                        return prefix + StringMisc.formatLong(value) + " ppm";
                    int mills = (int) value;
                    String postFractions = Integer.toString(mills % 10000);
                    // midZeros pads the remainder to four digits before trailing zeros are
                    // stripped. For example, 10050 gives remainder 50 and pad 00, so it prints
                    // 1.0050 %, or 1.005 % in full mode.
                    String midZeros = "000".substring(postFractions.length() - 1);
                    if (full)
                        while (postFractions.endsWith("0"))
                            postFractions = StringMisc.dropLast(postFractions);

                    return prefix + (mills / 10000) + '.' + midZeros + postFractions + " %";
                }
            case 224 : // compact time
                return full ? DateFormatter.formatMillis(value) : DateFormatter.formatSmart(value);
            case 256 : // thousandths
                {
                    if (value == 0)
                        return "0";
                    CharBuilder buf = new CharBuilder(32);
                    if (value < 0) {
                        buf.addChar('-');
                        value = -value;
                    }
                    int fraction = (int) (value % 1000);
                    value /= 1000;
                    // A whole number in full mode goes through formatScaled; a value with a
                    // fraction keeps the formatLong integer part.
                    if (!full || fraction != 0)
                        buf.appendText(StringMisc.formatLong(value));
                    else
                        buf.appendText(StringMisc.formatScaled(value));
                    if (fraction != 0) {
                        buf.addChar('.');
                        // Without the full flag the fraction always prints as three zero-padded
                        // digits. In full mode trailing zeros are cut, so 1250 gives 1.25 and 1500
                        // gives 1.5.
                        if (!full || fraction % 10 != 0) {
                            if (fraction < 100)
                                buf.addChar('0');
                            if (fraction < 10)
                                buf.addChar('0');
                            buf.appendInt2(fraction);
                        } else if (fraction % 100 != 0) {
                            if (fraction < 100)
                                buf.addChar('0');
                            buf.appendInt2(fraction / 10);
                        } else
                            buf.appendInt2(fraction / 100);
                    }
                    return buf.toString();
                }
            case 384 : // permille
                {
                    if (value == 0)
                        return "0";
                    return value + " permille";
                }

        }
        return full
            ? StringMisc.formatScaled(value)
            : StringMisc.formatLong(value);
    }

}
