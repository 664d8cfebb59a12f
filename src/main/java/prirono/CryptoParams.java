/*
 * Builds two fixed DSAParameterSpec sets once, at class initialization, by writing each of p, q
 * and g into an OctoBuffer as ints and longs and turning the buffer's array into a BigInteger.
 */
package prirono;

import java.math.BigInteger;
import java.security.spec.DSAParameterSpec;

import prirono.util.OctoBuffer;

/** 
* Two constant sets of group parameters (p, q, g).
*/
public final class CryptoParams 
{
  /** First parameter set. */
  final public static DSAParameterSpec paramsA;
  /** Second parameter set. */
  final public static DSAParameterSpec paramsB;
  /**
   * This runs once when the class initializes, and any exception thrown here surfaces as an
   * ExceptionInInitializerError.
   */
  static 
  {
    // p: 1024 bits (128 octets) as 16 longs
    OctoBuffer buf = new OctoBuffer(128);
    buf.writeLong(-180333646061432279L);
    buf.writeLong(5971573665579197671L);
    buf.writeLong(-715589301937683456L);
    buf.writeLong(-4386999164965149079L);
    buf.writeLong(4998221677599611197L);
    buf.writeLong(-8261577814844261840L);
    buf.writeLong(-663265728906428101L);
    buf.writeLong(-9215151607117356873L);
    buf.writeLong(7753316905856770024L);
    buf.writeLong(322869539762060201L);
    buf.writeLong(-2882664649969878185L);
    buf.writeLong(-1745522374288145157L);
    buf.writeLong(-8937723566892056011L);
    buf.writeLong(6058284976715265653L);
    buf.writeLong(-887724377323671566L);
    buf.writeLong(2450830787831398855L);
    // Signum 1 makes BigInteger read the octets as an unsigned magnitude, so a negative long only
    // sets high bits and the value stays positive; 16 longs of 8 octets give 1024 bits.
    BigInteger pA = new BigInteger(1, buf.toArray());
    // q: 160 bits
    buf.writeInt(-1755295601);
    buf.writeLong(1523074072778553730L);
    buf.writeLong(-6707122033226408715L);
    // One int plus two longs is 4 + 8 + 8 = 20 octets, which gives the 160 bits of q.
    BigInteger qA = new BigInteger(1, buf.toArray());
    // g: 1024 bits
    buf.writeLong(-585009979889861154L);
    buf.writeLong(-3765946775845185607L);
    buf.writeLong(8760820397034367618L);
    buf.writeLong(-479831224139414937L);
    buf.writeLong(5861812660530862415L);
    buf.writeLong(-1841683005144255415L);
    buf.writeLong(1617113221819799059L);
    buf.writeLong(-5201928931874658591L);
    buf.writeLong(4329782830599802152L);
    buf.writeLong(-2259771143404411275L);
    buf.writeLong(-7967250924714712779L);
    buf.writeLong(7129756085476467771L);
    buf.writeLong(-3700567192621707127L);
    buf.writeLong(-6303948894402928890L);
    buf.writeLong(-7887097766340766427L);
    buf.writeLong(7206124699331283242L);
    BigInteger gA = new BigInteger(1, buf.toArray());
    // Values go into the spec in the order p, q, g, as DSAParameterSpec's constructor takes them.
    paramsA = new DSAParameterSpec(pA, qA, gA);
    
    // p: 512 bits
    buf.writeLong(-241361706359272774L);
    buf.writeLong(2805686454390248045L);
    buf.writeLong(-5730636604317643490L);
    buf.writeLong(-5430768357964638290L);
    buf.writeLong(140556694466751990L);
    buf.writeLong(3752560485473487259L);
    buf.writeLong(-3669542210063724207L);
    buf.writeLong(-4772620542318924265L);
    // Eight longs of 8 octets give 64 octets, the 512 bits of this p.
    BigInteger pB = new BigInteger(1, buf.toArray());
    // q: 160 bits
    buf.writeInt(-1775313460);
    buf.writeLong(3935225296602926822L);
    buf.writeLong(-5286901773226854203L);
    // Same 20-octet layout as qA: one int followed by two longs.
    BigInteger qB = new BigInteger(1, buf.toArray());
    // g: 512 bits
    buf.writeLong(7459211894207607886L);
    buf.writeLong(-1649925202676698711L);
    buf.writeLong(-6128760343800623772L);
    buf.writeLong(-8749617571601900642L);
    buf.writeLong(3819909493151750679L);
    buf.writeLong(-8040698648852077810L);
    buf.writeLong(2026727813382251018L);
    buf.writeLong(7800637322654469284L);
    BigInteger gB = new BigInteger(1, buf.toArray());
    // Both fields are final and assigned only in this block, so every reader sees the same two
    // specs after initialization.
    paramsB = new DSAParameterSpec(pB, qB, gB);
  }
}
